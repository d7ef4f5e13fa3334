/*
 * A settings screen built as a LinearLayout that inflates fragment_setting into itself and wires
 * its controls when constructed. All three constructors run init, which needs the context to be a
 * MainActivity whose mService is already set; otherwise the cast or the !! throws. Two switches
 * start from the stored Setting values and write each change back. The rate and share buttons pass
 * the activity to rateApp and shareApp.
 */
package com.ixvodex.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.rateApp
import com.ixvodex.media.utils.shareApp

class SettingTab : LinearLayout {
    lateinit var activity : MainActivity
    lateinit var mService: IMediaPlaybackService
    lateinit var view : View
    lateinit var setting : Setting
    
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    protected fun init(context: Context) {
        // Passing this with attachToRoot true adds the layout as children of this view, so the
        // findViewById calls that follow search it.
        view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).
                inflate(R.layout.fragment_setting, this, true)

        activity = context as MainActivity
        setting = Setting.getInstance(null)
        mService = activity.mService!!

        // The stored value is set before the listener is attached, so this initial sync does not
        // call back into setting.
        findViewById<Switch>(R.id.swAlwayOnScreen).isChecked = setting.alwaysScreenOn
        findViewById<Switch>(R.id.swAlwayOnScreen).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                setting.setAlwaysScreenOn(isChecked)
                // Besides saving the choice, keepScreenOn on the main frame applies it at once.
                activity.findViewById<FrameLayout>(R.id.mainFrameHolder).keepScreenOn = isChecked
            }
        })

        findViewById<Switch>(R.id.swPauseHeadset).isChecked = setting.pausePauseWhenHeadsetPlugOut
        findViewById<Switch>(R.id.swPauseHeadset).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                setting.setPausePauseWhenHeadsetPlugOut(isChecked)
            }
        })

        findViewById<Button>(R.id.btnRate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                rateApp(activity)
            }})

        findViewById<Button>(R.id.btnShare).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                shareApp(activity)
            }})

        // The labels and both buttons all use the same sourceSanPro typeface from MyFont.
        findViewById<TextView>(R.id.swAlwayOnScreenTxt).run { typeface = MyFont.sourceSanPro }
        findViewById<TextView>(R.id.swPauseHeadsetTxt).run { typeface = MyFont.sourceSanPro }
        findViewById<Button>(R.id.btnRate).run { typeface = MyFont.sourceSanPro }
        findViewById<Button>(R.id.btnShare).run { typeface = MyFont.sourceSanPro }
    }
}
