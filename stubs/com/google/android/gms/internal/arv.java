// Stand-in for a Play services ads internal type (obfuscated name arv): the config argument of ll.a.
// The gms files only name it as a type.
package com.google.android.gms.internal;

public interface arv {
}
