/*
 * Drives the main screen through Robolectric and checks what it shows after start-up under
 * different version-check replies, locales, SIM states and installed packages. Most tests edit the
 * JSON text in web.version before calling startMain, so each reply variant is made by plain string
 * replacement on the base text. A replacement only has an effect when the exact substring, such as
 * "tube_num": 0, is present in that text. The tab layout is read back as one comma-joined title
 * string. Dialogs, started intents and search lists are checked through Robolectric shadows and
 * the base class helpers.
 */
package com.valdetra.mp3.music.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.valdetra.mp3.music.downloader.AppTestBase;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.fragments.IJUHBNBVCRT_SearchKGSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.OIJIUYTREUHYTG_SearchTubeSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.UHYHHYGVXXDERBVGFT_SearchVKSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.YGHBVCXEERT_SearchKWSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.YHBVGFCDRESD_SearchSharedSongsFragment;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Joins every tab title in tab order with commas and no spaces, so a whole tab layout can be
     * compared in one assertion; four tabs give "Engine 1,Engine 2,Engine 3,Engine 4".
     */
    private static String tabTitles(NBHGVYU_MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs_music_uhjnbgv_lianlian);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    private NBHGVYU_MainActivity startWithTubeNum(int tubeNum) {
        // Must run before startMain, because the reply is consumed during start-up. If the base
        // text lacked the exact "tube_num": 0 substring, replace would silently leave it unchanged
        // and the test would run against the default reply.
        web.version = web.version.replace("\"tube_num\": 0", "\"tube_num\": " + tubeNum);
        return startMain();
    }

    @Test
    public void startShowsSearchFieldAndAsksForStorage() {
        NBHGVYU_MainActivity main = startMain();
        assertFalse(main.isFinishing());
        assertTrue(shown(main.findViewById(R.id.rl_search_ijkolmn_lianlian)));
        assertTrue(shown(main.findViewById(R.id.et_search_music_okijnmnb_lianlian)));
        // Only element 0 of the last permission request is checked, so this proves storage comes
        // first in that request, not that it is the only permission asked for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void startClosesInChina() {
        // Only create is run, and under the zh-rCN qualifier that is already enough for the
        // activity to be finishing.
        NBHGVYU_MainActivity main = Robolectric.buildActivity(NBHGVYU_MainActivity.class).create().get();
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionCheckGivesFourTabsAndStoresDomain() {
        NBHGVYU_MainActivity main = startMain();
        assertEquals("Engine 1,Engine 2,Engine 3,Engine 4", tabTitles(main));
        // Index 0 of the fragment manager's list is taken as the first tab's fragment; with the
        // default reply that is the KW fragment.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof YGHBVCXEERT_SearchKWSongsFragment);
        assertEquals("http://media.localhost/tube/", AppUtils.getDomain(main));
        assertFalse(AppUtils.getIs_vip(main));
        // The unmodified reply raises no dialog, unlike the update tests, which raise version_code
        // from 2 to 3.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tubeNum10012MakesVipWithTubeTabFirst() {
        // A tube_num of 10012 adds a fifth tab, moves the tube fragment to index 0 and stores the
        // VIP flag, all from this one reply.
        NBHGVYU_MainActivity main = startWithTubeNum(10012);
        assertEquals("Engine 1,Engine 2,Engine 3,Engine 4,Engine 5", tabTitles(main));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof OIJIUYTREUHYTG_SearchTubeSongsFragment);
        assertTrue(AppUtils.getIs_vip(main));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void tubeNum10012StaysNonVipInChina() {
        // The same 10012 reply under the zh-rCN locale keeps four tabs and leaves the VIP flag
        // unset.
        NBHGVYU_MainActivity main = startWithTubeNum(10012);
        assertEquals("Engine 1,Engine 2,Engine 3,Engine 4", tabTitles(main));
        assertFalse(AppUtils.getIs_vip(main));
    }

    @Test
    public void tubeNum10011NeedsSimCountryAndTheThreeApps() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // For 10011, the SIM must be ready, with both the SIM and network country set, and three
        // specific packages must be installed; here only two are installed at first.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("us");
        shadowOf(telephony).setNetworkCountryIso("us");
        install("com.google.android.youtube");
        install("com.facebook.lite");
        // With two of the three packages, the 10011 reply still gives four tabs and no VIP flag.
        assertEquals(4, tabTitles(startWithTubeNum(10011)).split(",").length);
        assertFalse(AppUtils.getIs_vip(app));

        // web.version still holds the 10011 reply from the first start, so the third package is
        // the only change before the second start, which now gives five tabs and the flag.
        install("com.twitter.android");
        assertEquals(5, tabTitles(startMain()).split(",").length);
        assertTrue(AppUtils.getIs_vip(app));
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager so the app sees that package as
     * installed; only the package name is filled in.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void storedVipFlagGivesTubeTabEvenWhenCheckFails() {
        // The VIP flag is stored before start and the version reply is set to null, so a tube tab
        // in first place can come only from the stored flag.
        AppUtils.setIs_vip(RuntimeEnvironment.getApplication());
        web.version = null;
        NBHGVYU_MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof OIJIUYTREUHYTG_SearchTubeSongsFragment);
    }

    @Test
    public void failedVersionCheckStillGivesFourTabs() {
        // A null reply stands for a failed check. The screen still builds the four default tabs
        // and keeps the search row visible.
        web.version = null;
        NBHGVYU_MainActivity main = startMain();
        assertEquals("Engine 1,Engine 2,Engine 3,Engine 4", tabTitles(main));
        assertTrue(shown(main.findViewById(R.id.rl_search_ijkolmn_lianlian)));
    }

    @Test
    public void forcedUpdateHasNoCancelAndGoOpensStore() {
        // Raises version_code from 2 to 3 and sets is_force, producing a forced update dialog.
        web.version = web.version.replace("\"version_code\": 2", "\"version_code\": 3")
                .replace("\"is_force\": false", "\"is_force\": true");
        NBHGVYU_MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is out.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A forced update hides the cancel button, so the only choices are go or back.
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel_music_edrfgcb).getVisibility());

        // Go starts an ACTION_VIEW intent for the app's store page, read back with nextStarted.
        dialog.findViewById(R.id.bt_go_music_hgdfbv).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valdetra.mp3.music.downloader.v3", store.getDataString());

        // Back dismisses the forced dialog and also finishes the activity, so the app cannot be
        // used without updating.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateCancelClosesDialogOnly() {
        // Only version_code is raised and is_force stays false, so cancel closes the dialog and
        // leaves the activity running.
        web.version = web.version.replace("\"version_code\": 2", "\"version_code\": 3");
        NBHGVYU_MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_cancel_music_edrfgcb).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void chartEntriesSevenToTwentySixBecomeLabelsThatSearch() {
        NBHGVYU_MainActivity main = startMain();
        android.view.ViewGroup flow = main.findViewById(R.id.flow_music_okijmnbh_lianlian);
        // Labels appear asynchronously, so the test waits for the first child before counting.
        waitFor(() -> flow.getChildCount() > 0);
        // Chart entries 7 through 26 inclusive become labels: 26 - 7 + 1 = 20 children, with entry
        // 7 first and entry 26 last.
        assertEquals(20, flow.getChildCount());
        assertEquals(web.chart.get(7), ((TextView) flow.getChildAt(0)).getText().toString());
        assertEquals(web.chart.get(26), ((TextView) flow.getChildAt(19)).getText().toString());

        // Tapping a label copies its text, here web.chart.get(7) "Hello Again", into the search
        // field, hides the label flow, shows the tabs and runs a search, so the KW list fills with
        // one row.
        flow.getChildAt(0).performClick();
        EditText field = main.findViewById(R.id.et_search_music_okijnmnb_lianlian);
        assertEquals("Hello Again", field.getText().toString());
        assertEquals(View.GONE, flow.getVisibility());
        assertTrue(shown(main.findViewById(R.id.tabs_music_uhjnbgv_lianlian)));
        ListView kw = list(tab(main, YGHBVCXEERT_SearchKWSongsFragment.class));
        waitFor(() -> kw.getCount() == 1);
    }

    @Test
    public void searchActionRunsEveryTabEngineAndClearEmptiesField() {
        NBHGVYU_MainActivity main = startMain();
        // One search query is run by every tab's engine at once; the query "mara" gives three rows
        // in each of the KW, KG and VK lists.
        search(main, "mara");
        assertTrue(shown(main.findViewById(R.id.tabs_music_uhjnbgv_lianlian)));
        assertEquals(View.GONE, main.findViewById(R.id.flow_music_okijmnbh_lianlian).getVisibility());
        waitFor(() -> list(tab(main, YGHBVCXEERT_SearchKWSongsFragment.class)).getCount() == 3
                && list(tab(main, IJUHBNBVCRT_SearchKGSongsFragment.class)).getCount() == 3
                && list(tab(main, UHYHHYGVXXDERBVGFT_SearchVKSongsFragment.class)).getCount() == 3);

        // The clear icon empties the field; this test checks only the text, not the lists.
        main.findViewById(R.id.iv_clear_music_ijkmnbhu_lianlian).performClick();
        assertEquals("", ((EditText) main.findViewById(R.id.et_search_music_okijnmnb_lianlian)).getText().toString());
    }

    @Test
    public void sharedEngineIsSearchedButNeverInATab() {
        NBHGVYU_MainActivity main = startMain();
        search(main, "mara");
        waitFor(() -> list(tab(main, UHYHHYGVXXDERBVGFT_SearchVKSongsFragment.class)).getCount() == 3);
        // The shared fragment has no tab, since tab() returns null for it. The engine still runs,
        // which shows as exactly one request starting with its host prefix.
        assertNull(tab(main, YHBVGFCDRESD_SearchSharedSongsFragment.class));
        assertEquals(1, web.requests.stream().filter(r -> r.startsWith("rilds.com ")).count());
    }

    @Test
    public void menuOffersVipAppAndStarOffersRating() {
        NBHGVYU_MainActivity main = startMain();
        // The menu item opens the VIP offer, and its positive button opens the store page of the
        // VIP package.
        shadowOf(main).clickMenuItem(R.id.action_score_music_ijuhnbggv);
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        click(vip, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.valdetra.mp3.music.downloader.v2.vip", nextStarted().getDataString());

        // The star icon opens a separate rating dialog, and its positive button opens the store
        // page of the app itself.
        main.findViewById(R.id.iv_score_ioklpoiu_lianlian).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to rate us?", ((TextView) rate.findViewById(android.R.id.message)).getText().toString());
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.valdetra.mp3.music.downloader.v2", nextStarted().getDataString());
    }

    @Test
    public void downloadedButtonsOpenDownloadedScreen() {
        NBHGVYU_MainActivity main = startMain();
        // The floating button and the toolbar icon both start the downloaded songs activity, each
        // with its own intent.
        main.findViewById(R.id.fab_music_ijokpl_lianlian).performClick();
        assertEquals(JNHBGYU_DownloadedSongsActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.iv_downloaded_okijnmnbh_lianlian).performClick();
        assertEquals(JNHBGYU_DownloadedSongsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
