/*
 * Reads each face from its own font asset in the constructor, so one instance should be built and
 * shared; the getters only return the stored faces.
 */
package com.alnolor.base.entity;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three text faces, loaded once from the font assets. createFromAsset throws when a
 * file is missing.
 */
public class BaseTypeface {
    private Typeface regular;
    private Typeface medium;
    private Typeface italic;

    public BaseTypeface(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), "font/seraveklight.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "font/seravek.ttf");
        italic = Typeface.createFromAsset(context.getAssets(), "font/seraveklightitalic.ttf");
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getMedium() {
        return medium;
    }

    public Typeface getItalic() {
        return italic;
    }
}
