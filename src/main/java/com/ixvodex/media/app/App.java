/*
 * Application subclass that installs multidex before startup, starts Crashlytics through Fabric on
 * creation, and keeps one shared VideoItem list in place.
 */
package com.ixvodex.media.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.alnolor.base.BaseApplication;
import com.ixvodex.media.entity.VideoItem;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class App extends BaseApplication {

    private ArrayList<VideoItem> list = new ArrayList<VideoItem>();

    public ArrayList<VideoItem> getList() {
        return list;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    public void setList(ArrayList<VideoItem> list) {
        // Clears and refills the same list object, so references already taken from getList see
        // the new items.
        this.list.clear();
        this.list.addAll(list);
    }
}
