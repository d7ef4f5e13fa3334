package com.ixvodex.media.utils

import android.content.Context
import android.graphics.Typeface

object MyFont {
    /**
     * All fields stay null until load runs; only the context's assets are read.
     */
    var SourceSanProExtraLight: Typeface? = null;
    var Seravek: Typeface? = null;
    var SeravekLight: Typeface? = null;
    var SeravekLightItalic: Typeface? = null;
    var SeravekExtraLight: Typeface? = null;
    var SourceSanPro: Typeface? = null

    fun load(context: Context) {
        // createFromAsset throws on a missing file, leaving the later fields unset.
        SourceSanProExtraLight = Typeface.createFromAsset(context.assets, "font/sourcesansproextralight.otf")
        Seravek = Typeface.createFromAsset(context.assets, "font/seravek.ttf")
        SeravekLight = Typeface.createFromAsset(context.assets, "font/seraveklight.ttf")
        SeravekLightItalic = Typeface.createFromAsset(context.assets, "font/seraveklightitalic.ttf")
        SeravekExtraLight = Typeface.createFromAsset(context.assets, "font/seravekextralight.ttf")
        SourceSanPro = Typeface.createFromAsset(context.assets, "font/sourcesansprolight.otf")
    }
}
