// Stand-in for a Play services ads internal type (obfuscated name lk): the object that ll creates.
// The gms files only name it as a type.
package com.google.android.gms.internal;

public interface lk {
}
