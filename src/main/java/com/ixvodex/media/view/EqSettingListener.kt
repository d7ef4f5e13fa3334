/*
 * Callback that EqTabSetting uses to ask its host to show the preset list.
 */
package com.ixvodex.media.view

/**
 * Told when the preset name of an EqTabSetting is tapped, to open the preset list.
 */
interface EqSettingListener {
    fun onClickSelectEq()
}
