// Stand-in for the AdMob SDK's VideoController. The gms files only hold it as a type; with no ad
// there is no video to control.
package com.google.android.gms.ads;

public final class VideoController {
}
