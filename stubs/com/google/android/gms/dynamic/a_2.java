// Stand-in for Play services' IObjectWrapper (obfuscated name a_2): an object passed across the
// ads binder. Only its type is used.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
