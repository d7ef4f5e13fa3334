// Stand-in for a Play services ads internal type (obfuscated name lx): the callback argument of ll.a.
// The gms files only name it as a type.
package com.google.android.gms.internal;

public interface lx {
}
