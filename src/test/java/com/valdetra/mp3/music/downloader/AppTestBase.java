/*
 * Base for Robolectric tests that drive the real main screen. Each test gets fresh local web
 * services, started in startWeb and stopped in stopWeb, and a media player that reports a fixed
 * length. startMain builds the main activity and waits until every tab's fragment has a view. The
 * static helpers act as a user would: type and submit a search, find a tab by class, pull a list
 * to refresh, tap a row, wait for the download dialog, press dialog buttons and read the next
 * started activity.
 */
package com.valdetra.mp3.music.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.adapter.SectionsPagerAdapter;
import com.valdetra.mp3.music.downloader.dialog.UHBVCERW_DownloadDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localweb.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Starts the main screen against the local web stand-in, as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started before and stopped after each test, so no server state carries over from one test to
     * the next.
     */
    protected LocalWebServices web;
    /** The main screen's lifecycle, to leave it and come back as a user does. */
    protected ActivityController<NBHGVYU_MainActivity> mainScreen;

    @Before
    public void startWeb() throws Exception {
        web = LocalWebServices.start();
        // MediaInfo(250000, 0) reports 250000 ms, which is 4:10, with no preparation delay, for
        // any data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(250000, 0));
    }

    @After
    public void stopWeb() throws Exception {
        web.stop();
    }

    protected static void waitFor(BooleanSupplier condition) {
        LocalWebServices.waitFor(condition);
    }

    /** The launcher activity once its tabs are shown and every tab's view exists. */
    protected NBHGVYU_MainActivity startMain() {
        // The pager's page list is static; the app's process ends with the main screen.
        new SectionsPagerAdapter(null, null).addFragments(new ArrayList<Fragment>());
        mainScreen = Robolectric.buildActivity(NBHGVYU_MainActivity.class).setup();
        NBHGVYU_MainActivity main = mainScreen.get();
        TabLayout tabs = main.findViewById(R.id.tabs_music_uhjnbgv_lianlian);
        // Fragments may be added after setup, so the wait needs both a view for every fragment and
        // at least one fragment per tab.
        waitFor(() -> tabs.getTabCount() > 0 && main.getSupportFragmentManager().getFragments().stream()
                .allMatch(f -> f.getView() != null) && main.getSupportFragmentManager().getFragments().size() >= tabs.getTabCount());
        return main;
    }

    protected static void search(NBHGVYU_MainActivity main, String query) {
        EditText field = main.findViewById(R.id.et_search_music_okijnmnb_lianlian);
        field.setText(query);
        // Firing the search action runs the field's editor-action listener, just as the keyboard's
        // search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static <T extends Fragment> T tab(NBHGVYU_MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // null when no fragment of that class is attached.
        return null;
    }

    protected static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listview_isd_ijnbhuy_lianlian);
    }

    /** Pulls the tab's list down to refresh it, as a swipe does. */
    protected static void pullToRefresh(Fragment fragment) {
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_music_uhygbdft_lianlian);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // the listener is read by reflection and called directly, without a gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    protected static void tapRow(ListView listView, int position) {
        // No row view is passed, and the position doubles as the row id.
        listView.performItemClick(null, position, position);
    }

    protected static UHBVCERW_DownloadDialog downloadDialog(NBHGVYU_MainActivity main) {
        // The tag matches the one the tabs pass to show(), and the dialog's view appears only on a
        // later pass of the main looper.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("download") != null);
        UHBVCERW_DownloadDialog dialog = (UHBVCERW_DownloadDialog) main.getSupportFragmentManager().findFragmentByTag("download");
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    protected static void click(AlertDialog dialog, int whichButton) {
        dialog.getButton(whichButton).performClick();
        // Idling the main looper runs the work the click posted, such as dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Removes and returns the next recorded start intent; null when none remains.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
