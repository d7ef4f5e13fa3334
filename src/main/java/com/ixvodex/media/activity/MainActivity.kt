/*
 * Hosts the music player's main screen: it builds the Room database, makes sure storage access is
 * granted, loads the media library in the background and then binds the playback service. When the
 * service connects, the stored equalizer, bass and treble settings are pushed to it, the ListFile
 * fragment is added, and the last saved queue is rebuilt from Setting and DataHolder. Back presses
 * go through registered OnBackPressed listeners and the ignoreBack flag before fragments are
 * popped. Camera permission results come back through a stored callback.
 */
package com.ixvodex.media.activity

import android.arch.persistence.room.Room
import android.content.ComponentName
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Toast
import com.alnolor.base.popup.BaseActivity
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.fragment.BaseFragment
import com.ixvodex.media.fragment.ListFile
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.service.IMediaPlaybackService
import com.ixvodex.media.service.MusicUtils
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.setting.model.AppDatabase
import com.ixvodex.media.setting.model.EqSetting
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.setting.model.Setting
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.uiThread
import kotlinx.android.synthetic.main.activity_main2.*

class MainActivity : BaseActivity(), ServiceConnection {

    // Set by checkCameraPermission and answered when the result for request code 2 arrives.
    var cameraRequestCallback:((Boolean) -> Any)? = null

    var currentFragment = 0

    // Lets one back press be swallowed: onBackPressed clears it each time it honours it, so it
    // must be set again for the next press.
    var ignoreBack = false

    var currentData: AudioData? = null

    var mService: IMediaPlaybackService? = null

    // Becomes true only after the library load and the onDataLoaded callbacks have finished;
    // onCreate reads it after the layout is set.
    var loaded = false

    // Created with the activity so that onServiceConnected can hand it the service before adding
    // it to mainFrameHolder.
    val listMusicFragment = ListFile.newInstance()

    // Comes from bindToService once the data has loaded, and is passed back to unbindFromService
    // in onDestroy.
    private var mToken: MusicUtils.ServiceToken? = null

    var appDatabase: AppDatabase? = null

    // Run inside the asyn block after the load, not inside uiThread, and before loaded becomes
    // true.
    var onDataLoaded: ArrayList<() -> Unit> = arrayListOf()

    // Only consulted while the home ListFile is on top of mainFrameHolder.
    private val onBackPressedList = ArrayList<OnBackPressed>()

    // The asyn block creates the Setting and EqSetting singletons with their DAOs, so later calls
    // such as Setting.getInstance(null) reuse the instance built here.
    fun initDatabase() {
        appDatabase = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "database").build()

        asyn {
            Setting.getInstance(appDatabase?.settingDao())
            EqSetting.getInstance(appDatabase?.eqSettingDao())
        }
    }

    fun addOnBackPressed(listener: OnBackPressed) {
        onBackPressedList.add(listener)
    }

    fun removeOnBackPressed(listener: OnBackPressed) {
        onBackPressedList.remove(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDatabase()

        // Both storage permissions must be granted; if either is missing, both are requested under
        // code 1 and loading waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,"android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"), 1)
        } else {
            // Same load path as the permission-granted branch of onRequestPermissionsResult: load,
            // reveal the frame, run callbacks, mark loaded, then bind the service.
            asyn{
                DataHolder.getInstance().loadData(this, appDatabase!!)

                uiThread {
                    activity_main2_pb.visibility = View.GONE
                    mainFrameHolder.visibility = View.VISIBLE
                }

                for (callback in onDataLoaded) {
                    callback.invoke()
                }

                loaded = true

                mToken = MusicUtils.bindToService(this, this)
            }
        }

        // A window feature has to be requested before setContentView, otherwise the framework
        // throws.
        window?.requestFeature(Window.FEATURE_ACTION_BAR)

        actionBar?.hide()
        supportActionBar?.hide()

        MyFont.load(this)

        setContentView(R.layout.activity_main2)

        // Covers the case where loading has already finished by the time the layout exists.
        if (loaded) {
            activity_main2_pb.visibility = View.GONE
            mainFrameHolder.visibility = View.VISIBLE
        }
    }

    // The binding is released before the service reference is dropped.
    override fun onDestroy() {
        MusicUtils.unbindFromService(mToken)
        mService = null
        super.onDestroy()
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        mService = IMediaPlaybackService.Stub.asInterface(service)
        listMusicFragment.mService = mService

        // Setting was first built with its DAO in initDatabase, so this call reuses it.
        val setting = Setting.getInstance(appDatabase?.settingDao())

        mainFrameHolder.keepScreenOn = setting.alwaysScreenOn

        // When the EQ is enabled, eqPreset is used as an index into EqSetting and its seven band
        // gains are sent as doubles; when it is disabled, all seven bands are sent as 0.0.
        if (setting.eqEnable) {
            val eqSetting = EqSetting.getInstance(appDatabase?.eqSettingDao()).get(setting.eqPreset.toInt())
            mService!!.updateEQ(eqSetting.eq60.toDouble(),
                    eqSetting.eq150.toDouble(),
                    eqSetting.eq400.toDouble(),
                    eqSetting.eq1k.toDouble(),
                    eqSetting.eq3k.toDouble(),
                    eqSetting.eq8k.toDouble(),
                    eqSetting.eq16k.toDouble())
        } else {
            mService!!.updateEQ(0.0, 0.0,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    0.0)
        }

        // When reserveField1 is 1, the stored treble and bass gains are sent with fixed first
        // arguments; otherwise both are sent as zeros.
        if (setting.reserveField1 == 1) {
            var value = Setting.getInstance(null).trebleGain
            mService!!.updateTreble(18000.0, value.toDouble())

            value = Setting.getInstance(null).bassGain
            mService!!.updateBass(100.0, value.toDouble())
        } else {
            mService!!.updateBass(0.0, 0.0)
            mService!!.updateTreble(0.0, 0.0)
        }

        // Any exception from here on is caught and ignored, so the callback returns with no queue
        // restored.
        try {
            Thread.sleep(400)

            // The fragment is added on the UI thread and counted in currentFragment. If the plain
            // commit throws, for example after the state is saved, the commit is retried allowing
            // state loss.
            uiThread {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.mainFrameHolder, listMusicFragment)
                currentFragment++
                transaction.addToBackStack(null)
                try {
                    transaction.commit()
                } catch (ex: Exception) {
                    transaction.commitAllowingStateLoss()
                }
            }

            // Every path through the body returns or breaks, so it runs once. If the service
            // already has a track (audioId is not -1) or no song was saved, nothing is restored.
            loop@while (true) {
                mService!!.audioId
                val audioId = mService!!.audioId

                if (audioId != -1L) {
                    return
                }

                if (setting.currentSong == -1L) {
                    return
                }

                val dataLoader = DataHolder.getInstance()

                // The restore stops if the saved song is no longer in the library.
                val item = dataLoader.listMusicById[setting.currentSong] ?: return

                var arr: LongArray? = null
                // The folder type picks the source list: 0 is a playlist or favourites, 1 a
                // folder, 2 an artist, 3 an album, 4 the whole sorted library. Any other type
                // leaves arr null.
                when (setting.currentFolderType) {
                    0L -> {
                        try {
                            // This folder name selects the liked tracks. Any other name is parsed
                            // as a playlist id; a parse failure or a missing playlist leaves arr
                            // null.
                            if (setting.currentFolderName == "\$\$\$") {
                                arr = Favorite.likedTracks.map { it.id }.toLongArray()
                            } else {
                                val p = Playlist.getInstance(null).first {
                                    it.id == setting.currentFolderName.toLong()
                                }

                                arr = p.listId().toLongArray()
                            }
                        } catch (ex: Exception) {}
                    }
                    1L -> {
                        arr = dataLoader.listMusicByFolder[setting.currentFolderName]?.map { it.id }?.toLongArray()
                    }
                    2L -> {
                        arr = dataLoader.listMusicByArtist[setting.currentFolderName]?.map { it.id }?.toLongArray()
                    }
                    3L -> {
                        arr = dataLoader.listMusicByAlbum[setting.currentFolderName]?.map { it.id }?.toLongArray()
                    }
                    4L -> {
                        arr = dataLoader.listMusicAllSorted.map { it.id }.toLongArray()
                    }
                }

                // With no usable list, only the saved song is queued, and the saved folder is
                // reset to an empty name and type -1.
                if (arr == null || arr.isEmpty()) {
                    mService!!.enqueueNoAction(longArrayOf(item.id), 0)
                    setting.setCurrentFolderName("")
                    setting.setCurrentFolderType(-1L)
                    return
                }

                val idx = try {
                    arr.indexOf(item.id)
                } catch (ex: Exception) {
                    -1
                }

                // Example: with arr [5, 9, 12] and saved song 7, idx is -1, so song 5 becomes the
                // current song and the queue starts at 0. With saved song 9, idx 1 is used
                // instead.
                if (idx == -1) {
                    val song = dataLoader.listMusicById[arr[0]]!!

                    setting.setCurrentSong(song.id)

                    mService!!.enqueueNoAction(arr, 0)
                    break@loop
                }

                mService!!.enqueueNoAction(arr, idx)
                break@loop
            }
        } catch (ex: Exception) {}
    }

    // The activity cannot work without the service, so it closes.
    override fun onServiceDisconnected(name: ComponentName) {
        finish()
    }

    // With no fragment in the frame the activity finishes; the home ListFile case is handled by
    // its listeners.
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.mainFrameHolder)
        if(fragment == null) {
            this.finish()
            return
        }

        // Throws if the fragment in mainFrameHolder is not a BaseFragment, so every fragment
        // placed there must extend it.
        fragment as BaseFragment
        if(fragment is ListFile) {
            // The home's listeners go first: one that steps back out of a folder inside a tab
            // sets ignoreBack, and the app stays open. A listener may remove itself, so the loop
            // runs over a copy.
            for (listener in ArrayList(onBackPressedList)) {
                listener.onBackPressed()
            }
            if (ignoreBack) {
                ignoreBack = false
                return
            }
            this.finish()
            return
        }

        // A pending ignoreBack consumes this press without popping anything.
        val ignore = ignoreBack

        ignoreBack = false
        if(ignore) return

        showPopup(null)

        // The leaving fragment is told first, then the stack is popped, then the new top fragment
        // is told it is back on top.
        fragment.onBackPopOutStack()

        supportFragmentManager.popBackStack()

        val topFragment: BaseFragment? = supportFragmentManager.findFragmentById(R.id.mainFrameHolder) as BaseFragment?

        topFragment?.onBackToTopStack()
    }

    // Toggles the left drawer: it closes if open and opens otherwise.
    fun openDrawerLayoutMenu() {

        if (activity_main2_drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            activity_main2_drawer_layout.closeDrawer(Gravity.LEFT)
        } else {
            activity_main2_drawer_layout.openDrawer(Gravity.LEFT)
        }

    }

    fun keepScreenOn(isKeep: Boolean) {
        mainFrameHolder?.keepScreenOn = isKeep
    }

    // Code 1 is the storage request from onCreate; code 2 delivers the camera result to
    // cameraRequestCallback.
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // Only the first result, the read permission, decides whether loading starts.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    asyn {
                        DataHolder.getInstance().loadData(this, appDatabase!!)

                        uiThread {
                            activity_main2_pb.visibility = View.GONE
                            mainFrameHolder.visibility  = View.VISIBLE
                        }

                        for (callback in onDataLoaded) {
                            callback.invoke()
                        }

                        loaded = true
                        mToken = MusicUtils.bindToService(this, this)
                    }
                } else {
                    // Without storage access the library cannot load, so the user is told and the
                    // activity closes.
                    Toast.makeText(baseContext,
                            getString(R.string.permision_request), Toast.LENGTH_SHORT).show()

                    finish()
                }
            }
            // Nothing happens if no camera callback was stored.
            2 -> {
                val callback = cameraRequestCallback ?: return

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(true)
                } else {
                    callback.invoke(false)
                }
            }
        }
    }

    interface OnBackPressed {
        fun onBackPressed()
    }

    // The callback is invoked at once with the current camera grant state and also stored, so a
    // later result with code 2 calls it again.
    fun checkCameraPermission(callback: (Boolean) -> Any) {
        cameraRequestCallback = callback

        callback.invoke(ContextCompat.checkSelfPermission(this,"android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED)
    }
}
