/*
 * Builds a panel, placed inside a MainActivity, that switches a bass and treble boost on and off
 * and sets both gains with two dials. init inflates the layout and waits for the activity's
 * database and playback service. It then loads the stored setting and wires the listeners. The
 * on/off flag lives in setting.reserveField1. Dial changes are saved to the setting as they happen
 * but reach the service only while that flag is 1, and a dial position is the gain plus 20.
 */
package com.ixvodex.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.ext.Croller
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.asynWait

class BoosterSetting : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    lateinit var activity:MainActivity
    protected fun init(context: Context) {
        // The application context must be a BaseApplication, and its medium typeface styles the
        // on/off label.
        baseApplication = context.getApplicationContext() as BaseApplication
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.booster_setting, this, true)

        // The context must be a MainActivity, or this cast throws.
        activity = context as MainActivity

        view.findViewById<TextView>(Ids.booster_setting_on_off).setTypeface(baseApplication?.baseTypeface?.medium)

        // Wait until the database and the playback service are ready
        asynWait {
            // Polls every 100 ms with no upper bound, blocking the UI thread that the service
            // connection arrives on; the player that holds this panel therefore opens only once
            // the service is connected. mService!! below throws if it is still null.
            while (activity.appDatabase == null || activity.mService == null) {
                Thread.sleep(100)
            }
        }

        // Runs only after the wait, so the database and service exist. The listeners below rely on
        // setting and mService being assigned here.
        setting = Setting.getInstance(activity.appDatabase?.settingDao())
        mService = activity.mService!!

        // Only the value 1 counts as on. The image, the label and whether the dials accept input
        // all follow it.
        if(setting.reserveField1 == 1) {
            view.findViewById<ImageView>(Ids.boosterSwitch)
                    .setImageResource(R.drawable.ext_ic_bassboost_on)
            view.findViewById<TextView>(Ids.booster_setting_on_off).setText("On")

        } else {
            view.findViewById<ImageView>(Ids.boosterSwitch)
                    .setImageResource(R.drawable.ext_ic_bassboost_off)
            view.findViewById<TextView>(Ids.booster_setting_on_off).setText("Off")
        }
        view.findViewById<Croller>(Ids.trebleGain).isEnabled = setting.reserveField1 == 1
        view.findViewById<Croller>(Ids.bassGain).isEnabled = setting.reserveField1 == 1
        // Dial position is gain plus 20, so a stored bass gain of -5 shows as 15 and position 0
        // stands for -20. These lines read the gains through getInstance(null), not through the
        // setting field.
        view.findViewById<Croller>(Ids.trebleGain).progress = Setting.getInstance(null).trebleGain + 20
        view.findViewById<Croller>(Ids.bassGain).progress = Setting.getInstance(null).bassGain + 20

        view.findViewById<Croller>(Ids.bassGain).setOnTouchListener(object:OnTouchListener{
            override fun onTouch(touchedView: View?, event: MotionEvent?): Boolean {
                view.findViewById<Croller>(Ids.bassGain).isEnabled
                // Returning false leaves the touch unconsumed, so the dial still receives it.
                return false
            }
        })
        view.findViewById<Croller>(Ids.trebleGain).setOnTouchListener(object:OnTouchListener{
            override fun onTouch(touchedView: View?, event: MotionEvent?): Boolean {
                view.findViewById<Croller>(Ids.trebleGain).isEnabled
                return false
            }
        })

        view.findViewById<ImageView>(Ids.boosterSwitch).setOnClickListener(object:OnClickListener{
            override fun onClick(clickedView: View?) {
                // Flips 0 to 1 and 1 to 0. Switching on pushes the current dial values to the
                // service. Switching off sends 0.0 for both but leaves the stored gains alone, so
                // the next switch-on restores them.
                setting.reserveField1 = 1 - setting.reserveField1
                if(setting.reserveField1 == 1) {
                    view.findViewById<ImageView>(Ids.boosterSwitch)
                            .setImageResource(R.drawable.ext_ic_bassboost_on)
                    view.findViewById<TextView>(Ids.booster_setting_on_off).setText("On")
                    var treble = view.findViewById<Croller>(Ids.trebleGain)?.progress!! - 20
                    mService.updateTreble(18000.0, treble.toDouble())
                    var bass = view.findViewById<Croller>(Ids.bassGain)?.progress!! - 20
                    mService.updateBass(100.0, bass.toDouble())
                    view.findViewById<Croller>(Ids.trebleGain).isEnabled = true
                    view.findViewById<Croller>(Ids.bassGain).isEnabled = true
                } else {
                    view.findViewById<ImageView>(Ids.boosterSwitch)
                            .setImageResource(R.drawable.ext_ic_bassboost_off)
                    view.findViewById<TextView>(Ids.booster_setting_on_off).setText("Off")
                    mService.updateBass(100.0, 0.0)
                    mService.updateTreble(18000.0, 0.0)
                    view.findViewById<Croller>(Ids.trebleGain).isEnabled = false
                    view.findViewById<Croller>(Ids.bassGain).isEnabled = false
                }

            }
        })
        view.findViewById<Croller>(Ids.bassGain)!!.setOnProgressChangedListener(object: Croller.onProgressChangedListener{
            override fun onProgressChanged(progress: Int) {
                if(view.findViewById<Croller>(Ids.bassGain) != null) {
                    // The gain is saved on every dial change, whether the boost is on or off, but
                    // the service hears of it only while reserveField1 is 1. For example, position
                    // 32 saves 12 and, when on, sends 12.0.
                    setting.setBassGain(view.findViewById<Croller>(Ids.bassGain)!!.progress - 20)
                    if(setting.reserveField1 == 1 ) {
                        val bassGain = view.findViewById<Croller>(Ids.bassGain)!!.progress - 20
                        mService.updateBass(100.0, bassGain.toDouble())
                    }
                }

            }

        })

        view.findViewById<Croller>(Ids.trebleGain)!!.setOnProgressChangedListener(object: Croller.onProgressChangedListener{
            override fun onProgressChanged(progress: Int) {
                // Looks up the dial on this layout itself rather than on view. Both find it,
                // because the layout was inflated into this.
                if(findViewById<Croller>(Ids.trebleGain) != null) {
                    setting.setTrebleGain(findViewById<Croller>(Ids.trebleGain)!!.progress - 20)
                    if(setting.reserveField1 == 1 ) {
                        val trebleGain = findViewById<Croller>(Ids.trebleGain)!!.progress - 20
                        mService.updateTreble(18000.0, trebleGain.toDouble())
                    }
                }

            }

        })

    }

    /**
     * The lateinit fields are assigned only inside init, and reading them earlier throws.
     */
    lateinit var view:View
    var baseApplication:BaseApplication? = null
    lateinit var setting:Setting
    lateinit var mService: IMediaPlaybackService
}
