/*
 * ListAudioView shows audio in a single RecyclerView (listAudioFile) and swaps its adapter by
 * type. Type 4 gives a flat, name-sorted list of every AudioData, where each row has an options
 * popup. Other types give one row per map key, and tapping a row opens a ListMusicFragment through
 * fragmentTransaction3. setFileList builds the adapters, while notifyData refills the same backing
 * lists and redraws whatever adapter is already attached. setSelect and onClickBack move between
 * one folder's files (currentState 1) and a three-column folder grid (currentState 0). File taps
 * are forwarded to each listener in onClickFileList.
 */
package com.ixvodex.media.view

import android.arch.persistence.room.Room
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.adapter.ListAudioView234Adapter
import com.ixvodex.media.adapter.ListAudioView234AdapterListener
import com.ixvodex.media.adapter.ListAudioViewLibraryAdapter
import com.ixvodex.media.adapter.ListAudioViewLibraryAdapterListener
import com.ixvodex.media.entity.ItemHome234
import com.ixvodex.media.fragment.BaseFragment
import com.ixvodex.media.fragment.ListMusicFragment
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.setting.model.AppDatabase
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.HomeListItemDecoration
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.asynWait
import com.ixvodex.media.utils.uiThread
import java.io.File

class ListAudioView : FolderView {
    /**
     * Grouped rows for types other than 4, one ItemHome234 per map key. The 234 adapter holds this
     * same list object, so notifyData can refill it in place.
     */
    private val listAudioHome234 = ArrayList<ItemHome234>()
    /**
     * Flat list for type 4, shared with listAudioLibraryAdapter. The delete action removes rows
     * from it directly before refreshing the adapter.
     */
    internal val listAudio = ArrayList<AudioData>()
    private var listAudio234Adapter: ListAudioView234Adapter? = null
    internal var listAudioLibraryAdapter: ListAudioViewLibraryAdapter? = null
    var listAudioViewListener: ListAudioViewListener? = null
    /**
     * The options popup most recently opened by onClickMore; each new call replaces it, and
     * several popup actions dismiss it.
     */
    internal var popupWindow : PopupWindow? = null
    internal var baseApplication: BaseApplication? = null
    /**
     * Room database built in init. The popup reads favourites from it and passes its playlist dao
     * to Playlist.getInstance.
     */
    internal var appDatabase : AppDatabase? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * This is the only constructor that sets listAudioViewListener. With the others it stays null,
     * so popup open and close events reach no one.
     */
    constructor(context: Context, listAudioViewListener: ListAudioViewListener) : super(context) {
        this.listAudioViewListener = listAudioViewListener
        init(context)
    }

    /**
     * Flattens every map value into listAudio, sorts it, and installs a library adapter on the
     * list. Row taps go to every onClickFile with an empty folder string. For example,
     * {"a":[x,y],"b":[z]} gives three rows ordered by displayName.
     */
    private fun createListAudioFileAll(context: Context, listFiles: HashMap<String, ArrayList<AudioData>>) {
        listAudio.clear()
        for( item in listFiles ){
            val list = item.value
            for ( file in list ) { listAudio.add(file) }
        }
        // HashMap iteration order is not defined, so this sort is what fixes the row order; a list
        // of zero or one item is left as is.
        if (listAudio.size > 1) listAudio.sortBy { item -> item.displayName }

        listAudioLibraryAdapter = ListAudioViewLibraryAdapter(context, listAudio, object : ListAudioViewLibraryAdapterListener {
            override fun onClick(item: AudioData?) { for (onClickFile in onClickFileList) { onClickFile.onClick(item!!, type, "") }
            }

            // Builds a full-screen popup for one item with favourite, add-to-playlist, share,
            // delete and close actions. All handlers capture this item and this popupView.
            override fun onClickMore(item: AudioData?) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.view_popup_list_library, null)

                popupView.findViewById<TextView>(Ids.view_popup_list_library_tvName).typeface = baseApplication!!.baseTypeface.medium
                popupView.findViewById<TextView>(Ids.view_popup_list_library_love_tv).typeface = baseApplication!!.baseTypeface.regular
                popupView.findViewById<TextView>(Ids.view_popup_list_library_add_tv).typeface = baseApplication!!.baseTypeface.regular
                popupView.findViewById<TextView>(Ids.view_popup_list_library_share_tv).typeface = baseApplication!!.baseTypeface.regular

                // The favourite ids are read inside asynWait, and the heart icon is changed only
                // inside uiThread, because the view must be touched on the UI thread.
                asynWait { val favoriteIds = appDatabase?.playlistDao()?.getListFavorite()
                    // An item counts as favourite when its id, as decimal text, is one of the
                    // "¥¥"-separated ids in the string from getListFavorite. A null or empty string
                    // means not favourite.
                    val isFavorite = if (favoriteIds != null && favoriteIds != "" && favoriteIds.split("¥¥").contains(item?.id.toString())) true else false
                    uiThread {
                        if (isFavorite) popupView.findViewById<ImageView>(Ids.view_popup_list_library_love_iv).setImageResource(R.drawable.ic_favorite_black_48dp)
                        else popupView.findViewById<ImageView>(Ids.view_popup_list_library_love_iv).setImageResource(R.drawable.ic_favorite_border_black_48dp)
                    }
                }

                popupView.findViewById<TextView>(Ids.view_popup_list_library_tvName).text = item?.displayName

                // A tap anywhere on the popup's root layout closes it.
                popupView.findViewById<RelativeLayout>(Ids.view_popup_list_library_rlAll).setOnClickListener {
                    popupWindow?.dismiss()
                }

                // Shows a dialog listing the entries of Playlist.getInstance(null); choosing one
                // appends this item's id to that playlist.
                popupView.findViewById<LinearLayout>(Ids.view_popup_list_library_add).setOnClickListener {
                    if (item == null) return@setOnClickListener
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(context.getString(R.string.list_audio_library_popup_add_playlist))
                    builder.setAdapter(ArrayAdapter(context,
                        R.layout.select_dialog_item_material, Playlist.getInstance(null)), DialogInterface.OnClickListener { _, which ->
                        val pl: Playlist
                        if (item != null) {
                            // The chosen index is checked against the list's current size, and an
                            // index past the end does nothing.
                            if (Playlist.getInstance(null).size <= which) {
                                return@OnClickListener
                            }
                            pl = Playlist.getInstance(null).get(which)
                            asynWait {
                                // The append runs inside asynWait; the toast naming the playlist
                                // and the popup dismissal follow in uiThread.
                                pl.append(item.id)
                                uiThread {
                                    Toast.makeText(
                                        context, context.getString(R.string.list_audio_library_popup_add_playlist_msg) + " " + pl.name,
                                        Toast.LENGTH_SHORT).show()
                                    popupWindow?.dismiss()
                                }
                            }
                        }
                    })
                    builder.setCancelable(true)
                    val alert = builder.create()
                    alert.show()
                }

                // Favourite state is read again at tap time instead of reusing the value used for
                // the icon, so repeated taps alternate between append and remove.
                popupView.findViewById<LinearLayout>(Ids.view_popup_list_library_love).setOnClickListener {
                    if (item == null) return@setOnClickListener
                    asyn { val favoriteIds = appDatabase?.playlistDao()?.getListFavorite()
                        var isFavorite = if (favoriteIds != null && favoriteIds != "" && favoriteIds.split("¥¥").contains(item.id.toString())) true else false
                        if (isFavorite) {
                            // The favourites list is the playlist whose id is 1, found by
                            // filtering all playlists.
                            val playlist = Playlist.getInstance(appDatabase?.playlistDao()).filter { it.id == 1L }.firstOrNull()
                            playlist?.remove(item.id)
                            uiThread {
                                popupView.findViewById<ImageView>(Ids.view_popup_list_library_love_iv)?.setImageResource(R.drawable.ic_favorite_border_black_48dp)
                                Toast.makeText(
                                    context, context.getString(R.string.list_audio_library_popup_love_msg_remove),
                                    Toast.LENGTH_SHORT).show() }
                        } else {
                            val playlist = Playlist.getInstance(appDatabase?.playlistDao()).filter { it.id == 1L }.firstOrNull()
                            playlist?.append(item.id)
                            uiThread { popupView.findViewById<ImageView>(Ids.view_popup_list_library_love_iv)?.setImageResource(R.drawable.ic_favorite_black_48dp)
                                Toast.makeText(
                                    context, context.getString(R.string.list_audio_library_popup_love_msg),
                                    Toast.LENGTH_SHORT).show() }
                        } } }

                // Share shows only a toast message.
                popupView.findViewById<LinearLayout>(Ids.view_popup_list_library_share).setOnClickListener {
                    Toast.makeText(
                        context, context.getString(R.string.list_audio_library_popup_share_msg),
                        Toast.LENGTH_SHORT).show()
                }

                popupView.findViewById<TextView>(Ids.view_popup_list_library_tvClose).setOnClickListener { popupWindow?.dismiss() }

                // Asks for confirmation before deleting. The popup is dismissed as soon as the
                // dialog appears, so the answer is handled after the popup is gone.
                popupView.findViewById<LinearLayout>(Ids.view_popup_list_library_delete).setOnClickListener {
                    if (item == null) return@setOnClickListener
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(context.getString(R.string.delete_dialog_confirm_title))
                    builder.setMessage(context.getString(R.string.delete_dialog_confirm_msg))
                    builder.setNegativeButton("No", DialogInterface.OnClickListener { _, _ -> })
                    builder.setPositiveButton("Yes", DialogInterface.OnClickListener { _, _ ->
                        val fileUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.id)
                        context.contentResolver.delete(fileUri, null, null)
                        val file: File = File(item.data)
                        // Deleting canonicalFile removes the target the path resolves to. If the
                        // path was a link it still exists afterwards, so the second check deletes
                        // the link itself.
                        if (file.exists()) file.canonicalFile.delete()
                        if (file.exists()) file.delete()
                        // Removing from listAudio updates the adapter's data, since the adapter
                        // shares that list.
                        listAudio.remove(item)
                        listAudioLibraryAdapter?.notifyDataSetChanged()
                    })
                    builder.setCancelable(false)
                    val alert = builder.create()
                    alert.show()
                    popupWindow?.dismiss()
                }

                // The popup fills the screen, centred over the list. onOpenPopup fires after it is
                // shown, and onClosePopup fires on every dismissal, whichever action caused it.
                popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow?.setAnimationStyle(R.style.PopupWindowAnimation)
                popupWindow?.showAtLocation(findViewById<RecyclerView>(Ids.listAudioFile), Gravity.CENTER, 0, 0)
                popupWindow?.setOnDismissListener {
                    listAudioViewListener?.onClosePopup()
                }
                listAudioViewListener?.onOpenPopup()
            }
        })
        // Attaches a linear layout, the divider decoration and the new adapter to the single list
        // view.
        findViewById<RecyclerView>(Ids.listAudioFile).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(Ids.listAudioFile).addItemDecoration(HomeListItemDecoration(this@ListAudioView.context))
        findViewById<RecyclerView>(Ids.listAudioFile).adapter = listAudioLibraryAdapter
        findViewById<RecyclerView>(Ids.listAudioFile).adapter!!.notifyDataSetChanged()
    }

    /**
     * Builds one ItemHome234 per map key. The key becomes the name, and the row holds the same
     * ArrayList object as the map value.
     */
    fun createListAudio234(listFiles: HashMap<String, ArrayList<AudioData>>, type: Int) {
        listAudioHome234.clear()

        for( item in listFiles ){
            val list = item.value
            var home = ItemHome234()
            home.name = item.key
            home.list = list
            listAudioHome234.add(home)
        }

        // Type 1 sorts by the lower-cased last path segment of the key; other types sort by the
        // raw key, which is case-sensitive. For example, "/m/Rock" and "/z/alpha" sort by "rock"
        // and "alpha", so "/z/alpha" comes first.
        if (listAudioHome234.size > 1) listAudioHome234.sortBy { if (type == 1) File(it.name).name.toLowerCase() else it.name }

        listAudio234Adapter = ListAudioView234Adapter(context, listAudioHome234, type, object : ListAudioView234AdapterListener{
            // Opens a ListMusicFragment for the group with every onClickFile attached. The outer
            // loop repeats this once per listener, so nothing opens when onClickFileList is empty.
            override fun onClick(item: ItemHome234) {
                for (onClickFile in onClickFileList) {
                    val mFragment = ListMusicFragment.newInstance(type, item.name)
                    for (onClickFile in onClickFileList)  { mFragment.addOnClickFile(onClickFile) }
                    fragmentTransaction3((context as MainActivity), mFragment)
                }
            }
        })
        findViewById<RecyclerView>(Ids.listAudioFile).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(Ids.listAudioFile).addItemDecoration(HomeListItemDecoration(context))
        findViewById<RecyclerView>(Ids.listAudioFile).adapter = listAudio234Adapter
        findViewById<RecyclerView>(Ids.listAudioFile).adapter!!.notifyDataSetChanged()
    }

    /**
     * Shows the files of currentFolder, which must already be set (setSelect does this). Taps on
     * the listed child views send the item, type and currentFolder to every listener.
     */
    fun createListAudioFile(context: Context, listData: ArrayList<AudioData>) {
        val adapter = ListAudioFileAdapter(view.findViewById<RecyclerView>(Ids.listAudioFile), context, listData, type, currentFolder!!)
        adapter.onItemClickListener.add { v, item ->
            when (v.id) {
                R.id.audioImage ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
                // The options button has no action in this view.
                R.id.btnFileOption -> {}
                R.id.fileName ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
                R.id.fileSize ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
                R.id.fileType ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
                R.id.guideline ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
                R.id.linearLayoutMusicFile ->
                    for (onClickFile in onClickFileList) {
                        onClickFile.onClick( item, type, currentFolder!!)
                    }
            }
        }
        view.findViewById<RecyclerView>(Ids.listAudioFile).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(Ids.listAudioFile).adapter = adapter
    }

    /**
     * Shows folders in a three-column grid. Each pair is a folder key and its file count, and a
     * tap opens a ListMusicFragment for that key.
     */
    fun createListAudioFolder(context: Context, listData: List<Pair<String, Int>>, type: Int) {
        val adapter =
            ListAudioFolderAdapter(view.findViewById<RecyclerView>(Ids.listAudioFile), context, listData, type)
        adapter.onItemClickListener.add { v, item ->
            val mFragment = ListMusicFragment.newInstance(type, item.first)
            for (onClickFile in onClickFileList)  { mFragment.addOnClickFile(onClickFile) }
            fragmentTransaction3((context as MainActivity), mFragment)
        }
        // The grid uses three columns, unlike the single column used for files and groups.
        view.findViewById<RecyclerView>(Ids.listAudioFile).layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(Ids.listAudioFile).adapter = adapter
    }

    /**
     * Replaces the fragment in mainFrameHolder with nextFragment and adds the change to the back
     * stack. The current fragment must be a BaseFragment, or the cast throws.
     */
    fun fragmentTransaction3(activity: MainActivity, nextFragment: BaseFragment) {
        val currentFragment = activity.supportFragmentManager.findFragmentById(R.id.mainFrameHolder) as BaseFragment
        // The service reference is handed over before the transaction, so the new fragment has it
        // when it is attached.
        nextFragment.mService = activity.mService
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The outgoing fragment is notified before the replace is committed.
        currentFragment.onStackedOver()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )

        transaction.replace(R.id.mainFrameHolder, nextFragment)
        transaction.addToBackStack(null).commit()
        // Running pending transactions straight away attaches nextFragment before onStackedonTop
        // is called on it.
        activity.supportFragmentManager.executePendingTransactions()
        nextFragment.onStackedonTop()
    }

    /**
     * Called from every constructor. It builds the database, inflates list_audio_file into this
     * view, and starts a recent-listen query on the activity's database. The context must be a
     * MainActivity for that cast.
     */
    protected fun init(context: Context) {
        baseApplication = context.applicationContext as BaseApplication
        appDatabase = Room.databaseBuilder(
            context,
            AppDatabase::class.java, "database"
        ).build()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated layout to this view, so the findViewById calls in
        // this view can find listAudioFile.
        view = inflater.inflate(R.layout.list_audio_file, this, true)

        asyn {
            val mainActivity = context as MainActivity
            mainActivity.appDatabase?.favoriteDao()?.listRecentListen()
        }
    }

    /**
     * Refills listAudio or listAudioHome234 without building a new adapter and redraws the adapter
     * already attached. The type must match the one used in the last setFileList, so the attached
     * adapter is the one reading the refilled list. For example, type 4 refills the flat list that
     * the library adapter reads.
     */
    fun notifyData(listFiles: HashMap<String, ArrayList<AudioData>>, type: Int) {
        this.listFiles = listFiles
        this.currentState = 0
        this.type = type
        if (type == 4) {
            listAudio.clear()
            for( item in listFiles ){
                val list = item.value
                for ( file in list ) { listAudio.add(file) }
            }
            if (listAudio.size > 1) listAudio.sortBy { item -> item.displayName }
        } else {
            listAudioHome234.clear()

            for( item in listFiles ){
                val list = item.value
                var home = ItemHome234()
                home.name = item.key
                home.list = list
                listAudioHome234.add(home)
            }

            if (listAudioHome234.size > 1) listAudioHome234.sortBy { if (type == 1) File(it.name).name.toLowerCase() else it.name }
        }
        // Throws if no adapter has been attached yet.
        findViewById<RecyclerView>(Ids.listAudioFile).adapter!!.notifyDataSetChanged()
    }


    /**
     * Returns 1 when it handled back by leaving a folder's file list for the folder grid, and 0
     * when there was nothing to go back to. Each pair is a key and its file count; for example,
     * {"/x/Rock":[a,b]} gives ("/x/Rock",2).
     */
    override fun onClickBack(): Int {
        if (currentState == 1) {
            createListAudioFolder(
                context, listFiles!!.keys.sortedBy { if (type == 1) File(it).name.toLowerCase() else it.toLowerCase() }.map { Pair(it, listFiles!![it]!!.size) }, type
            )
            currentState = 0
            // currentFolder is cleared so that it refers to no folder while the grid is shown.
            currentFolder = null
            return 1
        }
        return 0
    }

    /**
     * Entry point for new data. It resets currentState to 0 and builds the flat list for type 4 or
     * the grouped list for any other type.
     */
    fun setFileList(listFiles: HashMap<String, ArrayList<AudioData>>, type: Int) {
        this.listFiles = listFiles
        this.currentState = 0
        this.type = type
        if (type == 4) {
            createListAudioFileAll(context, listFiles)
        } else {
            createListAudio234(listFiles, type)
        }
    }

    /**
     * Does nothing for a key that is not in listFiles, leaving currentState and currentFolder
     * unchanged.
     */
    override fun setSelect(folder: String) {
        if (listFiles!![folder] != null) {
            // currentFolder is set first, because the files' adapter takes it.
            currentFolder = folder
            createListAudioFile(context, listFiles!![folder]!!)
            // Setting state 1 lets onClickBack return to the folder grid.
            currentState = 1
        }
    }
}
