/*
 * Runs a search on each engine tab and checks the parsed rows, paging, pull-to-refresh and the
 * song handed to the download dialog. Requests are checked through web.requests, whose entries, as
 * the prefixes show, are a host, a space, then the path and query. Counting the entries with a
 * given prefix tells how often a page was fetched. A refresh is therefore proven when the first
 * page's count reaches 2, once for the search and once for the refresh.
 */
package com.valdetra.mp3.music.downloader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.valdetra.mp3.music.downloader.AppTestBase;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchEnginesTest extends AppTestBase {

    /**
     * Rows are Songs objects taken from the adapter; any other item type would fail the cast.
     */
    private static Songs row(ListView listView, int position) {
        return (Songs) listView.getAdapter().getItem(position);
    }

    /**
     * The dialog receives its song as the serializable argument keyed "music", so reading it shows
     * exactly which song and link the tab passed on.
     */
    private static Songs dialogSong(NBHGVYU_MainActivity main) {
        return (Songs) downloadDialog(main).getArguments().getSerializable("music");
    }

    /** Scrolls the list to its last row, as a user does to see more. */
    private static void scrollToEnd(ListView listView) {
        // In these tests, selecting the last row is what makes a list fetch its next page.
        listView.setSelection(listView.getCount() - 1);
    }

    private long requestsTo(String prefix) {
        return web.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void kwFiltersLoadsMoreRefreshesAndOpensDownloadDialog() {
        NBHGVYU_MainActivity main = startMain();
        YGHBVCXEERT_SearchKWSongsFragment kw = tab(main, YGHBVCXEERT_SearchKWSongsFragment.class);
        ListView listView = list(kw);
        search(main, "lila");
        waitFor(() -> listView.getCount() == 2);
        assertEquals("Dancing in the Rain", row(listView, 0).getSongname());
        assertEquals("03:39", row(listView, 0).getTime());
        assertEquals("Summer Echo", row(listView, 1).getSongname());

        search(main, "orchestra");
        // The first page holds 100 rows; scrolling to the end adds a page of 10, for 110 rows.
        waitFor(() -> listView.getCount() == 100);
        scrollToEnd(listView);
        waitFor(() -> listView.getCount() == 110);
        // KW numbers its pages from 0, so the second page is requested with pn=1.
        assertTrue(web.requests.stream().anyMatch(r -> r.startsWith("search.kuwo.cn /r.s?client=kt&all=orchestra&pn=1&")));

        pullToRefresh(kw);
        // Page pn=0 is fetched once by the search and once by the refresh, giving 2.
        waitFor(() -> requestsTo("search.kuwo.cn /r.s?client=kt&all=orchestra&pn=0&") == 2);
        tapRow(listView, 0);
        Songs song = dialogSong(main);
        assertEquals("Nocturne No. 1", song.getSongname());
        // Row 0 after the refresh carries its own link, which is passed on to the dialog.
        assertEquals("http://media.localhost/s016.mp3", song.getMp3url());
    }

    @Test
    public void kwSongWithoutLinkShowsNoMusic() {
        NBHGVYU_MainActivity main = startMain();
        ListView listView = list(tab(main, YGHBVCXEERT_SearchKWSongsFragment.class));
        search(main, "quiet storm");
        waitFor(() -> listView.getCount() == 1);
        tapRow(listView, 0);
        // A row that has no link shows a "no music" toast instead of opening the dialog.
        waitFor(() -> "There is no music".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkArrivingWhileScreenIsLeftOpensDialogOnReturn() {
        NBHGVYU_MainActivity main = startMain();
        ListView kw = list(tab(main, YGHBVCXEERT_SearchKWSongsFragment.class));
        ListView kg = list(tab(main, IJUHBNBVCRT_SearchKGSongsFragment.class));
        search(main, "lila");
        waitFor(() -> kw.getCount() == 2 && kg.getCount() == 2);
        for (ListView listView : new ListView[]{kw, kg}) {
            // For each of the KW and KG lists, the tap happens and the screen is paused and
            // stopped before the link arrives. The dialog must appear while the screen is stopped
            // and still be there after restart and resume, carrying the row's link.
            tapRow(listView, 1);
            mainScreen.pause().stop();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("download") != null);
            mainScreen.restart().resume();
            assertEquals("http://media.localhost/s011.mp3", dialogSong(main).getMp3url());
            // Dismissing and idling clear the dialog before the next list is tried.
            downloadDialog(main).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void kgStripsMarksLoadsMoreRefreshesAndSignsLinkRequest() {
        NBHGVYU_MainActivity main = startMain();
        IJUHBNBVCRT_SearchKGSongsFragment kg = tab(main, IJUHBNBVCRT_SearchKGSongsFragment.class);
        ListView listView = list(kg);
        search(main, "nocturne");
        waitFor(() -> listView.getCount() == 100);
        assertEquals("Nocturne No. 1", row(listView, 0).getSongname());
        // KG gives a time with a two-digit minute, "02:37".
        assertEquals("02:37", row(listView, 0).getTime());

        scrollToEnd(listView);
        waitFor(() -> listView.getCount() == 110);
        String pages = "msearchcdn.kugou.com /api/v3/search/song?showtype=14&highlight=em&pagesize=100&tag_aggr=1&plat=0&sver=5&keyword=nocturne&correct=1&api_ver=1&version=9108&page=";
        // KG numbers its pages from 1, so the extra page is page=2, fetched exactly once.
        assertEquals(1, requestsTo(pages + "2&"));

        pullToRefresh(kg);
        waitFor(() -> requestsTo(pages + "1&") == 2);
        tapRow(listView, 1);
        assertEquals("http://media.localhost/s017.mp3", dialogSong(main).getMp3url());
        // Tapping a KG row fetches the link with a key built by AppUtils.getKey from the row's
        // hash, here s017, and that request is made exactly once.
        assertEquals(1, requestsTo("trackercdn.kugou.com /i/v2/?hash=s017&key=" + AppUtils.getKey("s017") + "&"));
    }

    @Test
    public void vkListsPlaylistRefreshesAndOpensDialogWithRowLink() {
        NBHGVYU_MainActivity main = startMain();
        UHYHHYGVXXDERBVGFT_SearchVKSongsFragment vk = tab(main, UHYHHYGVXXDERBVGFT_SearchVKSongsFragment.class);
        ListView listView = list(vk);
        search(main, "lila");
        waitFor(() -> listView.getCount() == 2);
        assertEquals("3:39", row(listView, 0).getTime());
        // VK keeps the time as given, "3:39" with no leading zero, and stores the duration as 219
        // seconds, which is 3 * 60 + 39.
        assertEquals(219, row(listView, 0).getDuation());

        pullToRefresh(vk);
        // VK refresh refetches the same playlist path, so its count reaches 2.
        waitFor(() -> requestsTo("rilds.com /song/215534564-lila/") == 2);
        tapRow(listView, 1);
        Songs song = dialogSong(main);
        assertEquals("Summer Echo", song.getSongname());
        assertEquals("http://media.localhost/s011.mp3", song.getMp3url());
    }

    @Test
    public void tubeListsVideosRefreshesAndLinksThroughDomain() {
        // The tube tab exists only when the version reply carries tube_num 10012.
        web.version = web.version.replace("\"tube_num\": 0", "\"tube_num\": 10012");
        NBHGVYU_MainActivity main = startMain();
        OIJIUYTREUHYTG_SearchTubeSongsFragment tube = tab(main, OIJIUYTREUHYTG_SearchTubeSongsFragment.class);
        ListView listView = list(tube);
        search(main, "mara lane");
        waitFor(() -> listView.getCount() == 3);
        assertEquals("Blue Horizon", row(listView, 0).getSongname());
        assertEquals("Mara Lane", row(listView, 0).getArtistname());
        assertEquals("3:34", row(listView, 0).getTime());

        pullToRefresh(tube);
        waitFor(() -> requestsTo("www.youtube.com /results?search_query=mara%20lane") == 2);
        tapRow(listView, 0);
        // The tube row's link is the stored domain followed by the video id, here s001.
        assertEquals("http://media.localhost/tube/s001", dialogSong(main).getMp3url());
    }
}
