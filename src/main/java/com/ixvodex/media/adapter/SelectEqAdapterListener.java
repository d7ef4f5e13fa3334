/*
 * A single callback given the tapped EqSetting itself.
 */
package com.ixvodex.media.adapter;

import com.ixvodex.media.setting.model.EqSetting;

/**
 * Told which preset row of a SelectEqAdapter was tapped.
 */
public interface SelectEqAdapterListener {
    void onClick(EqSetting item);
}
