/*
 * Searches the public video site for a query and lists the hits as songs. search stores the query
 * and calls getList, which fetches the results HTML, cuts out the embedded JSON and walks it with
 * addVideos to build Songs; the callback then replaces the adapter's rows. The swipe gesture
 * reruns getList with the stored query. Tapping a row builds that row's mp3 link from the saved
 * domain and opens the download dialog. search does nothing until onActivityCreated has set
 * isLoaded, because swipe and adapter exist only after onCreateView.
 */
package com.valdetra.mp3.music.downloader.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.TubeAdapter;
import com.valdetra.mp3.music.downloader.dialog.UHBVCERW_DownloadDialog;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.valdetra.mp3.music.downloader.view.ZXCVBN_AutoLoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OIJIUYTREUHYTG_SearchTubeSongsFragment extends Fragment {

    /**
     * Marker text placed just before the JSON object; its 16 characters are skipped so the
     * substring starts at the opening brace.
     */
    private static final String INITIAL_DATA = "ytInitialData = ";

    /**
     * Set in onActivityCreated; search calls that arrive before it are dropped, not queued.
     */
    private boolean isLoaded = false;
    private SwipeRefreshLayout swipe;
    private ZXCVBN_AutoLoadListView listView;
    private TubeAdapter adapter;
    /**
     * Query of the last search; it stays null until the first search, which the refresh listener
     * checks for.
     */
    private String q;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_music_songs_uhygbvgfc_ujhybfdrwet, container, false);
        swipe = root.findViewById(R.id.swipe_music_uhygbdft_lianlian);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first search there is no query to refresh.
                if (q == null) {
                    swipe.setRefreshing(false);
                    return;
                }
                getList(q);
            }
        });
        listView = root.findViewById(R.id.listview_isd_ijnbhuy_lianlian);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The mp3 link is the stored domain followed by the video id.
                Songs music = adapter.getItem(i);
                // With no domain saved, getDomain returns an empty string, so the link is only the
                // video id; for example, domain D and id abc give Dabc.
                music.setMp3url(AppUtils.getDomain(getActivity()) + music.getSongid());
                UHBVCERW_DownloadDialog.newInstance(music).show(getFragmentManager(), "download");
            }
        });
        adapter = new TubeAdapter(getActivity());
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isLoaded = true;
    }

    public void search(String q) {
        if (isLoaded) {
            this.q = q;
            getList(q);
        }
    }

    private void getList(String q) {
        // Both callbacks below turn the spinner off again.
        swipe.setRefreshing(true);
        OkHttpUtils.get().url("https://www.youtube.com/results?search_query=" + Uri.encode(q)).build().execute(new Callback<List<Songs>>() {
            @Override
            public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                // The results page carries its data as "var ytInitialData = {...};" in a script.
                String html = response.body().string();
                // start is just past the marker and end is the first ";</script>" after it, so the
                // substring is exactly the JSON text.
                int start = html.indexOf(INITIAL_DATA) + INITIAL_DATA.length();
                int end = html.indexOf(";</script>", start);
                List<Songs> list = new ArrayList<>();
                // Missing keys inside a videoRenderer make the getters in addVideos throw
                // JSONException, which ends this parse.
                addVideos(new JSONObject(html.substring(start, end)), list);
                return list;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                swipe.setRefreshing(false);
                // A failed request empties the list rather than leaving the rows of an earlier
                // query.
                adapter.clear();
            }

            @Override
            public void onResponse(List<Songs> response, int id) {
                swipe.setRefreshing(false);
                // Clearing first makes each search or refresh replace the rows instead of
                // appending to them.
                adapter.clear();
                adapter.addPage(response);
                // Scrolls back to the top so the new results start in view.
                listView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Walks the page data in document order and adds a song for each "videoRenderer" that has a
     * length (live streams have none).
     */
    private static void addVideos(Object node, List<Songs> list) throws Exception {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                addVideos(array.get(i), list);
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            // optJSONObject gives null when the key is absent or is not an object, so those
            // objects fall through to the key walk below.
            JSONObject video = object.optJSONObject("videoRenderer");
            if (video != null) {
                if (video.has("lengthText")) {
                    Songs music = new Songs();
                    music.setSongid(video.getString("videoId"));
                    music.setSongname(video.getJSONObject("title").getJSONArray("runs").getJSONObject(0).getString("text"));
                    music.setArtistname(video.getJSONObject("ownerText").getJSONArray("runs").getJSONObject(0).getString("text"));
                    music.setTime(video.getJSONObject("lengthText").getString("simpleText"));
                    // Duration in seconds, taken from the length text; for example, "3:35" gives
                    // 215.
                    music.setDuation(AppUtils.getSecondsNum(music.getTime()));
                    list.add(music);
                }
                // Returning here stops the walk from descending into the renderer's own fields,
                // whether or not a song was added.
                return;
            }
            // Any other object is searched key by key, in the order that keys() yields.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                addVideos(object.get(keys.next()), list);
            }
        }
    }
}
