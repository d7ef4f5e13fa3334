package com.ixvodex.media.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.LocalBroadcastManager
import android.transition.Fade
import android.transition.Transition
import android.transition.Transition.TransitionListener
import android.transition.TransitionInflater
import android.transition.TransitionSet

import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.service.MediaPlaybackService
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.uiThread

abstract class BaseFragment : Fragment() {

    /**
     * Event codes passed as the first callback argument, telling the caller which transition phase
     * fired.
     */
    val EXIT_TRANSITION_START = 0
    val ENTER_TRANSITION_END = 1
    val RETURN_TRANSITION_START = 2
    val REENTER_TRANSITION_END = 3
    val ADD_SHARE_OBJECT = 100

    /**
     * The timeline is: exit fade 0–100 ms, shared move 100–400 ms, enter fade 400–500 ms.
     */
    private val MOVE_DEFAULT_TIME: Long = 300
    private val FADE_DEFAULT_TIME: Long = 100

    /**
     * This is set true when the fragment starts fading out and false when its enter or reenter
     * fade ends.
     */
    var isTransition = true

    var dataHolder: DataHolder? = null

    var myActivity: MainActivity? = null

    /**
     * This is false once onDestroy has run.
     */
    var isActive = true

    val onPlayerResume = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onPlayerResume()
            try {
                // A negative audioId is skipped. Failures from the service call are swallowed, so
                // a broadcast never crashes the fragment.
                if (mService != null && mService!!.isPlaying) {
                    if (mService!!.audioId >= 0) {
                        myActivity!!.currentData =
                                DataHolder.instance.listMusicById[mService!!.audioId.toLong()]
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    val onPlayerPause = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onPlayerPause()
        }
    }

    val onPlayerNext = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onPlayerNext()
        }
    }

    val onPlayerPrev = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onPlayerPrev()
        }
    }

    val onNewPlay = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onNewPlay()
        }
    }

    fun fragmentTransaction1(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        // The service is handed over before the transaction. nextFragment is not attached yet, so
        // its setter only stores the service and calls updateInformation.
        nextFragment.mService = mService
        // Below Lollipop this falls back to slide animations, and the callback is not invoked on
        // that path.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // The cast is non-null, so this throws if the activity is detached or mainFrameHolder
            // holds no BaseFragment.
            val fragment1 = activity?.supportFragmentManager
                    ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
            val r1 = activity?.supportFragmentManager?.beginTransaction()

            val fade = Fade()
            fade.duration = FADE_DEFAULT_TIME
            fragment1.exitTransition = fade
            fade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (r1 != null) {
                        // fragment1 is marked as mid-transition until its reenter fade ends.
                        callback(EXIT_TRANSITION_START, r1, fragment1, nextFragment)
                        fragment1.isTransition = true
                    }
                }
            })

            val fade1 = Fade()
            fade1.duration = FADE_DEFAULT_TIME
            nextFragment.returnTransition = fade1
            fade1.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (r1 != null) {
                        callback(RETURN_TRANSITION_START, r1, fragment1, nextFragment)

                    }
                }
            })
            // The shared-element move waits for the 100 ms exit fade, then runs 300 ms, from 100
            // ms to 400 ms. The same set is used forward on nextFragment and backward on
            // fragment1, so both directions share one timeline.
            var set = TransitionSet()
            set.addTransition(TransitionInflater.from(activity).inflateTransition(R.transition.move))
            set.duration = MOVE_DEFAULT_TIME
            set.startDelay = FADE_DEFAULT_TIME
            nextFragment.sharedElementEnterTransition = set
            fragment1.sharedElementReturnTransition = set

            val fade2 = Fade()
            // The start delay is 100 + 300 = 400 ms, so new content fades in only after the shared
            // element has landed, ending at 500 ms.
            fade2.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            fade2.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = fade2
            fade2.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (r1 != null) {
                        callback(ENTER_TRANSITION_END, r1, fragment1, nextFragment)
                        // The incoming fragment stops being mid-transition once its enter fade
                        // completes.
                        nextFragment.isTransition = false
                    }
                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {

                }
            })

            val fade3 = Fade()
            // On back navigation fragment1 follows the same 400 ms delay, fading in after the
            // shared element has moved back.
            fade3.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            fade3.duration = FADE_DEFAULT_TIME
            fragment1.reenterTransition = fade3
            fade3.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (r1 != null) {
                        callback(REENTER_TRANSITION_END, r1, fragment1, nextFragment)
                        fragment1.isTransition = false
                    }
                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {

                }
            })
            // This step must stay before replace and commit, because a FragmentTransaction cannot
            // be changed once committed. Callers use ADD_SHARE_OBJECT to attach shared elements to
            // r1.
            callback(ADD_SHARE_OBJECT, r1!!, fragment1, nextFragment)
            r1.replace(R.id.mainFrameHolder, nextFragment)
            r1.addToBackStack(null)
            r1.commit()
        } else {
            fragmentTransaction3(nextFragment, callback)
        }

    }

    fun fragmentTransaction2(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        // android.transition classes exist from KitKat. Older versions use the slide fallback
        // instead.
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            val fragment1 =
                    activity?.supportFragmentManager?.findFragmentById(R.id.mainFrameHolder)
                            as BaseFragment
            nextFragment.mService = mService
            val r1 = activity?.supportFragmentManager?.beginTransaction()

            val fade = Fade()
            fade.duration = FADE_DEFAULT_TIME
            fragment1.exitTransition = fade
            fade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (r1 != null) {
                        callback(EXIT_TRANSITION_START, r1, fragment1, nextFragment)
                        fragment1.isTransition = true
                    }
                }
            })

            val fade1 = Fade()
            fade1.duration = FADE_DEFAULT_TIME
            nextFragment.returnTransition = fade1
            fade1.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (r1 != null) {
                        callback(RETURN_TRANSITION_START, r1, fragment1, nextFragment)

                    }
                }
            })

            val fade2 = Fade()
            fade2.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            fade2.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = fade2
            fade2.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (r1 != null) {
                        callback(ENTER_TRANSITION_END, r1, fragment1, nextFragment)
                        nextFragment.isTransition = false
                    }
                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {

                }
            })

            val fade3 = Fade()
            fade3.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            fade3.duration = FADE_DEFAULT_TIME
            fragment1.reenterTransition = fade3
            fade3.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (r1 != null) {
                        callback(REENTER_TRANSITION_END, r1, fragment1, nextFragment)
                        fragment1.isTransition = false
                    }
                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {

                }
            })
            // This overrides the 400 ms delay set above. The incoming fragment fades in after 100
            // ms, and fragment1 reenters with the same fade2, so both use fade2's
            // ENTER_TRANSITION_END listener.
            fade2.startDelay = FADE_DEFAULT_TIME
            fade2.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = fade2
            fragment1.reenterTransition = fade2
            r1!!.replace(R.id.mainFrameHolder, nextFragment)
            r1.addToBackStack(null)
            r1.commit()
        } else {
            fragmentTransaction3(nextFragment, callback)
        }

    }

    fun fragmentTransaction3(nextFragment: BaseFragment) {
        val fragment1 = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val r1 = activity?.supportFragmentManager?.beginTransaction()
        // commitAllowingStateLoss only schedules the transaction. Both stack hooks therefore run
        // before the fragments are actually swapped: onStackedOver before the commit,
        // onStackedonTop after it.
        fragment1.onStackedOver()
        // The animations must be set before replace so they apply to it. The order is enter, exit,
        // pop-enter, pop-exit, so back navigation reverses the slide.
        r1?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right)
        r1!!.replace(R.id.mainFrameHolder, nextFragment)
        r1.addToBackStack(null)
        // This commits even after the activity has saved its state, instead of throwing
        // IllegalStateException. The entry may then be missing after a restore.
        r1.commitAllowingStateLoss()
        nextFragment.onStackedonTop()
    }

    /**
     * The callback is accepted for signature compatibility with fragmentTransaction1 and 2, and is
     * not called.
     */
    fun fragmentTransaction3(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        val fragment1 = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val r1 = activity?.supportFragmentManager?.beginTransaction()
        fragment1.onStackedOver()
        r1?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right)
        r1!!.replace(R.id.mainFrameHolder, nextFragment)
        r1.addToBackStack(null)
        r1.commitAllowingStateLoss()
        nextFragment.onStackedonTop()
    }

    /**
     * This uses the same back-stack push without the onStackedOver and onStackedonTop hooks.
     */
    fun fragmentTransaction5(nextFragment: BaseFragment) {
        val fragment1 = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val r1 = activity?.supportFragmentManager?.beginTransaction()
        r1?.setCustomAnimations(R.anim.push_up_in, R.anim.fade_out, R.anim.fade_in,
                R.anim.push_down_out)
        r1!!.replace(R.id.mainFrameHolder, nextFragment)
        r1.addToBackStack(null)
        r1.commitAllowingStateLoss()
    }

    fun initServerListener() {
        if (activity != null) {
            // LocalBroadcastManager delivers only broadcasts sent inside this process.
            LocalBroadcastManager.getInstance(activity as Context)
                    .registerReceiver(onPlayerResume, IntentFilter(MediaPlaybackService.PLAY_ACTION))
            LocalBroadcastManager.getInstance(activity as Context)
                    .registerReceiver(onPlayerPause, IntentFilter(MediaPlaybackService.PAUSE_ACTION))
            LocalBroadcastManager.getInstance(activity as Context)
                    .registerReceiver(onPlayerNext, IntentFilter(MediaPlaybackService.NEXT_ACTION))
            LocalBroadcastManager.getInstance(activity as Context)
                    .registerReceiver(onPlayerPrev, IntentFilter(MediaPlaybackService.PREVIOUS_ACTION))
            LocalBroadcastManager.getInstance(activity as Context)
                    .registerReceiver(onNewPlay, IntentFilter(MediaPlaybackService.NEW_PLAY_ACTION))
        }
    }

    /**
     * updateInformation runs on every assignment, attached or not, including null.
     */
    var mService: IMediaPlaybackService? = null
        set(service) {
            field = service
            if (activity != null) {
                if (myActivity == null) {
                    myActivity = activity as MainActivity
                }
                if (setting == null) {
                    setting =
                            Setting.getInstance(myActivity!!.appDatabase?.settingDao())
                }

                // While attached, the service must be non-null here, or field!! throws. A negative
                // audioId leaves currentData untouched.
                if (field!!.audioId >= 0) {
                    myActivity!!.currentData = DataHolder.instance.listMusicById[field!!.audioId]
                }
            }
            updateInformation(service)
        }

    open fun updateInformation(service: IMediaPlaybackService?) {

    }

    open fun onPlayerResume() {

    }

    open fun onPlayerPause() {

    }

    open fun onPlayerPrev() {

    }

    open fun onPlayerNext() {

    }

    open fun onNewPlay() {

    }

    var setting: Setting? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataHolder = DataHolder.instance
        // mService is assigned first, so a track known to the service can fill currentData before
        // the saved setting is read.
        myActivity = activity as MainActivity
        if (myActivity!!.mService != null) {
            mService = myActivity!!.mService
        }
        // Poll until the activity's database is ready, then load the settings
        asyn {
            while (true) {
                if (myActivity != null && myActivity?.appDatabase != null) {
                    if (myActivity?.appDatabase?.settingDao() != null) {
                        setting =
                                Setting.getInstance(myActivity!!.appDatabase!!.settingDao())
                        if (myActivity!!.currentData == null) {
                            myActivity!!.currentData =
                                    DataHolder.instance.listMusicById[setting!!.currentSong]
                        }
                        break
                    }
                }

                Thread.sleep(100)
            }
        }
        // Listeners are registered once per onCreate, not per resume.
        initServerListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        // Drops the receivers that initServerListener registered in onCreate.
        if (activity != null) {
            for (receiver in arrayOf(onPlayerResume, onPlayerPause, onPlayerNext, onPlayerPrev, onNewPlay)) {
                LocalBroadcastManager.getInstance(activity as Context).unregisterReceiver(receiver)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dataHolder = DataHolder.instance
        myActivity = activity as MainActivity
        if (myActivity!!.mService != null) {
            mService = myActivity!!.mService
        }
        // Poll until the activity's database is ready, then load the settings
        asyn {
            while (true) {
                if (myActivity != null && myActivity?.appDatabase != null) {
                    if (myActivity?.appDatabase?.settingDao() != null) {
                        setting =
                                Setting.getInstance(myActivity!!.appDatabase?.settingDao())
                        if (myActivity!!.currentData == null) {
                            myActivity!!.currentData =
                                    DataHolder.instance.listMusicById[setting!!.currentSong]
                        }
                        break
                    }
                }

                Thread.sleep(100)
            }
        }

        // updateInformation is marshalled onto the UI thread, so subclasses can update views from
        // it.
        myActivity!!.onDataLoaded.add {
            uiThread {
                updateInformation(mService)
            }
        }
    }

    open fun onStackedOver() {

    }

    open fun onStackedonTop() {

    }

    open fun onBackPopOutStack() {

    }

    open fun onBackToTopStack() {

    }
}
