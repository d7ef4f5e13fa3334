package com.alnolor.base.popup;

/**
 * The base of the app's main screen; everything it needs comes from PopupActivity.
 */
public class BaseActivity extends PopupActivity {
}
