/*
 * Base class for fragments shown in the MainActivity container R.id.mainFrameHolder. It reacts to
 * playback broadcasts and swaps itself for the next screen. Five local broadcast receivers forward
 * play, pause, next, previous and new-play events to open hooks. The mService setter syncs the
 * activity's current track and then calls updateInformation. The navigation methods replace the
 * container's fragment, push the change onto the back stack and give the incoming fragment the
 * same service; the transition variants chain fades, and fragmentTransaction1 adds a
 * shared-element move, reporting each phase through a callback with the integer codes. Receivers
 * are registered in onCreate and removed in onDestroy, while onCreate and onResume both start a
 * background poll that loads the settings once the database exists.
 */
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

/**
 * The host must be a MainActivity, because onCreate and onResume cast activity to it and throw
 * otherwise; every navigation method also casts the fragment in mainFrameHolder to BaseFragment.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Phase codes passed as the first callback argument: 0 to 3 mark transition phases, and 100
     * marks the one call fragmentTransaction1 makes before committing. They are instance vals, so
     * callers read them through a fragment.
     */
    val EXIT_TRANSITION_START = 0
    val ENTER_TRANSITION_END = 1
    val RETURN_TRANSITION_START = 2
    val REENTER_TRANSITION_END = 3
    val ADD_SHARE_OBJECT = 100

    /**
     * Timings in milliseconds: each fade takes 100 ms and the shared-element move takes 300 ms,
     * which gives the 400 ms (100 + 300) start delay used by the enter and reenter fades.
     */
    private val MOVE_DEFAULT_TIME: Long = 300
    private val FADE_DEFAULT_TIME: Long = 100

    /**
     * Starts true. It is set true when a fragment's exit fade starts and cleared when its enter or
     * reenter fade ends, in fragmentTransaction1 and fragmentTransaction2.
     */
    var isTransition = true

    var dataHolder: DataHolder? = null

    var myActivity: MainActivity? = null

    /**
     * Cleared only in onDestroy; nothing in this class sets it back to true.
     */
    var isActive = true

    /**
     * Calls the subclass hook first. Then, only if the service reports playing and audioId is
     * non-negative, it sets the activity's currentData from DataHolder's id map; for example,
     * audioId 7 reads listMusicById[7], and -1 leaves currentData unchanged. Any exception from
     * the service call or the lookup is swallowed after the hook has already run.
     */
    val onPlayerResume = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@BaseFragment.onPlayerResume()
            try {
                if (mService != null && mService!!.isPlaying) {
                    if (mService!!.audioId >= 0) {
                        myActivity!!.currentData =
                                DataHolder.instance.listMusicById[mService!!.audioId]
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * This receiver and the three after it only forward to the matching open hook and keep no
     * state.
     */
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

    /**
     * On Lollipop and later this navigates with fades plus a shared-element move. The forward
     * timeline is: current fades out from 0 to 100 ms, the shared element moves from 100 to 400
     * ms, and next fades in from 400 to 500 ms. callback first gets ADD_SHARE_OBJECT
     * synchronously, then the framework's transition events deliver the other four codes. The
     * transitions are stored on both fragments, so popping the back stack replays them in reverse.
     */
    fun fragmentTransaction1(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        // If nextFragment is not attached yet, its activity is null, so the setter skips the
        // activity update and only calls updateInformation.
        nextFragment.mService = mService
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // This throws if the container is empty, because a null result cannot be cast to the
            // non-null BaseFragment type.
            val currentFragment = activity?.supportFragmentManager
                    ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
            // The listeners below capture this transaction, but they fire only after the commit at
            // the end, when it can no longer be changed.
            val transaction = activity?.supportFragmentManager?.beginTransaction()

            val exitFade = Fade()
            exitFade.duration = FADE_DEFAULT_TIME
            // The exit fade runs on the outgoing fragment from 0 to 100 ms, and its start reports
            // EXIT_TRANSITION_START.
            currentFragment.exitTransition = exitFade
            exitFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (transaction != null) {
                        // currentFragment is marked as mid-transition until its reenter fade ends.
                        callback(EXIT_TRANSITION_START, transaction, currentFragment, nextFragment)
                        currentFragment.isTransition = true
                    }
                }
            })

            // The return fade runs on nextFragment when it is popped. It has no delay, so it plays
            // from 0 to 100 ms before the shared element moves back, and its start reports
            // RETURN_TRANSITION_START.
            val returnFade = Fade()
            returnFade.duration = FADE_DEFAULT_TIME
            nextFragment.returnTransition = returnFade
            returnFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (transaction != null) {
                        callback(RETURN_TRANSITION_START, transaction, currentFragment, nextFragment)

                    }
                }
            })
            // The shared-element move waits for the 100 ms exit fade, then runs 300 ms, from 100
            // ms to 400 ms. The same set is used forward on nextFragment and backward on
            // currentFragment, so both directions share one timeline.
            var set = TransitionSet()
            // The move comes from the R.transition.move resource; setting the TransitionSet's
            // duration to 300 ms also applies that duration to this child.
            set.addTransition(TransitionInflater.from(activity).inflateTransition(R.transition.move))
            set.duration = MOVE_DEFAULT_TIME
            set.startDelay = FADE_DEFAULT_TIME
            nextFragment.sharedElementEnterTransition = set
            currentFragment.sharedElementReturnTransition = set

            // The enter fade runs on nextFragment from 400 to 500 ms; when it ends, nextFragment
            // is marked as no longer transitioning.
            val enterFade = Fade()
            enterFade.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            enterFade.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = enterFade
            enterFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (transaction != null) {
                        callback(ENTER_TRANSITION_END, transaction, currentFragment, nextFragment)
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

            val reenterFade = Fade()
            // On back navigation currentFragment follows the same 400 ms delay, fading in after the
            // shared element has moved back.
            reenterFade.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            reenterFade.duration = FADE_DEFAULT_TIME
            currentFragment.reenterTransition = reenterFade
            reenterFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (transaction != null) {
                        callback(REENTER_TRANSITION_END, transaction, currentFragment, nextFragment)
                        currentFragment.isTransition = false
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
            // transaction.
            callback(ADD_SHARE_OBJECT, transaction!!, currentFragment, nextFragment)
            // replace removes currentFragment's view, and addToBackStack(null) keeps the operation
            // so a back press reverses it, playing the return and reenter transitions set above.
            transaction.replace(R.id.mainFrameHolder, nextFragment)
            transaction.addToBackStack(null)
            // Plain commit throws if the activity has already saved its state, unlike the
            // commitAllowingStateLoss used by the slide variants.
            transaction.commit()
        } else {
            // Below Lollipop, navigation takes the slide-animation path.
            fragmentTransaction3(nextFragment, callback)
        }

    }

    /**
     * Uses the same fade listeners as fragmentTransaction1 but adds no shared-element move and
     * needs only KitKat. Because of the reassignment before commit, the effective forward timeline
     * is an exit from 0 to 100 ms and an enter from 100 to 200 ms. Back navigation runs a return
     * from 0 to 100 ms, then currentFragment fades back in from 100 to 200 ms. No ADD_SHARE_OBJECT
     * call is made.
     */
    fun fragmentTransaction2(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            val currentFragment =
                    activity?.supportFragmentManager?.findFragmentById(R.id.mainFrameHolder)
                            as BaseFragment
            // Here the cast comes before the service handoff, so an empty container throws before
            // nextFragment is touched.
            nextFragment.mService = mService
            val transaction = activity?.supportFragmentManager?.beginTransaction()

            val exitFade = Fade()
            exitFade.duration = FADE_DEFAULT_TIME
            currentFragment.exitTransition = exitFade
            exitFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (transaction != null) {
                        callback(EXIT_TRANSITION_START, transaction, currentFragment, nextFragment)
                        currentFragment.isTransition = true
                    }
                }
            })

            val returnFade = Fade()
            returnFade.duration = FADE_DEFAULT_TIME
            nextFragment.returnTransition = returnFade
            returnFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {

                }

                override fun onTransitionPause(p: Transition?) {

                }

                override fun onTransitionResume(p: Transition?) {

                }

                override fun onTransitionStart(p: Transition?) {
                    if (transaction != null) {
                        callback(RETURN_TRANSITION_START, transaction, currentFragment, nextFragment)

                    }
                }
            })

            val enterFade = Fade()
            enterFade.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            enterFade.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = enterFade
            enterFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (transaction != null) {
                        callback(ENTER_TRANSITION_END, transaction, currentFragment, nextFragment)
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

            val reenterFade = Fade()
            reenterFade.startDelay = FADE_DEFAULT_TIME + MOVE_DEFAULT_TIME
            reenterFade.duration = FADE_DEFAULT_TIME
            currentFragment.reenterTransition = reenterFade
            reenterFade.addListener(object : TransitionListener {
                override fun onTransitionCancel(p: Transition?) {

                }

                override fun onTransitionEnd(p: Transition?) {
                    if (transaction != null) {
                        callback(REENTER_TRANSITION_END, transaction, currentFragment, nextFragment)
                        currentFragment.isTransition = false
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
            // ms, and currentFragment reenters with the same enterFade, so both use enterFade's
            // ENTER_TRANSITION_END listener.
            enterFade.startDelay = FADE_DEFAULT_TIME
            enterFade.duration = FADE_DEFAULT_TIME
            nextFragment.enterTransition = enterFade
            currentFragment.reenterTransition = enterFade
            transaction!!.replace(R.id.mainFrameHolder, nextFragment)
            transaction.addToBackStack(null)
            // Plain commit here as well, so calling this after the activity has saved its state
            // throws.
            transaction.commit()
        } else {
            fragmentTransaction3(nextFragment, callback)
        }

    }

    /**
     * Slide navigation without transitions. onStackedOver tells the outgoing fragment before the
     * replace, and onStackedonTop tells the incoming one right after. commitAllowingStateLoss only
     * schedules the transaction, so onStackedonTop runs before nextFragment has been attached or
     * created.
     */
    fun fragmentTransaction3(nextFragment: BaseFragment) {
        val currentFragment = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        currentFragment.onStackedOver()
        // The four animations are enter, exit, popEnter and popExit. Going forward, the new
        // fragment slides in from the right while the old one slides out to the left; a back press
        // slides in the opposite direction.
        transaction?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right)
        transaction!!.replace(R.id.mainFrameHolder, nextFragment)
        transaction.addToBackStack(null)
        // This does not throw after onSaveInstanceState, but the transaction can be lost if the
        // activity is then recreated from its saved state.
        transaction.commitAllowingStateLoss()
        nextFragment.onStackedonTop()
    }

    /**
     * Same steps as the one-argument overload; it takes the callback type of the transition
     * methods so they can fall back to it on older API levels.
     */
    fun fragmentTransaction3(nextFragment: BaseFragment,
                             callback: (Int, FragmentTransaction, BaseFragment, BaseFragment) -> Unit) {
        val currentFragment = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        currentFragment.onStackedOver()
        transaction?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right)
        transaction!!.replace(R.id.mainFrameHolder, nextFragment)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
        nextFragment.onStackedonTop()
    }

    /**
     * Vertical push: nextFragment slides up in while the current one fades out, and on back the
     * old one fades in while nextFragment slides down out. No stack hooks are called here, but the
     * lookup still throws if mainFrameHolder holds no fragment.
     */
    fun fragmentTransaction5(nextFragment: BaseFragment) {
        val currentFragment = activity?.supportFragmentManager
                ?.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        nextFragment.mService = mService
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.push_up_in, R.anim.fade_out, R.anim.fade_in,
                R.anim.push_down_out)
        transaction!!.replace(R.id.mainFrameHolder, nextFragment)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Registers all five receivers with the activity's LocalBroadcastManager, so they get only
     * broadcasts sent through that in-process manager. When the fragment has no activity, nothing
     * is registered.
     */
    fun initServerListener() {
        if (activity != null) {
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
     * The setter also lazily fills myActivity and setting and syncs currentData to the service's
     * audioId, then calls updateInformation on every assignment. The activity part runs only while
     * attached and needs a non-null service there, since field!! throws on null.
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

                if (field!!.audioId >= 0) {
                    myActivity!!.currentData = DataHolder.instance.listMusicById[field!!.audioId]
                }
            }
            updateInformation(service)
        }

    /**
     * Subclass hook for refreshing from the service. It is called after each mService assignment
     * and from the onDataLoaded listener added in onResume, and its argument may be null.
     */
    open fun updateInformation(service: IMediaPlaybackService?) {

    }

    /**
     * Playback hooks with empty defaults. Each is called from its receiver on the main thread,
     * where LocalBroadcastManager delivers.
     */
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

    /**
     * Written by the polling thread in onCreate and onResume and by the mService setter, so reads
     * elsewhere can see null until one of them has run.
     */
    var setting: Setting? = null

    /**
     * Registering the receivers here and removing them in onDestroy keeps them active while the
     * fragment sits on the back stack with its view destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataHolder = DataHolder.instance
        myActivity = activity as MainActivity
        if (myActivity!!.mService != null) {
            mService = myActivity!!.mService
        }
        // Poll until the activity's database is ready, then load the settings
        asyn {
            // On success it restores currentData from the saved current song id only when nothing
            // has set it yet, so a track already taken from a playing service is kept.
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
        initServerListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; any work that checks isActive sees false from here on.
        isActive = false
        // Drops the receivers that initServerListener registered in onCreate.
        if (activity != null) {
            for (receiver in arrayOf(onPlayerResume, onPlayerPause, onPlayerNext, onPlayerPrev, onNewPlay)) {
                LocalBroadcastManager.getInstance(activity as Context).unregisterReceiver(receiver)
            }
        }
    }

    /**
     * Repeats onCreate's service handoff and settings poll on each resume, so a service or
     * database that became available later is picked up.
     */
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

        // The listener switches to the UI thread through uiThread and passes whatever mService
        // holds at the moment it fires, not when it was added.
        myActivity!!.onDataLoaded.add {
            uiThread {
                updateInformation(mService)
            }
        }
    }

    /**
     * Called by fragmentTransaction3 on the fragment being covered, before the replace is
     * committed.
     */
    open fun onStackedOver() {

    }

    /**
     * Called by fragmentTransaction3 on the incoming fragment right after the commit is scheduled,
     * so its view may not exist yet.
     */
    open fun onStackedonTop() {

    }

    /**
     * Empty default; this class calls neither this hook nor onBackToTopStack.
     */
    open fun onBackPopOutStack() {

    }

    open fun onBackToTopStack() {

    }
}
