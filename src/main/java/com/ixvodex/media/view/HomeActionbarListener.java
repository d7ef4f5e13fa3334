/*
 * Receives HomeActionbar menu taps and search queries; the query is empty when search closes.
 */
package com.ixvodex.media.view;

public interface HomeActionbarListener {
    void onClickMenu();
    void search(String s);
}
