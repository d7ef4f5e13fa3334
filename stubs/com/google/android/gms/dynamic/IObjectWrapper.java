// Stand-in for Play services' IObjectWrapper: an object passed across the ads binder. Only its
// type is used.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
