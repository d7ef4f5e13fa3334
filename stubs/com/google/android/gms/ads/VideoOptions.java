// Stand-in for the AdMob SDK's VideoOptions. The gms files only hold it as a type.
package com.google.android.gms.ads;

public final class VideoOptions {
}
