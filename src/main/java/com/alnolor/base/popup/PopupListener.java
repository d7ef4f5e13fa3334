/*
 * Callback invoked with a popup's result when that popup closes.
 */
package com.alnolor.base.popup;

public interface PopupListener {

    void onClosePopup(Object result);

}
