/*
 * Builds the player screen's five swipeable pages (album art, equalizer, bass booster, visualizer
 * and lyrics) and keeps each page's view once it is made. A page is built the first time the pager
 * asks for it. While it is built, its key views are handed to the owning PlayerFragment, which
 * keeps them in its own fields and drives them from there. The art page also loads album art into
 * the fragment's image target. It starts or stops the disc rotation to match playback, and swaps
 * the disc for an ad banner once the ad loads. The fragment must be attached when a page is first
 * built, because its context is read with !!.
 */
package com.ixvodex.media.fragment

import android.content.Intent
import android.graphics.Paint
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alnolor.base.ads.AdsListener
import com.alnolor.base.ads.BannerExt
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.EqSelectActivity
import com.ixvodex.media.view.BoosterSetting
import com.ixvodex.media.view.EqSettingListener
import com.ixvodex.media.view.EqTabSetting
import com.ixvodex.media.view.SettingTab
import com.ixvodex.media.visualizer.renderer.BarGraphRenderer

class InformationPagerAdapter(val playerFragment: PlayerFragment) : PagerAdapter() {
    /**
     * Page views keyed by pager position. Entries are never removed, so each page is built at most
     * once per adapter. Later requests re-add the same instance.
     */
    private val mapViewgroup = hashMapOf<Int, ViewGroup>()
    val onItemClickListener = arrayListOf<(view: View, value: String) -> Unit>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key object is its own view, so an identity check is enough to match them.
        return view === `object`
    }

    override fun getCount(): Int {
        // A fixed count, so the pager only asks for positions 0 to 4, which match the titles
        // below.
        return 5
    }

    override fun getPageTitle(positionTab: Int): CharSequence {
        // Any position outside 0 to 4 gets an empty title instead of an error.
        return when(positionTab) {
            0 -> "Art"
            1 -> "Equalizer"
            2 -> "Bass"
            3 -> "Visualizer"
            4 -> "Lyric"
            else -> ""
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v: ViewGroup
        // When a page is reused, the fragment fields are not wired again. They still point at
        // views inside this cached instance.
        if (mapViewgroup.containsKey(position)) {
            v = mapViewgroup[position]!!
            if (v is EqTabSetting) {
                // The cached equalizer page outlives detach and reattach, so it is asked to update
                // each time it comes back.
                v.updateCurrent()
            }
        } else {
            if (position == 1) {
                v =
                        playerFragment.context!!.let { EqTabSetting(it) }
                // The fragment keeps this reference so it can reach the equalizer page from
                // outside the pager.
                playerFragment.eqTabSetting = v
                v.eqSettingListener = object : EqSettingListener {
                    override fun onClickSelectEq() {
                        val intent = Intent(playerFragment.activity, EqSelectActivity::class.java)
                        // The fragment can tell this EqSelectActivity result apart in
                        // onActivityResult by request code 1234.
                        playerFragment.startActivityForResult(intent, 1234)
                    }
                }
            } else if (position == 2) {
                v =
                        playerFragment.context!!.let { BoosterSetting(it) }
            } else if (position == 3) {
                v =
                        LayoutInflater.from(playerFragment.activity)
                                .inflate(R.layout.spectrum_layout, container, false) as ViewGroup
                playerFragment.visualizerView = v.findViewById(R.id.visualizerView)
                // Existing renderers are cleared before the bar graph is added, so only this one
                // renderer is attached.
                playerFragment.visualizerView!!.clearRenderers()
                playerFragment.visualizerView!!.addRenderer(BarGraphRenderer(8, Paint(), false))
            } else if (position == 4) {
                v =
                        LayoutInflater.from(playerFragment.activity)
                                .inflate(R.layout.lyric_music, container, false) as ViewGroup
                playerFragment.lyric = v.findViewById(R.id.lyric)
                val lyricView = playerFragment.lyric
                if (lyricView != null) {
                    // If the application or its typeface is null, null is passed as the typeface.
                    lyricView.typeface = playerFragment.baseApplication?.baseTypeface?.regular
                }
            } else if (position == 5) {
                v =
                        playerFragment.context!!.let { SettingTab(it) }
            } else {
                // Position 0 lands here, as does any position not matched above.
                v =
                        LayoutInflater.from(playerFragment.activity).inflate(R.layout.rotate_album, container, false) as ViewGroup
                playerFragment.imgAlbum = v.findViewById(R.id.imgAlbum)
                playerFragment.imgDiscQue = v.findViewById(R.id.imgDiscQue)
                playerFragment.rlAds = v.findViewById(R.id.rotate_album_rlAds)
                playerFragment.tvArtName = v.findViewById(R.id.rotate_album_tvName)
                playerFragment.tvArtArtist = v.findViewById(R.id.rotate_album_tvArtist)
                // findViewById can return null when the layout lacks an id, so each view is
                // checked before use.
                if (playerFragment.tvArtName != null) {
                    playerFragment.tvArtName!!.setTypeface(playerFragment.baseApplication?.baseTypeface?.regular)
                }
                if (playerFragment.tvArtArtist != null) {
                    playerFragment.tvArtArtist!!.setTypeface(playerFragment.baseApplication?.baseTypeface?.medium)
                }
                // The track name and artist may already sit in the fragment from before this page
                // existed. Copying them here fills in the new views.
                if (playerFragment.artName != null && playerFragment.tvArtName != null) {
                    playerFragment.tvArtName!!.setText(playerFragment.artName)
                }
                if (playerFragment.artArtist != null && playerFragment.tvArtArtist != null) {
                    playerFragment.tvArtArtist!!.setText(playerFragment.artArtist)
                }
                // When there is current track data, its art is loaded circle-cropped into the
                // fragment's target. Otherwise the disc drawable is loaded, but only if the album
                // image view exists.
                if (playerFragment.myActivity != null && playerFragment.myActivity!!.currentData != null && playerFragment.myActivity!!.currentData!!.albumArt != "null") {
                    Glide.with(playerFragment.context!!)
                            .load(playerFragment.myActivity!!.currentData!!.albumArt!!)
                            .apply(RequestOptions.circleCropTransform())
                            .into(playerFragment.simpleTarget!!)
                } else if (playerFragment.imgAlbum != null) {
                    Glide.with(playerFragment.context!!)
                            .load(R.drawable.ic_disc)
                            .apply(RequestOptions.circleCropTransform())
                            .into(playerFragment.simpleTarget!!)
                }
                // The rotation is set once, to match playback at build time. With no service, the
                // animation is left as it is.
                if (playerFragment.mService != null) {
                    if (playerFragment.mService!!.isPlaying) {
                        playerFragment.imgAlbum?.startAnimationExt()
                    } else {
                        playerFragment.imgAlbum?.clearAnimation()
                    }
                }

                playerFragment.thumbnailAds = v.findViewById(R.id.rotate_album_thumbnailAds)
                // This listener runs when the banner reports that an ad has loaded.
                v.findViewById<BannerExt>(R.id.rotate_album_thumbnailAds).setAdsListener(object : AdsListener {
                    override fun onLoaded() {
                        // Once an ad is shown, hide the spinning disc in its place
                        if (playerFragment.imgAlbum != null && playerFragment.imgAlbum!!.visibility == View.VISIBLE) {
                            playerFragment.imgAlbum?.clearAnimation()
                            playerFragment.imgAlbum?.visibility = View.GONE
                            playerFragment.imgDiscQue?.visibility = View.GONE
                        }

                        // The ad container is only shown if it was INVISIBLE. A GONE container
                        // stays hidden.
                        if (playerFragment.rlAds != null && playerFragment.rlAds!!.visibility == View.INVISIBLE) {
                            playerFragment.rlAds?.visibility = View.VISIBLE
                        }
                    }
                })
            }

            // Only newly built pages are stored. The reuse path already came from this map.
            mapViewgroup.put(position, v)
        }
        // Both paths attach the view here. A reused view must already have been removed by
        // destroyItem, or adding it again would fail because it still has a parent.
        container.addView(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The view is only detached. The map keeps it so it can be added back later.
        container.removeView(`object` as View)
    }
}
