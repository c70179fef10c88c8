/*
 * Application subclass that adds only one public string constant, MOPUB_POP_ID.
 */
package com.valdetra.mp3.music.downloader;

import android.app.Application;

public class MyApp extends Application {
    public static final String MOPUB_POP_ID = "mp3_music_downloader_interstitial";
}
