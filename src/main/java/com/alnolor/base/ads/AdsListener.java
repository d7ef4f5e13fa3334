/*
 * BannerExt calls this one-method callback each time its AdView reports a load.
 */
package com.alnolor.base.ads;

/**
 * Told when a BannerExt's ad has loaded.
 */
public interface AdsListener {

    void onLoaded();

}
