// Stand-in for the AdMob SDK's AdSize (obfuscated name d): a width and height in dp, read back in
// pixels for the screen of the given context.
package com.google.android.gms.ads;

import android.content.Context;

public final class d {
    private final int width;
    private final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height in pixels.
     */
    public final int a(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels.
     */
    public final int b(Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
