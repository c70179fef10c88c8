/*
 * Shows the results of the same playlist search as the other tabs, in a plain ListView with no
 * pull to refresh and no row taps. search fetches with the shared URL and parser, and it replaces
 * the adapter's rows when the answer arrives. No query is kept, so a result can only be fetched
 * again by calling search again.
 */
package com.valdetra.mp3.music.downloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.SharedAdapter;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class YHBVGFCDRESD_SearchSharedSongsFragment extends Fragment {

    /**
     * Until onActivityCreated sets this, search does nothing, because the adapter may not exist
     * yet.
     */
    private boolean isLoaded = false;
    private SharedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_music_songs_uhygbvgfc_ujhybfdrwet, container, false);
        ListView listView = root.findViewById(R.id.listview_isd_ijnbhuy_lianlian);
        adapter = new SharedAdapter(getActivity());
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
            OkHttpUtils.get().url(IJQAZXSERT_SearchFreeMP3SongsFragment.playlistUrl(q)).build().execute(new Callback<List<Songs>>() {
                @Override
                public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                    return IJQAZXSERT_SearchFreeMP3SongsFragment.parsePlaylist(response);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    // A failure leaves the list empty.
                    adapter.clear();
                }

                @Override
                public void onResponse(List<Songs> response, int id) {
                    // Each response replaces the previous rows rather than adding to them.
                    adapter.clear();
                    adapter.addPage(response);
                }
            });
        }
    }
}
