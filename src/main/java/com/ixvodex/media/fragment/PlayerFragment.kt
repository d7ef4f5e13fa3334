/*
 * Drives the player screen from the bound service in mService. Button clicks call the service and
 * then redraw, and all the service callbacks funnel into updateInformation. onStart runs
 * refreshNow and queues REFRESH messages; onStop removes them. The page views are nullable fields,
 * so every use checks them. A daemon visualizer thread runs from onCreate until it is interrupted
 * in onDestroy.
 */
package com.ixvodex.media.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.RemoteException
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.alnolor.base.ads.BannerExt
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.service.MusicUtils
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.setButtonBackground
import com.ixvodex.media.utils.uiThread
import com.ixvodex.media.view.EqTabSetting
import com.ixvodex.media.view.ImageViewDisc
import com.ixvodex.media.visualizer.VisualizerView
import kotlin.jvm.internal.Ref

/**
 * The player: the current track's title, artist and time, play/pause, next and previous, the
 * favourite heart and the queue, over five pages (art, equalizer, bass, visualizer, lyric) built by
 * InformationPagerAdapter, which fills in the page views below.
 */
class PlayerFragment : BaseFragment() {
    /**
     * Message codes for mHandler; queueNextRefresh and onStop use REFRESH.
     */
    internal val REFRESH = 1
    internal val QUIT = 2
    /**
     * True between onStop and onStart; queueNextRefresh checks it, so a refresh that finishes
     * after onStop queues no other.
     */
    private var paused: Boolean = false
    private val mHandler = PlayerFragmentHandler(this)
    /**
     * The service's duration as read in updateInformation; only a positive value replaces the
     * total time text.
     */
    private var mDuration: Long = 0

    var baseApplication: BaseApplication? = null

    var eqTabSetting: EqTabSetting? = null
    var visualizerView: VisualizerView? = null
    var lyric: TextView? = null

    /**
     * These page views stay null until the pager builds their page, so each use goes through ?. or
     * a null check.
     */
    var imgAlbum: ImageViewDisc? = null
    var imgDiscQue: ImageView? = null
    var rlAds: View? = null
    var tvArtName: TextView? = null
    var tvArtArtist: TextView? = null
    /**
     * The last title and artist shown, kept even while the art page's text views are null.
     */
    var artName: String? = null
    var artArtist: String? = null
    /**
     * Glide target set in onCreate; updateInformation loads art into it only while imgAlbum
     * exists.
     */
    var simpleTarget: SimpleTarget<Drawable>? = null
    var thumbnailAds: BannerExt? = null

    /**
     * The track shown, which the heart toggles.
     */
    var shownTrack: AudioData? = null

    /**
     * The last spectrum the visualizer thread read.
     */
    var byteArray: ByteArray? = null

    private var visualizerThread: PlayerFragmentVisualizerThread? = null

    /**
     * One icon per page, in pager order.
     */
    private val tabIcons = intArrayOf(R.drawable.ext_ic_player_bottom_art, R.drawable.ext_ic_player_bottom_equalizer,
            R.drawable.ext_ic_player_bottom_boost, R.drawable.ext_ic_player_bottom_visualizer,
            R.drawable.ext_ic_player_bottom_lyric)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hard cast needs an attached activity whose application is a BaseApplication;
        // otherwise it throws.
        baseApplication = (activity?.application as BaseApplication)
        simpleTarget = PlayerFragmentAlbumTarget(this)
        // One thread for the life of the fragment, interrupted in onDestroy; it must not keep the
        // process.
        visualizerThread = PlayerFragmentVisualizerThread(this)
        visualizerThread!!.isDaemon = true
        visualizerThread!!.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val informationPagerAdapter = InformationPagerAdapter(this)
        informationPagerAdapter.onItemClickListener.add(PlayerFragmentInformationPager)
        val viewPager = view.findViewById<ViewPager>(Ids.fragment_player_viewPager)
        viewPager.adapter = informationPagerAdapter
        val tabLayout = view.findViewById<TabLayout>(Ids.fragment_player_tabLayout)
        // setupWithViewPager builds the tabs from the adapter, so the icons can only be set after
        // it.
        tabLayout.setupWithViewPager(viewPager)
        for (position in tabIcons.indices) {
            tabLayout.getTabAt(position)?.setIcon(tabIcons[position])
        }
        // The first page starts selected, so its tab starts with the selected form of its icon.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.ext_ic_player_bottom_art_selected)
        tabLayout.addOnTabSelectedListener(PlayerFragmentTabListener())

        view.findViewById<TextView>(Ids.fragment_player_tvTitle).typeface = baseApplication?.baseTypeface?.medium
        view.findViewById<TextView>(Ids.fragment_player_tvArtist).typeface = baseApplication?.baseTypeface?.regular

        view.findViewById<ImageView>(Ids.fragment_player_actionbar_ivFavorite).setOnClickListener(PlayerFavoriteClickListener(this))
        view.findViewById<View>(Ids.fragment_player_actionbar_ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<View>(Ids.fragment_player_actionbar_ivQueue).setOnClickListener {
            // The queue opens only while a service is bound.
            if (mService != null) {
                fragmentTransaction3(CurrentPlaylistFragment.newInstance())
            }
        }
        // The bar only shows the position; the service has no seek.
        view.findViewById<SeekBar>(Ids.fragment_player_seekBar).isEnabled = false

        setButtonBackground(view.findViewById<ImageButton>(Ids.fragment_player_btnPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
        setButtonBackground(view.findViewById<ImageButton>(Ids.fragment_player_btnNext), R.drawable.btn_next, R.drawable.btn_next_pressed, R.drawable.btn_next_pressed)
        setButtonBackground(view.findViewById<ImageButton>(Ids.fragment_player_btnPrev), R.drawable.btn_previous, R.drawable.btn_previous_pressed, R.drawable.btn_previous_pressed)
        view.findViewById<ImageButton>(Ids.fragment_player_btnPlayPause).setOnClickListener {
            // Play or pause follows the service's state at the click, as in CurrentPlaylistFragment.
            if (mService != null) {
                if (mService!!.isPlaying) {
                    mService!!.pause()
                    showPlaying(false)
                } else {
                    mService!!.play()
                    showPlaying(true)
                }
            }
        }
        view.findViewById<ImageButton>(Ids.fragment_player_btnNext).setOnClickListener {
            if (mService != null) {
                // Play follows next (and prev) so the new track starts even from pause, then
                // updateInformation redraws right away.
                mService!!.next()
                mService!!.play()
                updateInformation(mService)
            }
        }
        view.findViewById<ImageButton>(Ids.fragment_player_btnPrev).setOnClickListener {
            if (mService != null) {
                mService!!.prev()
                mService!!.play()
                updateInformation(mService)
            }
        }

        // A new view shows no track yet, so the next update fills it in.
        shownTrack = null
        // mService may still be null here, and then only the play state resets.
        updateInformation(mService)
    }

    override fun onResume() {
        super.onResume()
        // The heart is read again for whatever track is shown when the check runs.
        val data = Ref.ObjectRef<AudioData>()
        // With no track shown yet, onResume returns before any check runs.
        data.element = shownTrack ?: return
        asyn(FavoriteIconRefresh(this, data))
    }

    override fun onStart() {
        super.onStart()
        paused = false
        // refreshNow runs at once on start, and its return value of 500 delays the next refresh.
        queueNextRefresh(refreshNow())
    }

    override fun onStop() {
        paused = true
        // Pending refreshes are dropped, so none runs while stopped.
        mHandler.removeMessages(REFRESH)
        super.onStop()
    }

    override fun onDestroy() {
        visualizerThread?.interrupt()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EqSelectActivity answers 11 with the chosen preset's id; setEqPreset keeps its list index.
        if (requestCode == 1234 && resultCode == 11 && data != null) {
            // 1L is used when the extra is missing; eqTabSetting is null while the equalizer page
            // is not built, and then only the setting changes.
            Setting.getInstance(null).setEqPreset(data.getLongExtra("id", 1L))
            eqTabSetting?.updateCurrent()
            eqTabSetting?.applyEq()
        }
    }

    internal fun queueNextRefresh(delay: Long) {
        if (!paused) {
            // Removing pending REFRESH messages first keeps at most one queued from this method
            // however often it is called. With the 500 delay that is two refreshes a second.
            val msg = mHandler.obtainMessage(REFRESH)
            mHandler.removeMessages(REFRESH)
            mHandler.sendMessageDelayed(msg, delay)
        }
    }

    /**
     * Reads the position from the service and shows it on the UI thread; PlayerFragmentHandler
     * calls this off it. Returns the delay before the next refresh.
     */
    internal fun refreshNow(): Long {
        // Without a bound service nothing is read, and the next try is still 500 ms away.
        val service = mService ?: return 500
        try {
            val pos = service.position()
            val duration = service.duration()
            // The values are read before posting, so the UI block shows the service's state at
            // read time. If the view is gone by then, the update is skipped.
            uiThread {
                val v = view ?: return@uiThread
                val tvCurrentTime = v.findViewById<TextView>(Ids.fragment_player_tvCurrentTime)
                // A negative position means nothing is loaded.
                if (pos >= 0) {
                    tvCurrentTime.text = MusicUtils.makeTimeString(v.context, pos / 1000)
                    v.findViewById<TextView>(Ids.fragment_player_tvTotalTime).text = MusicUtils.makeTimeString(v.context, duration / 1000)
                    val seekBar = v.findViewById<SeekBar>(Ids.fragment_player_seekBar)
                    // The bar gets the raw values while the labels get them divided by 1000, so
                    // duration 180000 with position 90000 fills it halfway.
                    seekBar.max = duration.toInt()
                    seekBar.progress = pos.toInt()
                } else {
                    tvCurrentTime.text = ""
                }
            }
        } catch (ex: RemoteException) {
        }
        // Also reached after a RemoteException skips the update, so polling goes on.
        return 500
    }

    /**
     * Moves the disc's arm onto the record (start) or back to its rest at -45 degrees.
     */
    fun animationIcDiscQue(start: Boolean) {
        // The rotation is absolute, so repeated calls with the same flag leave the arm where it
        // is.
        imgDiscQue?.animate()?.rotation(if (start) 0f else -45f)?.setDuration(300)?.start()
    }

    /**
     * The play/pause button, the disc's spin and its arm follow the playing state.
     */
    private fun showPlaying(playing: Boolean) {
        val v = view ?: return
        if (playing) {
            setButtonBackground(v.findViewById<ImageButton>(Ids.fragment_player_btnPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            imgAlbum?.startAnimationExt()
        } else {
            setButtonBackground(v.findViewById<ImageButton>(Ids.fragment_player_btnPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
            imgAlbum?.clearAnimation()
        }
        // A hidden arm keeps its rotation until it is visible and the state changes again.
        if (imgDiscQue?.visibility == View.VISIBLE) {
            animationIcDiscQue(playing)
        }
    }

    /**
     * Shows the service's current track, or the last one stored in the settings.
     */
    override fun updateInformation(service: IMediaPlaybackService?) {
        val v = view ?: return
        // With no service the screen shows paused and keeps the old title and art.
        if (service == null) {
            showPlaying(false)
            return
        }
        showPlaying(service.isPlaying)
        mDuration = service.duration()
        // Looks the track up by the service's audio id, then by the setting's currentSong. If
        // neither is found, the title and art stay as they were.
        val data = dataHolder?.listMusicById?.get(service.audioId)
                ?: setting?.let { dataHolder?.listMusicById?.get(it.currentSong) }
                ?: return
        v.findViewById<TextView>(Ids.fragment_player_tvTitle).text = data.displayName
        // isSelected lets a long title scroll.
        v.findViewById<TextView>(Ids.fragment_player_tvTitle).isSelected = true
        v.findViewById<TextView>(Ids.fragment_player_tvArtist).text = data.artist
        // A duration of 0 or less keeps the previous total time text.
        if (mDuration > 0) {
            v.findViewById<TextView>(Ids.fragment_player_tvTotalTime).text = MusicUtils.makeTimeString(v.context, mDuration / 1000)
        }
        artName = data.displayName
        artArtist = data.artist
        tvArtName?.text = artName
        tvArtArtist?.text = artArtist
        // An identity check: the same AudioData object as last time skips the art load and the
        // favourite check. So those run only when the track changes, while the text above
        // refreshes on every call.
        if (data === shownTrack) {
            return
        }
        shownTrack = data
        // As on the art page: the string "null" marks a track without art.
        if (imgAlbum != null && simpleTarget != null) {
            if (data.albumArt != null && data.albumArt != "null") {
                // circleCropTransform makes the art round; it loads into simpleTarget, not
                // straight into imgAlbum.
                Glide.with(this).load(data.albumArt).apply(RequestOptions.circleCropTransform()).into(simpleTarget!!)
            } else {
                Glide.with(this).load(R.drawable.ic_disc).apply(RequestOptions.circleCropTransform()).into(simpleTarget!!)
            }
        }
        asyn(FavoriteIconUpdate(this, data))
    }

    /**
     * Each service callback redraws the whole screen from the service state, whichever event it
     * was.
     */
    override fun onPlayerResume() {
        updateInformation(mService)
    }

    override fun onPlayerPause() {
        updateInformation(mService)
    }

    override fun onPlayerNext() {
        updateInformation(mService)
    }

    override fun onPlayerPrev() {
        updateInformation(mService)
    }

    override fun onNewPlay() {
        updateInformation(mService)
    }

    companion object {
        fun newInstance(): PlayerFragment {
            return PlayerFragment()
        }
    }
}
