/*
 * Custom equalizer panel that reads and writes the stored settings and sends them to the playback
 * service. init inflates the layout and blocks until MainActivity has both its database and its
 * service. It then wires the switch, the preset label and the seven sliders. Moving a slider
 * writes the gain into the current EqSetting and calls applyEq. The switch flips Setting.eqEnable
 * and refreshes both the view and the service. updateCurrent always redraws from the stored
 * preset, and it is the only place code sets the sliders.
 */
package com.ixvodex.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.setting.model.EqSetting
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.asynWait

/**
 * Equalizer panel: the on/off switch (Setting.eqEnable), the current preset's name, which opens
 * the preset list through eqSettingListener, and its seven bands. Like BoosterSetting, init casts
 * its context to MainActivity.
 */
class EqTabSetting : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Set by the host after construction; while it is null, tapping the preset does nothing.
     */
    var eqSettingListener: EqSettingListener? = null

    lateinit var activity: MainActivity
    lateinit var view: View
    var baseApplication: BaseApplication? = null
    lateinit var setting: Setting
    /**
     * Copied from the activity once in init, so a later change to activity.mService is not seen
     * here.
     */
    lateinit var mService: IMediaPlaybackService

    /**
     * The band sliders from 60 Hz to 16 kHz. A slider shows gain + BAND_OFFSET, so its 0..24 is
     * -12..12 dB.
     */
    private val bandIds = intArrayOf(Ids.eq_tab_setting_sb60, Ids.eq_tab_setting_sb150, Ids.eq_tab_setting_sb400,
            Ids.eq_tab_setting_sb1k, Ids.eq_tab_setting_sb3k, Ids.eq_tab_setting_sb8k, Ids.eq_tab_setting_sb16k)

    /**
     * All three constructors route here, so inflation and wiring happen once per view.
     */
    protected fun init(context: Context) {
        baseApplication = context.getApplicationContext() as BaseApplication
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.eq_tab_setting, this, true)

        // The view must be created with MainActivity as its context, or this cast throws
        // ClassCastException.
        activity = context as MainActivity

        view.findViewById<TextView>(Ids.eq_tab_setting_on_off).setTypeface(baseApplication?.baseTypeface?.medium)
        view.findViewById<TextView>(Ids.eq_tab_setting_tvPreset).setTypeface(baseApplication?.baseTypeface?.medium)

        // Wait until the database and the playback service are ready
        asynWait {
            // Polls every 100 ms on a pool thread while the caller stays blocked in asynWait, so
            // init continues only once both are set.
            while (activity.appDatabase == null || activity.mService == null) {
                Thread.sleep(100)
            }
        }

        setting = Setting.getInstance(activity.appDatabase?.settingDao())
        mService = activity.mService!!

        view.findViewById<ImageView>(Ids.eq_tab_setting_switch).setOnClickListener {
            // The new value is stored first so that updateCurrent and applyEq both read it.
            setting.setEqEnable(!setting.eqEnable)
            updateCurrent()
            applyEq()
        }
        view.findViewById<TextView>(Ids.eq_tab_setting_tvPreset).setOnClickListener {
            eqSettingListener?.onClickSelectEq()
        }
        // Each listener captures its own band index, which it passes to setBand.
        for (band in bandIds.indices) {
            view.findViewById<SeekBar>(bandIds[band]).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only the user's moves are saved; updateCurrent sets the sliders too.
                    if (!fromUser) return
                    // Example: progress 17 gives 17 - 12 = 5 dB for this band of the current
                    // preset.
                    setBand(currentPreset(), band, (progress - BAND_OFFSET).toFloat())
                    applyEq()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }

        updateCurrent()
    }

    /**
     * The preset Setting.eqPreset points at, which holds its list index.
     */
    fun currentPreset(): EqSetting {
        // eqPreset is narrowed with toInt and then used as a list index.
        return EqSetting.getInstance(activity.appDatabase?.eqSettingDao()).get(setting.eqPreset.toInt())
    }

    /**
     * Shows the stored state: on/off, the preset's name and its bands; the sliders move only while
     * the equalizer is on.
     */
    fun updateCurrent() {
        val eqSetting = currentPreset()
        if (setting.eqEnable) {
            view.findViewById<ImageView>(Ids.eq_tab_setting_switch).setImageResource(R.drawable.ext_ic_bassboost_on)
            view.findViewById<TextView>(Ids.eq_tab_setting_on_off).setText("On")
        } else {
            view.findViewById<ImageView>(Ids.eq_tab_setting_switch).setImageResource(R.drawable.ext_ic_bassboost_off)
            view.findViewById<TextView>(Ids.eq_tab_setting_on_off).setText("Off")
        }
        view.findViewById<TextView>(Ids.eq_tab_setting_tvPreset).setText(eqSetting.name)
        val gains = floatArrayOf(eqSetting.eq60, eqSetting.eq150, eqSetting.eq400, eqSetting.eq1k,
                eqSetting.eq3k, eqSetting.eq8k, eqSetting.eq16k)
        for (band in bandIds.indices) {
            val seekBar = view.findViewById<SeekBar>(bandIds[band])
            // Gains are rounded to whole dB before the offset: a gain of -3.6 becomes -4 and shows
            // as progress 8.
            seekBar.progress = Math.round(gains[band]) + BAND_OFFSET
            // A disabled slider ignores touch, so no user change reaches setBand while the
            // equalizer is off.
            seekBar.isEnabled = setting.eqEnable
        }
    }

    /**
     * Sends the preset's bands to the service, or zeros while the equalizer is off, as
     * MainActivity does when the service connects.
     */
    fun applyEq() {
        if (setting.eqEnable) {
            val eqSetting = currentPreset()
            mService.updateEQ(eqSetting.eq60.toDouble(),
                    eqSetting.eq150.toDouble(),
                    eqSetting.eq400.toDouble(),
                    eqSetting.eq1k.toDouble(),
                    eqSetting.eq3k.toDouble(),
                    eqSetting.eq8k.toDouble(),
                    eqSetting.eq16k.toDouble())
        } else {
            // Zero on every band is how the off state reaches the service; the stored preset keeps
            // its gains.
            mService.updateEQ(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        }
    }

    /**
     * An index outside 0..6 matches no branch and changes nothing.
     */
    private fun setBand(eqSetting: EqSetting, band: Int, gain: Float) {
        when (band) {
            0 -> eqSetting.setEq60(gain)
            1 -> eqSetting.setEq150(gain)
            2 -> eqSetting.setEq400(gain)
            3 -> eqSetting.setEq1k(gain)
            4 -> eqSetting.setEq3k(gain)
            5 -> eqSetting.setEq8k(gain)
            6 -> eqSetting.setEq16k(gain)
        }
    }

    companion object {
        /**
         * Subtracted in the slider listener and added back in updateCurrent, so both conversions
         * must keep the same value.
         */
        const val BAND_OFFSET = 12
    }
}
