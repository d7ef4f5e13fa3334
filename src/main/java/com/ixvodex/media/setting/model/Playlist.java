/*
 * Holds one playlist as an Observable. Its track ids live in list as one string joined by "¥¥",
 * and datas caches the AudioData each id resolves to through DataHolder's music map. Mutators that
 * change the tracks rewrite list, rebuild or replace datas, call setChanged and notifyObservers,
 * then queue a database update through playlistDao. getInstance loads every stored playlist once
 * into a shared static list and seeds a Favorite playlist with id 1 when the table is empty. The
 * date setters and setList(String) persist without notifying, and setId and setName change only
 * the object.
 */
package com.ixvodex.media.setting.model;

import android.text.TextUtils;

import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

public class Playlist extends Observable {
    public long id = 0;
    public String name = "";
    /**
     * Track ids as text, e.g. "5¥¥7" for ids 5 and 7; an empty string means no tracks.
     */
    public String list = "";
    public Date lastListen = null;

    /**
     * May hold null entries when an id has no match in DataHolder's map; getAlbumArt skips them.
     */
    private ArrayList<AudioData> datas = new ArrayList<>();

    /**
     * Must be set before any method that calls update, since the queued update uses it; playlists
     * read by PlaylistDao_Impl.all get it here in getInstance.
     */
    public PlaylistDao playlistDao;

    private static ArrayList<Playlist> instance;

    /**
     * The first call loads the table and fixes the shared list; later calls return that same list
     * and ignore their argument. synchronized keeps two first calls from loading twice.
     */
    public static synchronized ArrayList<Playlist> getInstance(PlaylistDao playlistDao){
        if(instance == null) {
            instance = new ArrayList<>();
            Playlist[] playlists = playlistDao.all();
            if (playlists != null) {
                for (Playlist item : playlists) {
                    item.playlistDao = playlistDao;
                    instance.add(item);
                }
            }
            if(instance.size() == 0){
                // id 1 is the row that PlaylistDao_Impl.getListFavorite reads.
                Playlist favorite = new Playlist(1, "Favorite", "", new Date(), new Date());
                favorite.playlistDao = playlistDao;
                // The Favorite is added to the shared list right after the insert is handed to
                // Utils.INSTANCE.asyn; its id becomes the returned row id whenever that runnable
                // runs.
                Utils.INSTANCE.asyn(new Runnable() {
                    @Override
                    public void run() {
                        favorite.id = playlistDao.insert(favorite);
                    }
                });
                instance.add(favorite);
            }
        }
        return instance;
    }

    public Date addDate = null;

    public Playlist() {

    }

    public Playlist(long id, String name, String list, Date lastListen, Date addDate) {
        this.id = id;
        this.name = name;
        this.list = list;
        this.lastListen = lastListen;
        this.addDate = addDate;
    }

    public Playlist(long id, String name, String list, Date lastListen, Date addDate, PlaylistDao playlistDao) {
        this.id = id;
        this.name = name;
        this.list = list;
        this.lastListen = lastListen;
        this.addDate = addDate;
        this.playlistDao = playlistDao;
    }

    public Playlist(String name, String list, Date lastListen, Date addDate) {
        this.name = name;
        this.list = list;
        this.lastListen = lastListen;
        this.addDate = addDate;
    }

    public Playlist(String name, String list, Date lastListen, Date addDate, PlaylistDao playlistDao) {
        this.name = name;
        this.list = list;
        this.lastListen = lastListen;
        this.addDate = addDate;
        this.playlistDao = playlistDao;
    }

    public void append(Long id){
        // An empty list gives just the id, otherwise a separator is added first: appending 5 then
        // 7 to "" gives "5", then "5¥¥7". Duplicates are not checked.
        list = list.equals("") ? String.valueOf(id) : list + "¥¥" + id;
        // refresh rebuilds every entry of datas from list before observers are told, so they see
        // the new track.
        refresh();
        setChanged();
        notifyObservers();
        update();
    }

    public Date getAddDate() {
        return addDate;
    }

    /**
     * Returns the first non-empty album art, skipping null entries. If none is non-empty, the
     * value from the last non-null item is returned. "null", the mark of no art, is returned only
     * when there is no such item.
     */
    public String getAlbumArt(){
        String albumArt = "null";
        if(datas != null){
            for(AudioData item : datas){
                if(item != null){
                    albumArt = item.getAlbumArt();
                    if(!TextUtils.isEmpty(albumArt)){
                        break;
                    }
                }
            }
        }
        return albumArt;
    }

    public long getId() {
        return id;
    }

    public Date getLastListen() {
        return lastListen;
    }

    public String getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AudioData> listAudioData(){
        return datas;
    }

    public Long[] listId(){
        if(list.equals("")) return null;
        // split takes a regex, but ¥ has no special meaning, so the separator matches literally. A
        // piece that is not a number makes parseLong throw NumberFormatException.
        String[] arr = list.split("¥¥");
        if(arr.length == 0) return  null;
        Long[] ids = new Long[arr.length];
        for (int i = 0; i < ids.length; i++){
            ids[i] = Long.parseLong(arr[i]);
        }
        return ids;
    }

    /**
     * Unknown ids add null, so datas keeps one slot per id and stays index-aligned with listId().
     */
    public void refresh(){
        datas.clear();
        Long[] ids = listId();
        if(ids == null) return;
        for(Long id : ids){
            AudioData audioData = DataHolder.Companion.getInstance().getListMusicById().get(id);
            datas.add(audioData);
        }
    }

    public void remove(int index){
        Long[] ids = listId();
        // An out-of-range index or an empty playlist leaves everything unchanged. For ids [5, 7,
        // 9] and index 1, the two copy loops give [5, 9].
        if(index < 0 || ids == null || ids.length <= index) return;
        if(ids.length == 1) setList(new Long[0]);
        else {
            Long[] remainingIds = new Long[ids.length - 1];
            for (int i = 0; i < index; i++) {
                remainingIds[i] = ids[i];
            }
            for (int i = index; i < remainingIds.length; i++) {
                remainingIds[i] = ids[i + 1];
            }
            setList(remainingIds);
        }
    }

    public void remove(long id){
        Long[] ids = listId();
        if(ids == null || ids.length <= 0) return;
        ArrayList<Long> keptIds = new ArrayList<>();
        for (int i = 0; i < ids.length; i++){
            // ids[i] is a Long and id a long, so this compares values by unboxing. Every
            // occurrence is removed: [5, 7, 5] without 5 leaves [7]. An id not present still
            // rewrites and persists the same list.
            if(ids[i] != id){
                keptIds.add(ids[i]);
            }
        }
        Long[] array = new Long[keptIds.size()];
        for(int i = 0; i < keptIds.size(); i++){
            array[i] = keptIds.get(i);
        }
        setList(array);
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
        update();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastListen(Date lastListen) {
        this.lastListen = lastListen;
        update();
    }

    /**
     * Stores and persists the string only; datas is not refreshed and observers are not notified.
     */
    public void setList(String list) {
        this.list = list;
        update();
    }

    /**
     * Takes ids from the given AudioData and keeps those objects as datas without a map lookup. A
     * null or empty argument clears the list. The argument is copied first, so the live list from
     * listAudioData() may be passed back.
     */
    public void setList(ArrayList<AudioData> datas){
        if (datas != null) datas = new ArrayList<>(datas);
        String result = "";
        if(datas != null && datas.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < datas.size() - 1; i++) {
                stringBuilder.append(datas.get(i).getId());
                stringBuilder.append("¥¥");
            }
            stringBuilder.append(datas.get(datas.size() - 1).getId());
            result = stringBuilder.toString();
        }
        list = result;
        this.datas.clear();
        if(datas != null) {
            this.datas.addAll(datas);
        }
        setChanged();
        notifyObservers();
        update();
    }

    public void setList(Long[] listId){
        String result = "";
        // Null or empty input yields an empty list string; otherwise ids are joined with "¥¥" and
        // no trailing separator, e.g. [5, 9] gives "5¥¥9".
        if(listId != null && listId.length != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < listId.length - 1; i++) {
                stringBuilder.append(listId[i]);
                stringBuilder.append("¥¥");
            }
            stringBuilder.append(listId[listId.length - 1]);
            result = stringBuilder.toString();
        }
        list = result;
        refresh();
        setChanged();
        notifyObservers();
        update();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Runs playlistDao.update on this object through Utils.INSTANCE.asyn, so the row is matched by
     * the id held when the runnable runs.
     */
    public void update() {
        Utils.INSTANCE.asyn(new Runnable() {
            @Override
            public void run() {
                playlistDao.update(Playlist.this);
            }
        });
    }
}
