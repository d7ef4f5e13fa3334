/*
 * Holds a per-track listening record with play count, rating, last-listen time and album art,
 * keyed by id. The first getInstance call loads all records from FavoriteDao into a shared cache
 * and then builds likedTracks from it. refreshLiked keeps only records with a positive rating and
 * orders them by rating, then by id. setRate does not rebuild that list, so callers must call
 * refreshLiked afterwards. Setters other than setId write the whole record through update.
 */
package com.ixvodex.media.setting.model;

import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Favorite {
    private static ArrayList<Favorite> instance;
    /**
     * Cleared and refilled in place, so holders of this reference see each rebuild.
     */
    public static ArrayList<Favorite> likedTracks = new ArrayList<Favorite>();
    public FavoriteDao favoriteDao;
    public long id = 0;
    public int listenCount = 0;
    public float rate = 0;
    public Date lastListen = null;
    public String albumArt = null;

    public Favorite(int listenCount, float rate, Date lastListen, String albumArt) {
        this.listenCount = listenCount;
        this.rate = rate;
        this.lastListen = lastListen;
        this.albumArt = albumArt;
    }

    public Favorite() {
    }

    public Favorite(long id, int listenCount, float rate, Date lastListen, String albumArt) {
        this.id = id;
        this.listenCount = listenCount;
        this.rate = rate;
        this.lastListen = lastListen;
        this.albumArt = albumArt;
    }

    // Returns the first album art path among liked tracks that is not "null".
    public static String getAlbumArt(DataHolder dataHolder) {
        // The string "null" is returned for an empty liked list and when no liked track has art.
        String path;
        if (likedTracks != null) {
            if (likedTracks.size() == 0) {
                return "null";
            }
            // The list is ordered by rating, highest first, so the art comes from the
            // highest-rated track that has any.
            for (Favorite fav : likedTracks
            ) {
                // A liked track no longer in the library is skipped.
                AudioData track = dataHolder.getListMusicById().get(fav.id);
                if (track == null) continue;
                path = track.getAlbumArt();
                if (path.equals("null")) continue;
                return path;
            }
        }
        return "null";
    }

    /**
     * Only the first call reads the store; a null array from all() leaves the cache empty.
     */
    public synchronized static ArrayList<Favorite> getInstance(FavoriteDao favoriteDao) {
        if (instance == null) {
            instance = new ArrayList<>();
            Favorite[] favArray = favoriteDao.all();

            if (favArray != null) {
                for (Favorite fav : favArray
                ) {
                    fav.favoriteDao = favoriteDao;
                    instance.add(fav);
                }
            }
            refreshLiked();
        }

        return instance;
    }

    /**
     * Before getInstance has run, this leaves likedTracks empty.
     */
    public static void refreshLiked() {
        likedTracks.clear();
        if (instance != null) {
            for (Favorite fav : instance) {
                if (fav.getRate() > 0)
                    likedTracks.add(fav);
            }
        }
        // Sorts by rate descending and breaks ties by id descending. For example, entries (id 3,
        // rate 5), (id 9, rate 5) and (id 1, rate 4) sort as id 9, id 3, id 1.
        Collections.sort(likedTracks, new Comparator<Favorite>() {
            @Override
            public int compare(Favorite o1, Favorite o2) {
                if (o1.getRate() > o2.getRate())
                    return -1;
                else if (o1.getRate() < o2.getRate())
                    return 1;

                if (o1.getId() > o2.getId())
                    return -1;
                else
                    return 1;
            }
        });
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public long getId() {
        return id;
    }

    public Date getLastListen() {
        return lastListen;
    }

    public int getListenCount() {
        return listenCount;
    }

    public float getRate() {
        return rate;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
        update();
    }

    /**
     * Does not call update, unlike the other setters.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLastListen(Date lastListen) {
        this.lastListen = lastListen;
        update();
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
        update();
    }

    /**
     * Writes the record but does not call refreshLiked, so likedTracks keeps its old membership
     * and order until refreshLiked runs.
     */
    public void setRate(float rate) {
        this.rate = rate;
        update();
    }

    @Override
    public String toString() {
        return "Favorite{" +
                "id=" + id +
                ", listenCount=" + listenCount +
                ", rate=" + rate +
                ", lastListen=" + lastListen +
                ", albumArt='" + albumArt + '\'' +
                ", favoriteDao=" + favoriteDao +
                '}';
    }

    /**
     * Wraps the DAO update in a Runnable for Utils.INSTANCE.asyn; it needs favoriteDao, which
     * getInstance attaches to each loaded record.
     */
    public void update() {
        Utils.INSTANCE.asyn(new Runnable() {
            @Override
            public void run() {
                favoriteDao.update(Favorite.this);
            }
        });
    }
}
