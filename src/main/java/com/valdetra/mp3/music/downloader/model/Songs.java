/*
 * Serializable song record shared by the search tabs, the download dialog and the downloaded-songs
 * screen; it only stores values.
 */
package com.valdetra.mp3.music.downloader.model;

import java.io.Serializable;

public class Songs implements Serializable {
    /**
     * On the downloaded-songs screen this holds the file name.
     */
    private String title;
    /**
     * On the video tab this is built as the domain plus the video id; for downloaded files it is
     * the file's path.
     */
    private String mp3url;
    private String songname;
    private String artistname;
    /**
     * Display length text such as "3:35"; duation holds the same length in seconds, for example
     * 215.
     */
    private String time;
    private int duation;
    private String songid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDuation() {
        return duation;
    }

    public void setDuation(int duation) {
        this.duation = duation;
    }

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }
}
