/*
 * Checks the downloaded-songs screen end to end, using two empty .mp3 files made in the download
 * folder. Rows must match the files. Tapping a row first reports that no player exists, then plays
 * through a content URI once a player is registered, and reports a missing file after that file is
 * deleted. The row's delete button removes a file after confirmation, the menu shows the folder
 * path, and the toolbar's navigation button closes the screen.
 */
package com.valdetra.mp3.music.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valdetra.mp3.music.downloader.AppTestBase;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadedSongsActivityTest extends AppTestBase {

    private static File song(String name) throws Exception {
        File file = new File(AppUtils.getSongDir(), name);
        // createNewFile returns false for an existing file, so a file left over from an earlier
        // run fails here.
        assertTrue(file.createNewFile());
        return file;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsPlaysDeletesShowsPathAndCloses() throws Exception {
        song("One - A.mp3");
        song("Two - B.mp3");
        File[] inFolder = new File(AppUtils.getSongDir()).listFiles();
        JNHBGYU_DownloadedSongsActivity screen = Robolectric.buildActivity(JNHBGYU_DownloadedSongsActivity.class).setup().get();
        ListView listView = screen.findViewById(R.id.listview_isd_ijnbhuy_lianlian);
        waitFor(() -> listView.getCount() == 2);
        Songs first = (Songs) listView.getAdapter().getItem(0);
        // Row 0 matches the second listFiles entry and row 1's delete dialog the first, so the
        // rows are expected in the opposite order to listFiles.
        assertEquals(inFolder[1].getName(), first.getTitle());
        assertEquals(inFolder[1].getPath(), first.getMp3url());

        listView.performItemClick(null, 0, 0);
        // No activity handles audio/mpeg yet, so the screen shows a toast instead of starting one.
        assertEquals("No app installed to play this file", ShadowToast.getTextOfLatestToast());

        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        IntentFilter playsMp3 = new IntentFilter(Intent.ACTION_VIEW);
        playsMp3.addCategory(Intent.CATEGORY_DEFAULT);
        playsMp3.addDataType("audio/mpeg");
        // Registers a made-up player that accepts VIEW for audio/mpeg, so the play intent can
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, playsMp3);
        listView.performItemClick(null, 0, 0);
        Intent play = nextStarted();
        assertEquals("audio/mpeg", play.getType());
        // The file is exposed through the app's provider authority, with the encoded title as the
        // last path segment.
        assertEquals("content://com.valdetra.mp3.music.downloader.v2.provider/external/MP3MusicDownloader/"
                + Uri.encode(first.getTitle()), play.getDataString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Removing the file behind row 0 makes the next tap take the missing-file branch.
        assertTrue(new File(first.getMp3url()).delete());
        listView.performItemClick(null, 0, 0);
        assertEquals("Mp3 files don't exist", ShadowToast.getTextOfLatestToast());

        View row = listView.getAdapter().getView(1, null, listView);
        row.findViewById(R.id.iv_download_music_ijuhbnv_lianlian).performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(inFolder[0].getName(), message(delete));
        // Pressing the positive button deletes the file and drops its row, leaving one row.
        click(delete, DialogInterface.BUTTON_POSITIVE);
        assertFalse(inFolder[0].exists());
        assertEquals(1, listView.getCount());

        // The message of this menu item's dialog is the download folder path.
        shadowOf(screen).clickMenuItem(R.id.action_wenjianed_uhyevb);
        assertEquals(AppUtils.getSongDir(), message((AlertDialog) ShadowDialog.getLatestDialog()));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // The ImageButton inside the toolbar is its navigation button, whose click
                // finishes the screen.
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }
}
