/*
 * Supplies a ViewPager with five fixed pages: a song list, a favorites view, and three more song
 * lists, each filled from DataHolder lists and wired to the same file-click callback. All page
 * views are built once in init and reused, so instantiateItem attaches a stored view and
 * destroyItem only detaches it. isViewFromObject can therefore compare by identity. The first two
 * pages also get listeners that fade a background view in the host ListFile fragment in or out as
 * their popups open or close. The favorites page starts AddSongActivity for a result through that
 * same fragment.
 */
package com.ixvodex.media.fragment

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.AddSongActivity
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.view.FolderView
import com.ixvodex.media.view.ListAudioView
import com.ixvodex.media.view.ListAudioViewListener
import com.ixvodex.media.view.ListFavoriteView
import com.ixvodex.media.view.ListFavoriteViewListener

/**
 * listFile serves both as the owner of the fading background view and as the fragment that
 * receives the AddSongActivity result, so requireView throws if a popup opens or closes while the
 * fragment has no view.
 */
class ViewPagerListItemAdapter(val context: Context, val callback: FolderView.OnClickFile, val listFile: ListFile) : PagerAdapter() {
    /**
     * Read only during init to hand each song list its source list, so a later change in which
     * list DataHolder holds is not picked up by this adapter.
     */
    val dataHolder = DataHolder.getInstance()
    /**
     * Index order is fixed: 0 is a ListAudioView, 1 the ListFavoriteView, 2 to 4 ListAudioViews;
     * the casts in init and the positions in getPageTitle both depend on this order.
     */
    val listView = ArrayList<FolderView>()

    init {
        listView.add(ListAudioView(context, object : ListAudioViewListener {
            override fun onOpenPopup() {
                // Fades the background to full opacity over 400 ms; visibility is set to VISIBLE
                // when the animation starts, because a GONE view draws nothing and the fade would
                // not show.
                listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).animate().setDuration(400).alpha(1f).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: Animator) {
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                }).start()
            }

            override fun onClosePopup() {
                // Fades the background to transparent over 400 ms and hides it only in
                // onAnimationEnd, so it stays drawn while fading and then stops taking layout
                // space and touches.
                listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).animate().setDuration(400).alpha(0f).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).visibility = View.GONE
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                }).start()
            }

        }))
        // Gets the same background fade handlers as the first page, plus the add-song action that
        // the plain song lists lack.
        listView.add(ListFavoriteView(context, object : ListFavoriteViewListener {
            override fun onOpenPopup() {
                listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).animate().setDuration(400).alpha(1f).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: Animator) {
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                }).start()
            }

            // Starting through listFile rather than the context sends the result to that
            // fragment's onActivityResult with request code 1235; the playlist id travels under
            // the "playlistId" extra key, which the receiving activity must read with the same
            // key.
            override fun onClickAddSong(playlistId: Long) {
                val intent = Intent(context, AddSongActivity::class.java)
                intent.putExtra("playlistId", playlistId)
                listFile.startActivityForResult(intent, 1235)
            }

            override fun onClosePopup() {
                listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).animate().setDuration(400).alpha(0f).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        listFile.requireView().findViewById<View>(Ids.fragment_list_file_background).visibility = View.GONE
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                }).start()
            }
        }))
        // Pages 2 to 4 have no popup listener, so their popups never fade the background; the
        // lines below give pages 0, 2, 3 and 4 a DataHolder list with an integer argument, while
        // page 1 gets no list here, and all five share one click callback.
        listView.add(ListAudioView(context))
        listView.add(ListAudioView(context))
        listView.add(ListAudioView(context))
        (listView[0] as ListAudioView).setFileList(dataHolder.listMusicByName, 4)
        (listView[2] as ListAudioView).setFileList(dataHolder.listMusicByAlbum, 3)
        (listView[3] as ListAudioView).setFileList(dataHolder.listMusicByArtist, 2)
        (listView[4] as ListAudioView).setFileList(dataHolder.listMusicByFolder, 1)
        (listView[0] as ListAudioView).addOnClickFile(callback)
        (listView[1] as ListFavoriteView).addOnClickFile(callback)
        (listView[2] as ListAudioView).addOnClickFile(callback)
        (listView[3] as ListAudioView).addOnClickFile(callback)
        (listView[4] as ListAudioView).addOnClickFile(callback)
    }

    /**
     * Titles follow the listView index order; any position outside 0 to 4 returns null, though
     * getCount keeps the pager within that range.
     */
    override fun getPageTitle(position: Int): String? {
        return when (position) {
            0 -> context.getString(R.string.home_bottom_bar_title_library)
            1 -> context.getString(R.string.home_bottom_bar_title_playlist)
            2 -> context.getString(R.string.home_bottom_bar_title_album)
            3 -> context.getString(R.string.home_bottom_bar_title_artist)
            4 -> context.getString(R.string.home_bottom_bar_title_folder)
            else -> null
        }
    }

    /**
     * Only detaches the view from the pager; it stays in listView with its state, so
     * instantiateItem can attach the same instance again later.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * Must match the five views added in init, since instantiateItem indexes listView directly and
     * a larger count would go out of bounds.
     */
    override fun getCount(): Int {
        return 5
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Adds the page view at the given position to the collection.
     * @param collection View group
     * @param position Page position
     * @return Page view at position
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Android's addView throws if the child still has a parent, so this relies on destroyItem
        // having removed the view before the pager asks for the page again.
        collection.addView(listView[position])
        return listView[position]
    }
}
