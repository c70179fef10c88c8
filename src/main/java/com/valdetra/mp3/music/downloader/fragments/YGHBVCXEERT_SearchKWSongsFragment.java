package com.valdetra.mp3.music.downloader.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.KWAdapter;
import com.valdetra.mp3.music.downloader.dialog.UHBVCERW_DownloadDialog;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.model.PageViewModel;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.valdetra.mp3.music.downloader.view.ZXCVBN_AutoLoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class YGHBVCXEERT_SearchKWSongsFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel pageViewModel;

    private boolean isLoaded = false;
    private SwipeRefreshLayout swipe;
    private ZXCVBN_AutoLoadListView listView;
    private KWAdapter adapter;
    private String q;

    public static YGHBVCXEERT_SearchKWSongsFragment newInstance(int index) {
        YGHBVCXEERT_SearchKWSongsFragment fragment = new YGHBVCXEERT_SearchKWSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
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
                Songs music = adapter.getItem(i);
                getMp3Url(music);
            }
        });
        listView.setOnLoadListener(new ZXCVBN_AutoLoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getLoad();
            }
        });
        adapter = new KWAdapter(getActivity());
        listView.setAdapter(adapter);

        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

            }
        });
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
        OkHttpUtils.get().url("https://search.kuwo.cn/r.s?client=kt&all=" + Uri.encode(q) + "&pn=0&rn=100&uid=221260053&ver=kwplayer_ar_99.99.99.99&vipver=1&ft=music&cluster=0&strategy=2012&encoding=utf8&rformat=json&vermerge=1&mobi=1")
                .addHeader("user-agent", WebSettings.getDefaultUserAgent(getActivity()))
                .build().execute(new Callback<List<Songs>>() {
            @Override
            public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                String str = response.body().string();
                JSONObject jsonObject = new JSONObject(str);
                List<Songs> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("abslist");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Songs music = new Songs();
                        JSONObject json = jsonArray.getJSONObject(i);
                        music.setSongid(json.getString("MUSICRID").replace("MUSIC_", ""));
                        music.setSongname(json.getString("SONGNAME"));
                        music.setArtistname(json.getString("ARTIST"));
                        music.setDuation(Integer.parseInt(json.getString("DURATION")));
                        music.setTime(AppUtils.formatTime("mm:ss", music.getDuation() * 1000));
                        // songs whose title contains one of these are left out of the results
                        if (music.getSongname().toLowerCase().contains("Main Tera Dhadkan Teri".toLowerCase()) || music.getSongname().toLowerCase().contains("Prem Ki Naiyya".toLowerCase()) || music.getSongname().toLowerCase().contains("Tu Jaane Na".toLowerCase()) || music.getSongname().toLowerCase().contains("Aai Paapi".toLowerCase()) || music.getSongname().toLowerCase().contains("Move Your Body Now".toLowerCase()) || music.getSongname().toLowerCase().contains("Khwab Dekhe Sexy Lady".toLowerCase()) || music.getSongname().toLowerCase().contains("Race Saanson Ki".toLowerCase()) || music.getSongname().toLowerCase().contains("O Mere Khuda".toLowerCase()) || music.getSongname().toLowerCase().contains("Tere Liye".toLowerCase()) || music.getSongname().toLowerCase().contains("Fann Ban Gayi".toLowerCase()) || music.getSongname().toLowerCase().contains("Mehbooba Mehbooba".toLowerCase()) || music.getSongname().toLowerCase().contains("Dil Mein Baji Guitar".toLowerCase()) || music.getSongname().toLowerCase().contains("Kisi Disco Mein Jaaye".toLowerCase()) || music.getSongname().toLowerCase().contains("Tere Bin".toLowerCase()) || music.getSongname().toLowerCase().contains("Chunnari Chunnari".toLowerCase()) || music.getSongname().toLowerCase().contains("Mehboob Mere".toLowerCase()) || music.getSongname().toLowerCase().contains("Duniya Haseenon Ka Mela".toLowerCase()) || music.getSongname().toLowerCase().contains("Karle Baby Dance Wance".toLowerCase()) || music.getSongname().toLowerCase().contains("Maya Machindra".toLowerCase())  || music.getSongname().toLowerCase().contains("No Entry".toLowerCase()) || music.getSongname().toLowerCase().contains("Ishq Kameena".toLowerCase()) || music.getSongname().toLowerCase().contains("Jawani".toLowerCase()) || music.getSongname().toLowerCase().contains("Belly Dancing".toLowerCase()) || music.getSongname().toLowerCase().contains("Kaale Kaale Nain".toLowerCase())){

                        }else {
                            list.add(music);
                        }
                    }
                }
                return list;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                swipe.setRefreshing(false);
                adapter.clear();
            }

            @Override
            public void onResponse(List<Songs> response, int id) {
                swipe.setRefreshing(false);
                adapter.clear();
                adapter.addPage(response);
                listView.smoothScrollToPosition(0);
            }
        });
    }

    private void getLoad() {
        OkHttpUtils.get().url("https://search.kuwo.cn/r.s?client=kt&all=" + Uri.encode(q) + "&pn=" + adapter.getPageNo() + "&rn=100&uid=221260053&ver=kwplayer_ar_99.99.99.99&vipver=1&ft=music&cluster=0&strategy=2012&encoding=utf8&rformat=json&vermerge=1&mobi=1")
                .addHeader("user-agent", WebSettings.getDefaultUserAgent(getActivity()))
                .build().execute(new Callback<List<Songs>>() {
            @Override
            public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                String str = response.body().string();
                JSONObject jsonObject = new JSONObject(str);
                List<Songs> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("abslist");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Songs music = new Songs();
                        JSONObject json = jsonArray.getJSONObject(i);
                        music.setSongid(json.getString("MUSICRID").replace("MUSIC_", ""));
                        music.setSongname(json.getString("SONGNAME"));
                        music.setArtistname(json.getString("ARTIST"));
                        music.setDuation(Integer.parseInt(json.getString("DURATION")));
                        music.setTime(AppUtils.formatTime("mm:ss", music.getDuation() * 1000));
                        // songs whose title contains one of these are left out of the results
                        if (music.getSongname().toLowerCase().contains("Main Tera Dhadkan Teri".toLowerCase()) || music.getSongname().toLowerCase().contains("Prem Ki Naiyya".toLowerCase()) || music.getSongname().toLowerCase().contains("Tu Jaane Na".toLowerCase()) || music.getSongname().toLowerCase().contains("Aai Paapi".toLowerCase()) || music.getSongname().toLowerCase().contains("Move Your Body Now".toLowerCase()) || music.getSongname().toLowerCase().contains("Khwab Dekhe Sexy Lady".toLowerCase()) || music.getSongname().toLowerCase().contains("Race Saanson Ki".toLowerCase()) || music.getSongname().toLowerCase().contains("O Mere Khuda".toLowerCase()) || music.getSongname().toLowerCase().contains("Tere Liye".toLowerCase()) || music.getSongname().toLowerCase().contains("Fann Ban Gayi".toLowerCase()) || music.getSongname().toLowerCase().contains("Mehbooba Mehbooba".toLowerCase()) || music.getSongname().toLowerCase().contains("Dil Mein Baji Guitar".toLowerCase()) || music.getSongname().toLowerCase().contains("Kisi Disco Mein Jaaye".toLowerCase()) || music.getSongname().toLowerCase().contains("Tere Bin".toLowerCase()) || music.getSongname().toLowerCase().contains("Chunnari Chunnari".toLowerCase()) || music.getSongname().toLowerCase().contains("Mehboob Mere".toLowerCase()) || music.getSongname().toLowerCase().contains("Duniya Haseenon Ka Mela".toLowerCase()) || music.getSongname().toLowerCase().contains("Karle Baby Dance Wance".toLowerCase()) || music.getSongname().toLowerCase().contains("Maya Machindra".toLowerCase())  || music.getSongname().toLowerCase().contains("No Entry".toLowerCase()) || music.getSongname().toLowerCase().contains("Ishq Kameena".toLowerCase()) || music.getSongname().toLowerCase().contains("Jawani".toLowerCase()) || music.getSongname().toLowerCase().contains("Belly Dancing".toLowerCase()) || music.getSongname().toLowerCase().contains("Kaale Kaale Nain".toLowerCase())){

                        }else {
                            list.add(music);
                        }
                    }
                }
                return list;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                listView.onLoadComplete();
            }

            @Override
            public void onResponse(List<Songs> response, int id) {
                listView.onLoadComplete();
                if (response.size() > 0) {
                    adapter.addPage(response);
                }
            }
        });
    }


    private void getMp3Url(final Songs music) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading");
        progressDialog.show();
        OkHttpUtils.get().url("https://www.kuwo.cn/url?format=mp3&rid=" + music.getSongid() + "&response=url&type=convert_url3&br=320kmp3&from=web&t=1575964755748&reqId=f5f45551-1b22-11ea-9621-9fa471ffaaa8")
                .addHeader("user-agent", WebSettings.getDefaultUserAgent(getActivity()))
                .build().execute(new Callback<Songs>() {


            @Override
            public Songs parseNetworkResponse(Response response, int id) throws Exception {
                String str = response.body().string();
                JSONObject json = new JSONObject(str);
                String url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    music.setMp3url(url);
                }
                return music;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                progressDialog.dismiss();
                // A fragment no longer added has no activity to show the toast in.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "There is no music", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(Songs response, int id) {
                progressDialog.dismiss();
                // A fragment no longer added has no fragment manager to show the dialog in.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(music.getMp3url())) {
                    // Allowing state loss lets a link that arrives while the screen is stopped
                    // open its dialog when the user comes back, instead of crashing.
                    getFragmentManager().beginTransaction().add(UHBVCERW_DownloadDialog.newInstance(music), "download").commitAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "There is no music", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
