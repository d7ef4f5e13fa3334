package com.ixvodex.media.view

import android.arch.persistence.room.Room
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.fragment.BaseFragment
import com.ixvodex.media.fragment.ListMusicFragment
import com.ixvodex.media.setting.model.AppDatabase
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.uiThread
import java.util.Date

/**
 * The home's playlist page: the liked tracks (id -1), every playlist and an "add" tile as cards in
 * a three-column grid. Tapping a playlist opens its songs in a ListMusicFragment, the "add" tile
 * opens the name panel, and a long press opens the playlist's menu.
 */
class ListFavoriteView : FolderView {
    internal val listPlaylist = ArrayList<Playlist>()
    private var searchText: String? = null
    var listFavoriteViewListener: ListFavoriteViewListener? = null
    internal var baseApplication: BaseApplication? = null
    internal var appDatabase: AppDatabase? = null

    constructor(context: Context, listFavoriteViewListener: ListFavoriteViewListener) : super(context) {
        this.listFavoriteViewListener = listFavoriteViewListener
        init(context)
    }

    /**
     * Each construction builds its own Room handle on the database named "database", as
     * ListAudioView does. The layout is inflated straight into this view.
     */
    private fun init(context: Context) {
        baseApplication = context.applicationContext as BaseApplication
        appDatabase = Room.databaseBuilder(
            context,
            AppDatabase::class.java, "database"
        ).build()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.favorite_view, this, true)
        findViewById<RecyclerView>(Ids.favorite_view_rcView).layoutManager = GridLayoutManager(context, 3)

        findViewById<TextView>(Ids.favorite_view_rlAdd_tvTitle).typeface = baseApplication!!.baseTypeface.medium
        findViewById<TextView>(Ids.favorite_view_rlAdd_tvOk).typeface = baseApplication!!.baseTypeface.medium
        findViewById<TextView>(Ids.favorite_view_rlAdd_tvCancel).typeface = baseApplication!!.baseTypeface.medium
        findViewById<EditText>(Ids.favorite_view_rlAdd_et).typeface = baseApplication!!.baseTypeface.regular
        // Tapping the dimmed area around the panel dismisses it like Cancel.
        findViewById<RelativeLayout>(Ids.favorite_view_rlAdd).setOnClickListener { goneDialog() }
        findViewById<TextView>(Ids.favorite_view_rlAdd_tvCancel).setOnClickListener { goneDialog() }
        findViewById<TextView>(Ids.favorite_view_rlAdd_tvOk).setOnClickListener {
            // The name is read here, before goneDialog clears the field.
            val name = findViewById<EditText>(Ids.favorite_view_rlAdd_et).text.toString()
            if (name == "") {
                Toast.makeText(context, context.getString(R.string.play_list_add_et_null), Toast.LENGTH_SHORT).show()
            } else {
                // The Room database does not allow queries on the main thread.
                asyn {
                    val playlist = Playlist(name, "", Date(), Date(), appDatabase!!.playlistDao())
                    playlist.id = appDatabase!!.playlistDao().insert(playlist)
                    uiThread {
                        Playlist.getInstance(null).add(playlist)
                        goneDialog()
                        notifyData()
                    }
                }
            }
        }

        notifyData()
    }

    private fun showDialog() {
        findViewById<RelativeLayout>(Ids.favorite_view_rlAdd).visibility = View.VISIBLE
        findViewById<EditText>(Ids.favorite_view_rlAdd_et).requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun goneDialog() {
        findViewById<RelativeLayout>(Ids.favorite_view_rlAdd).visibility = View.GONE
        findViewById<EditText>(Ids.favorite_view_rlAdd_et).setText("")
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(Ids.favorite_view_rlAdd_et).windowToken, 0)
    }

    /**
     * Offers adding songs to the playlist. Opening and closing are reported through onOpenPopup
     * and onClosePopup.
     */
    private fun openPopup(item: Playlist) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(item.name)
        builder.setItems(arrayOf(context.getString(R.string.favorite_view_popup_add_song))) { _, _ ->
            listFavoriteViewListener?.onClickAddSong(item.id)
        }
        builder.setCancelable(true)
        val alert = builder.create()
        alert.setOnDismissListener { listFavoriteViewListener?.onClosePopup() }
        alert.show()
        listFavoriteViewListener?.onOpenPopup()
    }

    /**
     * Opens the songs of a playlist ("$$$" for the liked tracks) over the home, with the page's
     * click listeners copied over so a tapped song plays the playlist.
     */
    private fun openPlaylist(folder: String) {
        val mFragment = ListMusicFragment.newInstance(0, folder)
        for (onClickFile in onClickFileList) { mFragment.addOnClickFile(onClickFile) }
        val currentFragment = (context as MainActivity).supportFragmentManager.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        currentFragment.fragmentTransaction3(mFragment)
    }

    /**
     * A new adapter each time, so no recycled card keeps the playlist or the "add" look it had.
     */
    private fun createListPlaylist() {
        val adapter = ListPlaylistAdapter(context, listPlaylist)
        adapter.onItemClickListener.add { _, item ->
            when {
                item == null -> showDialog()
                item.id == -1L -> openPlaylist("\$\$\$")
                else -> openPlaylist(item.id.toString())
            }
        }
        adapter.onItemLongClickListener.add { _, item ->
            if (item != null && item.id != -1L) openPopup(item)
        }
        findViewById<RecyclerView>(Ids.favorite_view_rcView).adapter = adapter
    }

    /**
     * Rebuilds the cards from Playlist.getInstance, keeping the current search filter.
     */
    fun notifyData() {
        listPlaylist.clear()
        listPlaylist.add(Playlist(-1L, "Favorite", "", null, null))
        listPlaylist.addAll(Playlist.getInstance(null))
        val text = searchText
        if (!text.isNullOrEmpty()) {
            listPlaylist.retainAll { it.name.toLowerCase().contains(text.toLowerCase()) }
        }
        createListPlaylist()
    }

    fun search(s: String?) {
        searchText = s
        notifyData()
    }

    fun resetData() {
        searchText = null
        notifyData()
    }

    /**
     * Returns 1 when the back press was consumed by closing the name panel, and 0 otherwise.
     */
    override fun onClickBack(): Int {
        if (findViewById<RelativeLayout>(Ids.favorite_view_rlAdd).visibility == View.VISIBLE) {
            goneDialog()
            return 1
        }
        return 0
    }

    /**
     * Opens the playlist with the given id, or the liked tracks for "$$$".
     */
    override fun setSelect(value: String) {
        openPlaylist(value)
    }
}
