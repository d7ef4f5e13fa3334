// Stand-in for the Crashlytics kit: a kit that Fabric.with keeps; it reports no crash anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
