/*
 * Lists search results for a query in a pull-to-refresh list, using the playlist URL and parser
 * shared from IJQAZXSERT_SearchFreeMP3SongsFragment. search records the query and calls getList,
 * and the swipe gesture reruns getList with the saved query. Tapping a row opens the download
 * dialog for that Songs object exactly as the parser built it. As on the video tab, search is
 * ignored until onActivityCreated has set isLoaded, because the views and the adapter are made in
 * onCreateView.
 */
package com.valdetra.mp3.music.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.VKAdapter;
import com.valdetra.mp3.music.downloader.dialog.UHBVCERW_DownloadDialog;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.view.ZXCVBN_AutoLoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UHYHHYGVXXDERBVGFT_SearchVKSongsFragment extends Fragment {

    /**
     * Guards search against running before onCreateView has made swipe and adapter.
     */
    private boolean isLoaded = false;
    private SwipeRefreshLayout swipe;
    private ZXCVBN_AutoLoadListView listView;
    private VKAdapter adapter;
    /**
     * Query of the last search; the refresh listener needs it to be non-null.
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
                // The playlist row already holds the mp3 link.
                Songs music = adapter.getItem(i);
                // The dialog is shown under the "download" tag, the same tag the video tab uses.
                UHBVCERW_DownloadDialog.newInstance(music).show(getFragmentManager(), "download");
            }
        });
        adapter = new VKAdapter(getActivity());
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
        swipe.setRefreshing(true);
        // Both the URL and the parsing come from the other fragment's static helpers, so this tab
        // changes whenever they do.
        OkHttpUtils.get().url(IJQAZXSERT_SearchFreeMP3SongsFragment.playlistUrl(q)).build().execute(new Callback<List<Songs>>() {
            @Override
            public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                return IJQAZXSERT_SearchFreeMP3SongsFragment.parsePlaylist(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                swipe.setRefreshing(false);
                // On failure the old rows are removed and the spinner stopped, which leaves an
                // empty list.
                adapter.clear();
            }

            @Override
            public void onResponse(List<Songs> response, int id) {
                swipe.setRefreshing(false);
                // Clearing before addPage makes the response replace the current rows, not extend
                // them.
                adapter.clear();
                adapter.addPage(response);
                listView.smoothScrollToPosition(0);
            }
        });
    }
}
