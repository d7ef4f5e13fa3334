package com.ixvodex.media.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.ListMusicFragmentDecorator
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.view.FolderView
import com.ixvodex.media.view.HomeBottomBarCenter
import com.ixvodex.media.view.ListAudioFileAdapter
import java.io.File

class ListMusicFragment : BaseFragment() {
    private var baseApplication: BaseApplication? = null

    private var folderType: Int = 0
    private var folderName: String? = null
    private var folderDisplayName: String? = null
    private var folderArt: String? = null
    private var listData: ArrayList<AudioData>? = null

    var playlist: Playlist? = null

    internal val REFRESH = 1
    internal val QUIT = 2
    private var paused: Boolean = false
    private var mPosOverride = -1L
    private var mDuration: Long = 0

    lateinit var rotateAnimation : Animation
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH -> {
                    val next = refreshNow()
                    queueNextRefresh(next)
                }

                QUIT -> AlertDialog.Builder(activity)
                    .setTitle(R.string.service_start_error_title)
                    .setMessage(R.string.service_start_error_msg)
                    .setPositiveButton(
                        android.R.string.ok
                    ) { _, _ -> activity?.finish() }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    var listFavoriteByDate: Array<Favorite>? = null
    var listFavoriteByLike: Array<Favorite>? = null
    var listFavoriteByDateArt: String = "null"
    var listFavoriteByLikeArt: String = "null"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseApplication = (activity?.application as BaseApplication)
        arguments?.let {
            folderType = it.getInt(ARG_FOLDER_TYPE)
            folderName = it.getString(ARG_FOLDER_NAME)
            folderDisplayName = folderName
        }
        asyn {
            listFavoriteByDate = myActivity!!.appDatabase?.favoriteDao()?.listRecentListen()
            try {
                listFavoriteByDateArt =
                    listFavoriteByDate!!.map { dataHolder!!.listMusicById[it.id]?.albumArt ?: "null" }.first { it != "null" }
            } catch (ignore: Exception) {

            }
        }

        asyn {
            listFavoriteByLike = myActivity!!.appDatabase?.favoriteDao()?.listLiked()
            try {
                listFavoriteByLikeArt =
                    listFavoriteByLike!!.map { dataHolder!!.listMusicById[it.id]?.albumArt ?: "null" }.first { it != "null" }
            } catch (ignore: Exception) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_music, container, false)
    }

    override fun updateInformation(service: IMediaPlaybackService?) {
        if (service != null && view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
            mDuration = service.duration()
            if (service.isPlaying()) {
                view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
            } else {
                view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
            }
            try {
                val audioData = dataHolder!!.listMusicById[service.getAudioId()]!!
                view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum)
                    .updateThumbnail(audioData.albumArt!!)
                return
            } catch (e: Exception) {
                try {
                    val audioData = dataHolder!!.listMusicById[setting!!.currentSong]!!
                    view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum)
                        .updateThumbnail(audioData.albumArt!!)
                    return
                } catch (t: Exception) {
                    view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
                }
            }
        }
        else {
            if (view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
                view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
            }
        }
        mDuration = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (folderType) {
            0 -> {
                // "$$$" stands for the liked tracks list
                if (folderName == "\$\$\$") {
                    listData = ArrayList()
                    // Liked tracks no longer in the library are left out.
                    for (favorite in Favorite.likedTracks) {
                        dataHolder!!.listMusicById[favorite.id]?.let { listData!!.add(it) }
                    }
                    folderArt = Favorite.getAlbumArt(dataHolder)
                    folderDisplayName = "Liked"
                } else {
                    val id = folderName!!.toLong()
                    playlist = Playlist.getInstance(null)
                        .first { it.id == id }
                    listData = playlist!!.listAudioData()
                    folderArt = playlist!!.getAlbumArt()
                    folderDisplayName = playlist!!.name
                }
            }
            1 -> {
                listData = dataHolder!!.listMusicByFolder[folderName]
                folderArt = dataHolder!!.folderArtByFolder[folderName]
                folderDisplayName = File(folderDisplayName).name
            }
            2 -> {
                listData = dataHolder!!.listMusicByArtist[folderName]
                folderArt = dataHolder!!.folderArtByArtist[folderName]
            }
            3 -> {
                listData = dataHolder!!.listMusicByAlbum[folderName]
                folderArt = dataHolder!!.folderArtByAlbum[folderName]
            }
        }

        activity?.let { createListAudioFile(it, listData!!) }
        view.findViewById<TextView>(Ids.tvListFolderName).text = folderDisplayName
        view.findViewById<TextView>(Ids.tvListFolderSize).text = "${listData!!.size} items"
        view.findViewById<TextView>(Ids.tvListFolderName).typeface =
            baseApplication?.baseTypeface?.medium
        view.findViewById<TextView>(Ids.tvListFolderSize).typeface =
            baseApplication?.baseTypeface?.regular
        if (mService != null) {
            if (mService!!.isPlaying()) {
                view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
            } else {
                view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
            }
            view.findViewById<ImageView>(Ids.btnSubNext).setOnClickListener {
                if (mService != null) {
                    mService!!.next()
                    mService!!.play()
                    view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
                } else {
                    view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
                }
            }
            view.findViewById<ImageView>(Ids.btnSubPrev).setOnClickListener {
                if (mService != null) {
                    mService!!.prev()
                    mService!!.play()
                    view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
                } else {
                    view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
                }
            }
        } else {
            view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
        }
        // The player's panels wait for the service, so it opens once connected.
        view.findViewById<LinearLayout>(Ids.subPlayerLayout).setOnClickListener {
            if (myActivity?.mService != null) fragmentTransaction3(PlayerFragment.newInstance())
        }
        view.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).setOnClickListener {
            if (myActivity?.mService != null) fragmentTransaction3(PlayerFragment.newInstance())
        }

        view.findViewById<ImageView>(Ids.listPlayAllBtn).setOnClickListener {
            if (listData != null) {
                if (listData!!.size > 0) {
                    onClickFileList.forEach {
                        it.onClick(listData!![0], folderType, folderName!!)
                    }
                }
            }
        }
    }

    private fun queueNextRefresh(delay: Long) {
        if (!paused) {
            val message = mHandler.obtainMessage(REFRESH)
            mHandler.removeMessages(REFRESH)
            mHandler.sendMessageDelayed(message, delay)
        }
    }

    private fun refreshNow(): Long {
        if (mService == null)
            return 1000
        val bottomBarCenter = view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum)
        if (bottomBarCenter != null) {
            val position = mService!!.position()
            bottomBarCenter.updateDuration(position, mService!!.duration())
        }
        return 1000
    }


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

    override fun onStop() {
        paused = true
        mHandler.removeMessages(REFRESH)
        super.onStop()
    }

    override fun onStackedonTop() { }

    override fun onStackedOver() { }

    override fun onBackToTopStack() { }

    override fun onBackPopOutStack() { }

    override fun onPlayerPause() {
        if (view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
            view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).endAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerResume() {
        if (view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
            view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerNext() {
        if (view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
            view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerPrev() {
        if (view?.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum) != null) {
            view!!.findViewById<HomeBottomBarCenter>(Ids.imgSubAlbum).startAnimation()
            updateInformation(mService)
        }
    }

    protected val onClickFileList: ArrayList<FolderView.OnClickFile> = ArrayList()
    fun addOnClickFile(listener: FolderView.OnClickFile) {
        onClickFileList.add(listener)
    }

    fun removeOnClickFile(listener: FolderView.OnClickFile) {
        onClickFileList.remove(listener)
    }

    fun createListAudioFile(context: Context, listData: ArrayList<AudioData>) {
        val listAudioFileAdapter =
            ListAudioFileAdapter(
                view!!.findViewById(Ids.listMusicFile),
                context,
                listData,
                folderType,
                folderName!!
            )
        listAudioFileAdapter.onItemClickListener.add { view, audioData ->
            when (view.id) {
                R.id.fileName -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
                R.id.audioImage -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
                R.id.fileType -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
                R.id.btnFileOption -> {
                    if (folderType == 0) {
                        if (folderName != "\$\$\$") {
                            playlist!!.remove(playlist!!.listAudioData().indexOf(audioData))
                            listAudioFileAdapter.notifyDataSetChanged()
                        }
                    }
                }
                R.id.fileSize -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
                R.id.linearLayoutMusicFile -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
                R.id.guideline -> {
                    onClickFileList.forEach {
                        it.onClick(audioData, folderType, folderName!!)
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(Ids.listMusicFile).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(Ids.listMusicFile).addItemDecoration(ListMusicFragmentDecorator(context))
        view!!.findViewById<RecyclerView>(Ids.listMusicFile).adapter = listAudioFileAdapter
    }

    companion object {
        private val ARG_FOLDER_TYPE = "param1"
        private val ARG_FOLDER_NAME = "param2"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param folderType Type of the folder to list.
         * @param folderName Name of the folder to list.
         * @return A new instance of fragment ListMusicFragment.
         */
        fun newInstance(folderType: Int, folderName: String) =
            ListMusicFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FOLDER_TYPE, folderType)
                    putString(ARG_FOLDER_NAME, folderName)
                }
            }
    }
}
