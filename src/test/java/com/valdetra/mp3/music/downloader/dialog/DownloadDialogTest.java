/*
 * Exercises the download dialog that opens when a VK search row is tapped: preview playback
 * through the activity's MediaPlayer, play and pause, seeking, queuing a DownloadManager request,
 * and closing. Playback runs on ShadowMediaPlayer, whose media info and errors the tests set per
 * data source. Queued downloads are read back as ShadowDownloadManager requests by index, with the
 * first request at 0. The main looper is advanced by hand wherever a seek update or a fragment
 * removal is not run at once.
 */
package com.valdetra.mp3.music.downloader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.mp3.music.downloader.AppTestBase;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.fragments.UHYHHYGVXXDERBVGFT_SearchVKSongsFragment;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class DownloadDialogTest extends AppTestBase {

    /**
     * Takes the list before searching so the same ListView is polled. It waits until the wanted
     * row index exists, taps it, then waits for the playback row to appear, which marks the
     * preview as ready.
     */
    private View openDialogFor(NBHGVYU_MainActivity main, String query, int row) {
        ListView listView = list(tab(main, UHYHHYGVXXDERBVGFT_SearchVKSongsFragment.class));
        search(main, query);
        waitFor(() -> listView.getCount() > row);
        tapRow(listView, row);
        View view = downloadDialog(main).getView();
        waitFor(() -> shown(view.findViewById(R.id.ll_play_music_yhtergf_lianlian)));
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the play button's current drawable was created from, so the
     * play and pause icons can be told apart by id.
     */
    private static int icon(View root) {
        ImageView play = root.findViewById(R.id.iv_play_music_yqwsadf_lianlian);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks up queued request number request in the shadow download manager and turns its
     * destination URI path into a File, for comparison with a path under the song directory.
     */
    private static File downloadedFile(NBHGVYU_MainActivity main, int request) {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest queued = shadowOf(shadowOf(manager).getRequest(request));
        return new File(queued.getDestination().getPath());
    }

    @Test
    public void previewPlaysPausesSeeksThenDownloadsAndCloses() {
        NBHGVYU_MainActivity main = startMain();
        View dialog = openDialogFor(main, "oskar", 2);
        assertEquals("AC/DC Tribute", text(dialog, R.id.tv_songname_music_uhkolkj_lianlian));
        assertEquals("Oskar Vale", text(dialog, R.id.tv_artist_music_ijoklpp_lianlian));
        assertFalse(shown(dialog.findViewById(R.id.progress_loading_music_asxcfgv_lianlian)));
        // The track is 250000 ms long, which is 250 s and shows as 04:10.
        assertEquals("04:10", text(dialog, R.id.tv_time_max_music_yt3_lianlian));
        assertTrue(main.getMediaPlayer().isPlaying());
        assertEquals(R.mipmap.pause_icon_music_songs_uhjnbgvft_basa, icon(dialog));

        // One click pauses and swaps in the play icon; the next click resumes playback.
        dialog.findViewById(R.id.iv_play_music_yqwsadf_lianlian).performClick();
        assertFalse(main.getMediaPlayer().isPlaying());
        assertEquals(R.mipmap.play_icon_music_songs_uhikmnbhg_dbsanbad, icon(dialog));
        dialog.findViewById(R.id.iv_play_music_yqwsadf_lianlian).performClick();
        assertTrue(main.getMediaPlayer().isPlaying());

        SeekBar seek = dialog.findViewById(R.id.seek_play_music_ujyheg_lianlian);
        // The seek bar range is in milliseconds, so its maximum equals the 250000 ms track length.
        assertEquals(250000, seek.getMax());
        seek.setProgress(60000);
        // Calls the seek bar's own onStopTrackingTouch by reflection, as a finger lift would. The
        // looper then runs 300 ms so the elapsed time label updates, and 60000 ms shows as 01:00.
        ReflectionHelpers.callInstanceMethod(seek, "onStopTrackingTouch");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("01:00", text(dialog, R.id.tv_time_music_okijmnbh_lianlian_lianlian));
        // Uses >= because playback keeps moving after the seek.
        assertTrue(seek.getProgress() >= 60000);

        dialog.findViewById(R.id.bt_download_music_wqaszxcv_lianlian).performClick();
        // The file is named song, " - ", artist and .mp3, and the slash in AC/DC becomes an
        // underscore.
        assertEquals(new File(AppUtils.getSongDir(), "AC_DC Tribute - Oskar Vale.mp3"), downloadedFile(main, 0));
        assertEquals("Download in Notification bar...", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.iv_close_music_uhygbvdf_lianlian).performClick();
        // Idling lets the dismissal finish, so the fragment tagged "download" is gone and the
        // preview has stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("download"));
        assertFalse(main.getMediaPlayer().isPlaying());
    }

    @Test
    public void playbackErrorEndsPreviewInsteadOfRestartingIt() {
        // Every data source gets 250000 ms of media that raises an unknown error at 1000 ms. After
        // two seconds of looper time the player must not be really playing, which shows the error
        // was not answered by starting playback again.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(250000, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        NBHGVYU_MainActivity main = startMain();
        openDialogFor(main, "oskar", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(main.getMediaPlayer()).isReallyPlaying());
    }

    @Test
    public void songsThatCannotPlayStillOfferTheirDownloadOnly() throws Exception {
        NBHGVYU_MainActivity main = startMain();
        // The player emulates device behaviour for calls made in an invalid state, instead of
        // following the shadow's default handling.
        shadowOf(main.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Preparing this one song's address throws IOException, so its preview never becomes ready
        // and the loading spinner stays visible.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.localhost/s007.mp3"), new IOException("unreachable"));
        ListView listView = list(tab(main, UHYHHYGVXXDERBVGFT_SearchVKSongsFragment.class));
        search(main, "midnight train");
        waitFor(() -> listView.getCount() == 1);
        tapRow(listView, 0);
        View dialog = downloadDialog(main).getView();
        assertTrue(shown(dialog.findViewById(R.id.progress_loading_music_asxcfgv_lianlian)));
        dialog.findViewById(R.id.bt_download_music_wqaszxcv_lianlian).performClick();
        // The download is still queued as request 0 even though the preview failed.
        assertEquals(new File(AppUtils.getSongDir(), "Midnight Train - Oskar Vale.mp3"), downloadedFile(main, 0));
        dialog.findViewById(R.id.iv_close_music_uhygbvdf_lianlian).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        search(main, "quiet storm");
        // The list already has one row from the previous search, so the wait also checks the song
        // name to be sure the new results have arrived.
        waitFor(() -> listView.getCount() == 1 && "Quiet Storm".equals(((Songs) listView.getItemAtPosition(0)).getSongname()));
        tapRow(listView, 0);
        downloadDialog(main).getView().findViewById(R.id.bt_download_music_wqaszxcv_lianlian).performClick();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // This song has no link, so no second request is queued and the count stays 1; a "no
        // music" toast is shown instead.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("There is no music", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songWithoutArtistHidesArtistAndIsNamedBySongAlone() {
        NBHGVYU_MainActivity main = startMain();
        View dialog = openDialogFor(main, "rain study", 0);
        // Without an artist, the artist line is hidden and the song name may use two lines.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_artist_music_ijoklpp_lianlian).getVisibility());
        assertEquals(2, ((TextView) dialog.findViewById(R.id.tv_songname_music_uhkolkj_lianlian)).getMaxLines());
        dialog.findViewById(R.id.bt_download_music_wqaszxcv_lianlian).performClick();
        // With no artist, the file name is the song name plus .mp3, with no " - " part.
        assertEquals(new File(AppUtils.getSongDir(), "Rain Study.mp3"), downloadedFile(main, 0));
    }
}
