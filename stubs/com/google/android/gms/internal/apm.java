// Stand-in for a Play services ads internal type (obfuscated name apm): what a mediation adapter's
// getVideoController returns. The gms files only name it as a type.
package com.google.android.gms.internal;

public interface apm {
}
