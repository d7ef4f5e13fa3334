package com.ixvodex.media.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; support-fragment 28 has no requireView(), so this fills it. Throws while the
 * fragment has no view (before onCreateView or after onDestroyView).
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
