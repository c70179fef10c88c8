/*
 * Tests the web page tab. Its WebView, chrome client, page client and download listener are driven
 * directly through Robolectric shadows rather than by loading real pages. A download started by
 * the page, or by a popup window it opens, first asks for confirmation and then queues a
 * DownloadManager request. The file name for that request is cleaned from the Content-Disposition
 * filename and placed in the song directory.
 */
package com.valdetra.mp3.music.downloader.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valdetra.mp3.music.downloader.AppTestBase;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FreeMP3WebTabTest extends AppTestBase {

    /**
     * Checks that the latest dialog is the "Download it?" question and presses its positive
     * button. It then checks that queued request number request points at the started address and
     * returns only the destination file name, so callers can check how the name was cleaned.
     */
    private static String confirmDownload(NBHGVYU_MainActivity main, int request) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download it?", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request queued = shadowOf(manager).getRequest(request);
        assertEquals("http://media.localhost/s001.mp3", shadowOf(queued).getUri().toString());
        return new File(shadowOf(queued).getDestination().getPath()).getName();
    }

    @Test
    public void pageDownloadAsksThenQueuesCleanedName() {
        NBHGVYU_MainActivity main = startMain();
        WebView page = tab(main, IJQAZXSERT_SearchFreeMP3SongsFragment.class).getView().findViewById(R.id.web_lianlian);
        // Opening the tab loads the site's start page into the WebView.
        assertEquals("https://myfreemp3.vip/", shadowOf(page).getLastLoadedUrl());

        // Calls the registered download listener directly with a Content-Disposition header, the
        // way the WebView would for a page download.
        shadowOf(page).getDownloadListener().onDownloadStart("http://media.localhost/s001.mp3", "agent",
                "attachment; filename=\"Blue Horizon - Mara Lane myfreemp3.vip.mp3\"", "audio/mpeg", 100);
        // For this header the stored name becomes "Blue Horizon   Mara Lane  mp3.mp3": the hyphen
        // turns into a space and the site name text is dropped, while the name still ends in .mp3.
        assertEquals("Blue Horizon   Mara Lane  mp3.mp3", confirmDownload(main, 0));
        // The destination's parent directory must be the app's song directory.
        assertEquals(AppUtils.getSongDir(), new File(shadowOf(shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(0)).getDestination().getPath()).getParent());
    }

    @Test
    public void popupSongLinkLoadsDomainAndItsDownloadIsQueued() {
        NBHGVYU_MainActivity main = startMain();
        WebView page = tab(main, IJQAZXSERT_SearchFreeMP3SongsFragment.class).getView().findViewById(R.id.web_lianlian);
        // Builds the transport message that the platform hands to onCreateWindow. The chrome
        // client is expected to put a new WebView into the transport, which is then read back as
        // the popup.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message);
        WebView popup = transport.getWebView();

        // A song link in the popup is not loaded as given. The popup loads the stored domain
        // followed by the value of the id parameter, so id s001 leads to the domain's s001 path.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://myfreemp3.vip/get_song.php?id=s001");
        assertEquals("http://media.localhost/tube/s001", shadowOf(popup).getLastLoadedUrl());

        shadowOf(popup).getDownloadListener().onDownloadStart("http://media.localhost/s001.mp3", "agent",
                "attachment; filename=\"Blue Horizon / Mara Lane.mp3\"", "audio/mpeg", 100);
        // Each slash in the filename becomes a space, so " / " leaves three spaces between the
        // title and the artist.
        assertEquals("Blue Horizon   Mara Lane.mp3", confirmDownload(main, 0));
    }
}
