/*
 * Holds shared typefaces loaded from the app's font assets; every field stays null until load runs
 * with a Context, so callers must load before reading them.
 */
package com.ixvodex.media.utils

import android.content.Context
import android.graphics.Typeface

object MyFont {
    var sourceSanProExtraLight: Typeface? = null;
    var Seravek: Typeface? = null;
    var SeravekLight: Typeface? = null;
    var SeravekLightItalic: Typeface? = null;
    var seravekExtraLight: Typeface? = null;
    var sourceSanPro: Typeface? = null

    /**
     * Each call re-reads all six asset files and replaces the stored typefaces.
     */
    fun load(context: Context) {
        sourceSanProExtraLight = Typeface.createFromAsset(context.assets, "font/sourcesansproextralight.otf")
        Seravek = Typeface.createFromAsset(context.assets, "font/seravek.ttf")
        SeravekLight = Typeface.createFromAsset(context.assets, "font/seraveklight.ttf")
        SeravekLightItalic = Typeface.createFromAsset(context.assets, "font/seraveklightitalic.ttf")
        seravekExtraLight = Typeface.createFromAsset(context.assets, "font/seravekextralight.ttf")
        sourceSanPro = Typeface.createFromAsset(context.assets, "font/sourcesansprolight.otf")
    }
}
