/*
 * Shows the playback service's current queue as a list, with a mini-player bar for title, artist,
 * album art, elapsed time and play/pause/next/previous. Between onStart and onStop, a Handler loop
 * polls the service position every 500 ms. onStart starts the loop; onStop ends it through the
 * paused flag and by removing the pending message. onViewCreated maps queue ids to AudioData
 * through dataHolder and passes the list to createListAudioFile, whose item taps reopen the queue
 * at that index. Player callbacks and updateInformation keep the button icon and track details in
 * step, falling back to the settings' current song and then to blanks.
 */
package com.ixvodex.media.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.RemoteException
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.service.MusicUtils
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.getImageBitmap
import com.ixvodex.media.utils.setButtonBackground
import com.ixvodex.media.utils.setImageViewDrawable
import com.ixvodex.media.view.FolderView.OnClickFile
import com.ixvodex.media.view.GradientTextView
import com.ixvodex.media.view.GradientTextView2
import com.ixvodex.media.view.SquareImageView

class CurrentPlaylistFragment : BaseFragment() {
    /**
     * Built in onViewCreated with one entry per service queue id, in queue order, so an item's
     * index here is used as its queue position.
     */
    private var listData: ArrayList<AudioData>? = null
    /**
     * Filled by a background task started in onCreate; stays null until that task finishes or if
     * the query throws.
     */
    var listFavoriteByDate: Array<Favorite>? = null
    var listFavoriteByLike: Array<Favorite>? = null
    private var mDuration: Long = 0
    private var paused: Boolean = false
    lateinit var rotateAnimation: Animation
    /**
     * A negative value means refreshNow reads the live position from the service; zero or more
     * replaces it.
     */
    private var mPosOverride: Long = -1
    internal val REFRESH = 1
    internal val QUIT = 2
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    private val mHandler = MHandler()
    /**
     * "null" as a string marks "no album art", matching the albumArt check in updateInformation;
     * it is overwritten only when a favorite with art is found.
     */
    var listFavoriteByDateArt = "null"
    var listFavoriteByLikeArt = "null"
    /**
     * Listeners are kept in insertion order; adding the same one twice stores it twice, and remove
     * drops only the first match.
     */
    protected val onClickFileList = ArrayList<OnClickFile>()



    @SuppressLint("HandlerLeak")
    private inner class MHandler : Handler() {

        // Each REFRESH handles one tick and schedules the next, so a single message keeps the
        // polling alive. QUIT shows a non-cancelable dialog whose OK button finishes the activity.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH -> {
                    val next = refreshNow()
                    queueNextRefresh(next)
                }

                QUIT -> AlertDialog.Builder(activity).setTitle(R.string.service_start_error_title).setMessage(R.string.service_start_error_msg).setPositiveButton(android.R.string.ok) { dialog, whichButton -> activity?.finish() }.setCancelable(false).show()
            }
        }
    }

    /**
     * Removing pending REFRESH messages before sending keeps at most one queued, so the calls from
     * onStart and from the handler cannot stack into a faster loop. While paused nothing is
     * queued, which ends the loop.
     */
    internal fun queueNextRefresh(delay: Long) {
        if (!paused) {
            val msg = mHandler.obtainMessage(REFRESH)
            mHandler.removeMessages(REFRESH)
            mHandler.sendMessageDelayed(msg, delay)
        }
    }


    /**
     * Returns the delay in milliseconds before the next tick; every path returns 500, including a
     * missing service and a RemoteException. The position is in ms, so 75300 is passed as 75
     * seconds to makeTimeString.
     */
    internal fun refreshNow(): Long {
        if (mService == null)
            return 500

        try {
            val pos: Long
            if (mPosOverride < 0) {
                pos = mService?.position()!!
            } else {
                pos = mPosOverride
            }
            if (pos >= 0) {
                requireView().findViewById<TextView>(Ids.tvSubCurrentTime).text = activity?.let { MusicUtils.makeTimeString(it, pos / 1000) }
                // While the service is not playing, each 500 ms tick flips the label between
                // visible and invisible, so it blinks once a second.
                if (mService?.isPlaying()!!) {
                    requireView().findViewById<TextView>(Ids.tvSubCurrentTime).visibility = View.VISIBLE
                } else {
                    // blink the current time while paused
                    requireView().findViewById<TextView>(Ids.tvSubCurrentTime).visibility = if (requireView().findViewById<TextView>(Ids.tvSubCurrentTime).visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
                }
                return 500
            } else {
                // A negative position means nothing is loaded, so the label is cleared instead of
                // formatted.
                requireView().findViewById<TextView>(Ids.tvSubCurrentTime).text = ""
            }
        } catch (ex: RemoteException) {

        }

        return 500
    }

    fun addOnClickFile(listener: OnClickFile) {
        onClickFileList.add(listener)
    }


    /**
     * Any click inside an item except the option button opens the service's queue at the item's
     * index. indexOf finds the first equal entry, so duplicates open at the first occurrence, and
     * an item not in listData gives -1.
     */
    fun createListAudioFile(context: Context, listData: ArrayList<AudioData>) {

        val adapter = ListAudioFileAdapterPlaylist(requireView().findViewById(Ids.listMusicFile), context, listData)


        adapter.onItemClickListener.add { view: View, item: AudioData ->
            if(view.id!=R.id.btnFileOption){
                mService!!.open(mService!!.queue, listData.indexOf(item))
            }

        }

        // The layout manager is set before the adapter, so the list is laid out as a vertical
        // stack.
        requireView().findViewById<RecyclerView>(Ids.listMusicFile).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(Ids.listMusicFile).adapter = adapter

    }

    override fun onBackPopOutStack() {
    }

    override fun onBackToTopStack() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in the background. Ids missing from listMusicById are skipped; first throws when no
        // favorite's track has album art, which is caught, so listFavoriteByDateArt then keeps "null".
        asyn({
            listFavoriteByDate = myActivity!!.appDatabase!!.favoriteDao().listRecentListen()
            try {
                listFavoriteByDateArt = listFavoriteByDate!!.map {
                    dataHolder?.listMusicById!![it.id]?.albumArt ?: "null"
                }.first { it != "null" }
            } catch (e: Exception) {

            }
        })
        // Does the same as the task above for liked favorites. The safe calls leave
        // listFavoriteByLike null if the database is null; the !! inside the try then throws and
        // is caught.
        asyn({
            listFavoriteByLike = myActivity!!.appDatabase?.favoriteDao()?.listLiked()
            try {
                listFavoriteByLikeArt = listFavoriteByLike!!.map { dataHolder?.listMusicById!![it.id]?.albumArt ?: "null" }.first { it != "null" }
            } catch (e: Exception) {

            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_current_playlist, container, false)
    }

    /**
     * Next, previous and resume all leave the service playing, so these callbacks show the pause
     * icon. The view check skips callbacks that arrive while the fragment has no view.
     */
    override fun onPlayerNext() {
        if (view?.findViewById<ImageButton>(Ids.btnSubPlayPause) != null) {
            setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            updateInformation(mService)
        }
    }

    /**
     * After a pause the button offers play again.
     */
    override fun onPlayerPause() {
        if (view?.findViewById<ImageButton>(Ids.btnSubPlayPause) != null) {
            setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
            updateInformation(mService)
        }
    }

    override fun onPlayerPrev() {
        if (view?.findViewById<ImageButton>(Ids.btnSubPlayPause) != null) {
            setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            updateInformation(mService)
        }
    }

    override fun onPlayerResume() {
        if (view?.findViewById<ImageButton>(Ids.btnSubPlayPause) != null) {
            setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            updateInformation(mService)
        }
    }

    override fun onStackedOver() {
    }

    override fun onStackedonTop() {
    }

    /**
     * paused must be cleared before queueNextRefresh, or it would queue nothing. Calling
     * refreshNow directly draws the time at once, and its return value times the next tick.
     */
    override fun onStart() {
        super.onStart()
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_indefinitely)
        paused = false
        queueNextRefresh(refreshNow())
        initServerListener()
        if (mService != null) {
            updateInformation(mService)
        }
    }

    /**
     * Setting paused stops the handler from re-queuing, and removeMessages drops the tick already
     * waiting; the loop stops only when both are done.
     */
    override fun onStop() {
        paused = true
        mHandler.removeMessages(REFRESH)
        super.onStop()
    }

    /**
     * Expects mService to be set and every queue id to be present in listMusicById, because the !!
     * calls throw otherwise. A queue of 12 ids shows "12 items".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listData = ArrayList()
        mService!!.queue.forEach {
            listData?.add(dataHolder?.listMusicById!![it]!!)
        }
        activity?.let { createListAudioFile(it, listData!!) }
        requireView().findViewById<GradientTextView2>(Ids.tvListTitle).typeface = MyFont.sourceSanPro
        requireView().findViewById<TextView>(Ids.tvListFolderSize).text = StringBuilder().append(listData!!.size).append(" items").toString()
        requireView().findViewById<TextView>(Ids.tvListFolderSize).typeface= MyFont.seravekExtraLight

        // The transport buttons get listeners only if the service is bound when the view is
        // created; the icon starts as pause only if it is already playing.
        if (mService != null) {
            if (mService?.isPlaying()!!) {
                setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            }
            requireView().findViewById<ImageButton>(Ids.btnSubPlayPause).setOnClickListener {
                if (mService?.isPlaying()!!) {
                    mService!!.pause()
                    setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
                } else {
                    mService!!.play()
                    setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)

                }
            }
            setButtonBackground(requireView().findViewById(Ids.btnSubNext), R.drawable.btn_next, R.drawable.btn_next_pressed, R.drawable.btn_next_pressed)

            // play is called after next so playback continues even if the previous track was
            // paused; the icon is then set to pause to match.
            requireView().findViewById<ImageButton>(Ids.btnSubNext).setOnClickListener {
                if (mService != null) {
                    mService!!.next()
                    mService!!.play()
                    setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
                }
            }

            setButtonBackground(requireView().findViewById(Ids.btnSubPrev), R.drawable.btn_previous, R.drawable.btn_previous_pressed, R.drawable.btn_previous_pressed)
            requireView().findViewById<ImageButton>(Ids.btnSubPrev).setOnClickListener {
                if (mService != null) {
                    mService!!.prev()
                    mService!!.play()
                    setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
                }
            }
            requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).typeface = MyFont.sourceSanProExtraLight
        }

        // Tapping the bar, the title, the art, the artist or the time pops the back stack, leaving
        // this screen.
        requireView().findViewById<ConstraintLayout>(Ids.subPlayerLayout).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        // The touch listener returns true for every event, so it consumes the whole gesture. It
        // pops only on ACTION_UP; compareTo returning 0 means the action equals ACTION_UP.
        requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).setOnTouchListener{
            _: View, motionEvent: MotionEvent? ->
            if(motionEvent?.action?.compareTo(MotionEvent.ACTION_UP)==0){
                activity?.supportFragmentManager?.popBackStack()
            }
            return@setOnTouchListener true
        }
        requireView().findViewById<SquareImageView>(Ids.imgSubAlbum).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<GradientTextView>(Ids.tvSubArtist).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<TextView>(Ids.tvSubCurrentTime).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    fun removeOnClickFile(listener: OnClickFile) {
        onClickFileList.remove(listener)
    }


    /**
     * Uses three tiers. First it tries the service's current audioId, then setting.currentSong,
     * then it clears the bar. Any exception in a tier, such as an id missing from listMusicById
     * failing its !!, drops to the next tier. mDuration is taken from the service before the
     * lookups and is reset to 0 only when the bar is cleared.
     */
    override fun updateInformation(iMediaPlaybackService: IMediaPlaybackService?) {
        if (iMediaPlaybackService != null && view?.findViewById<ImageButton>(Ids.btnSubPlayPause) != null) {
            mDuration = iMediaPlaybackService.duration()
            if (iMediaPlaybackService.isPlaying()) {
                setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_pause, R.drawable.btn_pause_pressed, R.drawable.btn_pause_pressed)
            } else {
                setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
            }
            try {
                val mediaCurrent = dataHolder?.listMusicById!![iMediaPlaybackService.audioId]!!

                // The title is reassigned and marked selected only when the name differs, so
                // repeat calls for the same track leave the view as it is.
                if (requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text != mediaCurrent.displayName) {
                    requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text = mediaCurrent.displayName
                    requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).isSelected = true
                }
                requireView().findViewById<GradientTextView>(Ids.tvSubArtist).text = mediaCurrent.artist
                // The "null" string marks a track without art, and the music_folder drawable is
                // shown in its place.
                if (mediaCurrent.albumArt != "null") {
                    requireView().findViewById<SquareImageView>(Ids.imgSubAlbum).setImageBitmap(getImageBitmap(this, mediaCurrent.albumArt!!))
                } else {
                    setImageViewDrawable(requireView().findViewById(Ids.imgSubAlbum), R.drawable.music_folder)
                }
                return
            } catch (e: Exception) {
                // fall back to the last song stored in the settings
                try {
                    val mediaCurrent = dataHolder?.listMusicById!![setting!!.currentSong]!!


                    if (requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text != mediaCurrent.displayName) {
                        requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text = mediaCurrent.displayName
                        requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).isSelected = true
                    }
                    requireView().findViewById<GradientTextView>(Ids.tvSubArtist).text = mediaCurrent.artist
                    if (mediaCurrent.albumArt != "null") {
                        requireView().findViewById<SquareImageView>(Ids.imgSubAlbum).setImageBitmap(getImageBitmap(this, mediaCurrent.albumArt!!))
                    } else {
                        setImageViewDrawable(requireView().findViewById(Ids.imgSubAlbum), R.drawable.music_folder)
                    }
                    return
                } catch (e: Exception) {
                    setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
                    requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text = ""
                    requireView().findViewById<GradientTextView>(Ids.tvSubArtist).text = ""
                    requireView().findViewById<TextView>(Ids.tvSubCurrentTime)!!.text = ""

                    mDuration = 0
                }

            }


            return
        }
        // This is reached when the service is null. The bar is cleared only if the view exists;
        // otherwise nothing is touched.
        if (view?.findViewById<ImageButton>(Ids.btnSubPlayPause) == null) {
            return
        }
        setButtonBackground(requireView().findViewById(Ids.btnSubPlayPause), R.drawable.btn_play, R.drawable.btn_play_pressed, R.drawable.btn_play_pressed)
        requireView().findViewById<GradientTextView2>(Ids.tvSubTitle).text = ""
        requireView().findViewById<GradientTextView>(Ids.tvSubArtist).text = ""
        requireView().findViewById<TextView>(Ids.tvSubCurrentTime)!!.text = ""
        mDuration = 0
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Takes no arguments and sets none, so the new fragment depends only on the service and
         * dataHolder it finds once attached.
         */
        fun newInstance(): CurrentPlaylistFragment {
            return CurrentPlaylistFragment()
        }
    }
}
