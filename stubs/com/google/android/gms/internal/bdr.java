// Stand-in for a Play services ads marker annotation (obfuscated name bdr) that the gms files put
// on their classes. It carries no behaviour.
package com.google.android.gms.internal;

public @interface bdr {
}
