/*
 * Read-only after construction. The constructor sets all seven fields without checks, so null
 * strings and zero values pass through as given. getDuration is in milliseconds while
 * ActivityHelper.formatDuration takes seconds, so it must be divided by 1000 first: 75000 gives
 * "01:15".
 */
package com.ixvodex.media.entity;

/**
 * One video row of the MediaStore: duration in milliseconds, size in bytes, data the file path.
 */
public class VideoItem {
    private long id;
    private String data;
    private String album;
    private String artist;
    private String displayName;
    private long duration;
    private long size;

    public VideoItem(long id, String data, String album, String artist, String displayName, long duration, long size) {
        this.id = id;
        this.data = data;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
