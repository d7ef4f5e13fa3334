package com.ixvodex.media.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.alnolor.base.util.BaseUtil
import com.alnolor.base.log.Logger
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.view.FolderView
import com.ixvodex.media.view.HomeActionbarListener
import com.ixvodex.media.view.HomeBottomBarListener
import com.ixvodex.media.view.ListAudioView
import com.ixvodex.media.view.ListFavoriteView

import kotlinx.android.synthetic.main.fragment_list_file.*

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class ListFile : BaseFragment() {
    companion object {
        fun newInstance(): ListFile {
            return ListFile()
        }
    }

    private var frameExt: FrameLayout? = null
    private var viewExt: View? = null
    var isInit = false
    lateinit var rotateAnimation: Animation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (frameExt != null) {
            frameExt!!.removeAllViews()
            frameExt = null
        }
        frameExt = FrameLayout(activity)
        if (viewExt == null) {
            viewExt = inflater.inflate(R.layout.fragment_list_file, container, false)
        }
        frameExt!!.addView(viewExt)
        return frameExt
    }

    override fun onStackedOver() {
    }

    override fun onStackedonTop() {
    }

    override fun onBackPopOutStack() {
    }

    override fun onBackToTopStack() {
    }

    override fun onPlayerNext() {
        if (fragment_list_file_bottom_bar != null) {
            fragment_list_file_bottom_bar.startAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerPause() {
        if (fragment_list_file_bottom_bar != null) {
            fragment_list_file_bottom_bar.endAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerPrev() {
        if (fragment_list_file_bottom_bar != null) {
            fragment_list_file_bottom_bar.startAnimation()
            updateInformation(mService)
        }
    }

    override fun onPlayerResume() {
        if (fragment_list_file_bottom_bar != null) {
            fragment_list_file_bottom_bar.startAnimation()
            updateInformation(mService)
        }
    }

    private val REFRESH = 1
    private val QUIT = 2
    private var paused = false
    private var mDuration: Long = 0
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH -> {
                    val next = refreshNow()
                    queueNextRefresh(next)
                }
                QUIT ->
                    AlertDialog.Builder(activity)
                            .setTitle(R.string.service_start_error_title)
                            .setMessage(R.string.service_start_error_msg)
                            .setPositiveButton(android.R.string.ok) { dialog, whichButton -> activity?.finish() }
                            .setCancelable(false)
                            .show()
            }
        }
    }

    fun queueNextRefresh(delay: Long) {
        if (!paused) {
            val msg = mHandler.obtainMessage(REFRESH)
            mHandler.removeMessages(REFRESH)
            mHandler.sendMessageDelayed(msg, delay)
        }
    }

    var listFavoriteByDate: Array<Favorite>? = null
    var listFavoriteByLike: Array<Favorite>? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isInit) {
            return
        }
        isInit = true
        context?.let { context ->
            initViewPagerListItem(context, this)
        }
        if (mService != null) {
            if (mService!!.isPlaying) {
                fragment_list_file_bottom_bar!!.startAnimation()
            } else {
                fragment_list_file_bottom_bar!!.endAnimation()
            }
        } else {
            fragment_list_file_bottom_bar!!.endAnimation()
        }
        fragment_list_file_bottom_bar.setHomeBottomBarListener(object : HomeBottomBarListener {
            override fun onSelect(position: Int) {
                when (position) {
                    0 -> {
                        viewPagerListItem?.setCurrentItem(0, true)
                        fragment_list_file_actionbar?.run { setTitle(getString(R.string.home_bottom_bar_title_library)) }
                    }
                    1 -> {
                        viewPagerListItem?.setCurrentItem(1, true)
                        fragment_list_file_actionbar?.run { setTitle(getString(R.string.home_bottom_bar_title_playlist)) }
                    }
                    2 -> {
                        viewPagerListItem?.setCurrentItem(2, true)
                        fragment_list_file_actionbar?.run { setTitle(getString(R.string.home_bottom_bar_title_album)) }
                    }
                    3 -> {
                        viewPagerListItem?.setCurrentItem(3, true)
                        fragment_list_file_actionbar?.run { setTitle(getString(R.string.home_bottom_bar_title_artist)) }
                    }
                    4 -> {
                        // The player's panels wait for the service, so it opens once connected.
                        if (myActivity?.mService != null) fragmentTransaction3(PlayerFragment.newInstance())
                    }
                }
            }
        })
        fragment_list_file_actionbar.setHomeActionbarListener(object : HomeActionbarListener {
            override fun onClickMenu() {
                (activity as MainActivity).openDrawerLayoutMenu()
            }

            override fun search(string: String?) {
                searchList(string)
            }
        })
    }

    private fun searchList(string: String?) {
        val position = viewPagerListItem.currentItem // 0 library, 1 play list, 2 album, 3 artist 4 folder
        if (!string.isNullOrEmpty() && string != "") {
            when (position) {
                0, 4, 2, 3 -> {
                    if (searchTask != null) {
                        if (!searchTask!!.isCancelled) {
                            searchTask!!.cancel(true)
                        }
                    }
                    searchTask = asyncSearch(viewPagerListItem, position, dataHolder!!, context)
                    searchTask!!.execute(string)
                }
                1 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListFavoriteView).search(string)
                }
            }
        } else {
            when (position) {
                1 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListFavoriteView).resetData()
                }
                0 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListAudioView).notifyData(dataHolder!!.listMusicByName, 4)
                }
                2 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListAudioView).notifyData(dataHolder!!.listMusicByAlbum, 3)
                }
                3 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListAudioView).notifyData(dataHolder!!.listMusicByArtist, 2)
                }
                4 -> {
                    val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                    (adapter.listView!![position] as ListAudioView).notifyData(dataHolder!!.listMusicByFolder, 1)
                }
            }
        }
    }

    private fun initViewPagerListItem(context: Context, listFile: ListFile) {
        val adapter = ViewPagerListItemAdapter(context, object : FolderView.OnClickFile {
            override fun onClick(audioFile: AudioData, type: Int, folder: String) {
                var listId: LongArray? = null
                when (type) {
                    0 -> {
                        // "$$$" stands for the liked tracks, any other name is a playlist id
                        if (folder != "\$\$\$") {
                            val playlist = Playlist.getInstance(null).first {
                                it.id == folder.toLong()
                            }
                            listId = playlist.listId().toLongArray()
                        } else {
                            listId = Favorite.likedTracks.map { it.id }.toLongArray()
                        }
                    }
                    1 -> {
                        listId = dataHolder!!.listMusicByFolder!![folder]!!.map { it.id }.toLongArray()
                    }
                    2 -> {
                        listId = dataHolder!!.listMusicByArtist!![folder]!!.map { it.id }.toLongArray()
                    }
                    3 -> {
                        listId = dataHolder!!.listMusicByAlbum!![folder]!!.map { it.id }.toLongArray()
                    }
                    4 -> {
                        listId = dataHolder!!.listMusicAllSorted!!.map { it.id }.toLongArray()
                    }
                }
                mService!!.open(listId!!, listId.indexOf(audioFile.id))
                // Through the setters, so the choice is saved and the next start can restore it
                setting!!.setCurrentFolderType(type.toLong())
                setting!!.setCurrentFolderName(folder)
                setting!!.setCurrentSong(audioFile.id)
            }
        }, listFile)
        (activity as MainActivity).addOnBackPressed(object : MainActivity.OnBackPressed {
            override fun onBackPressed() {
                activity?.let { activity ->
                    if (viewPagerListItem != null) {
                        val listView = adapter.listView
                        if (listView!![viewPagerListItem!!.currentItem].onClickBack() == 1) {
                            (activity as MainActivity).ignoreBack = true
                            return
                        }
                    }
                    isTransition = true
                    (activity as MainActivity).let {
                        it.removeOnBackPressed(this)
                        it.currentFragment = it.currentFragment - 1
                    }
                }
            }
        })
        viewPagerListItem.adapter = adapter
        viewPagerListItem.addOnAdapterChangeListener(object : ViewPager.OnAdapterChangeListener {
            override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {

            }

        })
        viewPagerListItem.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                fragment_list_file_bottom_bar.select(position)
                when (position) {
                    0 -> {
                        fragment_list_file_actionbar.run { setTitle(listFile.getString(R.string.home_bottom_bar_title_library)) }
                    }
                    1 -> {
                        fragment_list_file_actionbar.run { setTitle(listFile.getString(R.string.home_bottom_bar_title_playlist)) }
                        val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                        (adapter.listView[position] as ListFavoriteView).notifyData()
                    }
                    2 -> {
                        fragment_list_file_actionbar.run { setTitle(listFile.getString(R.string.home_bottom_bar_title_album)) }
                    }
                    3 -> {
                        fragment_list_file_actionbar.run { setTitle(listFile.getString(R.string.home_bottom_bar_title_artist)) }
                    }
                    4 -> {
                        fragment_list_file_actionbar.run { setTitle(listFile.getString(R.string.home_bottom_bar_title_folder)) }
                    }
                }
            }

        })
    }

    override fun onStart() {
        super.onStart()
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_indefinitely)
        paused = false
        queueNextRefresh(refreshNow())
        initServerListener()

        if (mService != null)
            updateInformation(mService)
    }

    override fun updateInformation(service: IMediaPlaybackService?) {
        if (service == null) {
            if (fragment_list_file_bottom_bar == null)
                return
            fragment_list_file_bottom_bar!!.endAnimation()
            mDuration = 0
            return
        }
        if (fragment_list_file_bottom_bar == null) {
            return
        }
        mDuration = service.duration()
        if (service.isPlaying) {
            fragment_list_file_bottom_bar.startAnimation()
        } else {
            fragment_list_file_bottom_bar.endAnimation()
        }
        try {
            val res = dataHolder!!.listMusicById!![service.getAudioId()]!!
            fragment_list_file_bottom_bar.updateThumbnail(res.albumArt)
            return
        } catch (e: Exception) {
            // fall back to the last saved song
            try {
                val res = dataHolder!!.listMusicById!![setting!!.currentSong]!!
                fragment_list_file_bottom_bar.updateThumbnail(res.albumArt)
                return
            } catch (e: Exception) {
            }

        }
        fragment_list_file_bottom_bar.endAnimation()
        mDuration = 0
    }

    var searchTask: asyncSearch? = null

    private fun refreshNow(): Long {
        if (mService == null)
            return 1000
        if (fragment_list_file_bottom_bar != null) {
            fragment_list_file_bottom_bar!!.updateDuration(mService!!.position(), mService!!.duration())
        }
        return 1000

    }

    override fun onStop() {
        paused = true
        mHandler.removeMessages(REFRESH)
        super.onStop()
    }

    class asyncSearch(val viewPager: ViewPager?, val currentItem: Int, val dataHolder: DataHolder, val context: Context?) : AsyncTask<String, Void, HashMap<String, ArrayList<AudioData>>>() {
        override fun onCancelled() {
            super.onCancelled()
            Logger.logDebug("onCancelled search")
        }

        override fun onPostExecute(result: HashMap<String, ArrayList<AudioData>>?) {
            super.onPostExecute(result)
            Logger.logDebug("onPostExecute search")
            if (result != null) {
                when (currentItem) {
                    0 -> {
                        ((viewPager?.adapter as ViewPagerListItemAdapter).listView!![currentItem] as ListAudioView).notifyData(result, 4)
                    }
                    4 -> {
                        ((viewPager?.adapter as ViewPagerListItemAdapter).listView!![currentItem] as ListAudioView).notifyData(result, 1)
                    }
                    2 -> {
                        ((viewPager?.adapter as ViewPagerListItemAdapter).listView!![currentItem] as ListAudioView).notifyData(result, 3)
                    }
                    3 -> {
                        ((viewPager?.adapter as ViewPagerListItemAdapter).listView!![currentItem] as ListAudioView).notifyData(result, 2)
                    }
                }
            }
        }

        override fun doInBackground(vararg param: String): HashMap<String, ArrayList<AudioData>> {
            Logger.logDebug("doInBackground search")
            val listDestination = HashMap<String, ArrayList<AudioData>>()
            if (currentItem == 0) {
                val listMusic = dataHolder.listMusicByName!!
                for (key in listMusic.keys.toList()) {
                    if (isCancelled) {
                        return listDestination
                    }
                    val des: ArrayList<AudioData> = arrayListOf()
                    val res = listMusic[key]!!
                    val matches = res.filter {
                        val name = it.displayName!!.toLowerCase()
                        BaseUtil.removeSpecial(BaseUtil.stripAccents(name)).contains(param[0])
                    }
                    des.addAll(matches)
                    if (des.size > 0) {
                        listDestination[key] = des
                    }
                }
            } else if (currentItem == 2) {
                val listMusic = dataHolder.listMusicByAlbum!!
                for (key in listMusic.keys.toList()) {
                    if (isCancelled) {
                        return listDestination
                    }
                    val des: ArrayList<AudioData> = arrayListOf()
                    val res = listMusic[key]!!
                    val matches = res.filter {
                        val name = it.album!!.toLowerCase()
                        BaseUtil.removeSpecial(BaseUtil.stripAccents(name)).contains(param[0])
                    }
                    des.addAll(matches)
                    if (des.size > 0) {
                        listDestination[key] = des
                    }
                }
            } else if (currentItem == 3) {
                val listMusic = dataHolder.listMusicByArtist!!
                for (key in listMusic.keys.toList()) {
                    if (isCancelled) {
                        return listDestination
                    }
                    val des: ArrayList<AudioData> = arrayListOf()
                    val res = listMusic[key]!!
                    val matches = res.filter {
                        val name = it.artist!!.toLowerCase()
                        BaseUtil.removeSpecial(BaseUtil.stripAccents(name)).contains(param[0])
                    }
                    des.addAll(matches)
                    if (des.size > 0) {
                        listDestination[key] = des
                    }
                }
            } else if (currentItem == 4) {
                val listMusic = dataHolder.listMusicByFolder!!
                for (key in listMusic.keys.toList()) {
                    if (isCancelled) {
                        return listDestination
                    }
                    val name = File(key).name.toLowerCase()
                    if (BaseUtil.removeSpecial(BaseUtil.stripAccents(name)).contains(param[0])) {
                        val res = listMusic[key]!!
                        listDestination[key] = res
                    }
                }
            }
            return listDestination
        }
    }

    var listFavoriteByDateArt = "null"
    var listFavoriteByLikeArt = "null"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        asyn {
            listFavoriteByDate = myActivity!!.appDatabase?.favoriteDao()?.listRecentListen()
            try {
                for (favorite in listFavoriteByDate!!) {
                    val res = dataHolder!!.listMusicById!![favorite.id] ?: continue
                    if (res.albumArt != "null") {
                        listFavoriteByDateArt = res.albumArt!!
                        break
                    }
                }
            } catch (e: Exception) {
            }
        }
        asyn {
            listFavoriteByLike = myActivity!!.appDatabase?.favoriteDao()?.listLiked()
            try {
                for (favorite in listFavoriteByLike!!) {
                    val res = dataHolder!!.listMusicById!![favorite.id] ?: continue
                    if (res.albumArt != "null") {
                        listFavoriteByLikeArt = res.albumArt!!
                        break
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logDebug("onActivityResult $requestCode $resultCode")
        when (requestCode) {
            1235 -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        val adapter = viewPagerListItem.adapter as ViewPagerListItemAdapter
                        (adapter.listView[1] as ListFavoriteView).notifyData()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
