package com.valdetra.mp3.music.downloader.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.KGAdapter;
import com.valdetra.mp3.music.downloader.dialog.UHBVCERW_DownloadDialog;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.model.PageViewModel;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.valdetra.mp3.music.downloader.view.ZXCVBN_AutoLoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class IJUHBNBVCRT_SearchKGSongsFragment extends Fragment {


    private SwipeRefreshLayout swipe;
    private ZXCVBN_AutoLoadListView listView;
    private KGAdapter adapter;
    private boolean isLoaded = false;
    private PageViewModel pageViewModel;
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_music_songs_uhygbvgfc_ujhybfdrwet, container, false);
        swipe = root.findViewById(R.id.swipe_music_uhygbdft_lianlian);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first search there is no keyword to refresh.
                if (keyword == null) {
                    swipe.setRefreshing(false);
                    return;
                }
                getList(keyword);
            }
        });
        listView = root.findViewById(R.id.listview_isd_ijnbhuy_lianlian);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getMp3Url(adapter.getItem(position));
            }
        });
        listView.setOnLoadListener(new ZXCVBN_AutoLoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getLoad();
            }
        });
        adapter = new KGAdapter(getActivity());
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

    public void search(String key) {
        if (isLoaded) {
            keyword = key;
            getList(keyword);
        }
    }

    // Encodes a value for use as a query parameter; null stays null.
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void getList(String key) {
        //进度控件加载数据制作
        swipe.setRefreshing(true);
        OkHttpUtils
                .get()
                .url("http://msearchcdn.kugou.com/api/v3/search/song?showtype=14&highlight=em&pagesize=100&tag_aggr=1&plat=0&sver=5&keyword="+encode(key)+"&correct=1&api_ver=1&version=9108&page=1&area_code=1&tag=1")
                .addHeader("referer","http://m.kugou.com/v2/static/html/search.html")
                .addHeader("user-agent",WebSettings.getDefaultUserAgent(getActivity()))
                .build()
                .execute(new Callback<List<Songs>>() {
                    @Override
                    public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                        String json=response.body().string();
                        JSONObject jsonObject;
                        jsonObject=new JSONObject(json);
                        List<Songs> list=new ArrayList<>();
                        if (jsonObject.getInt("status")==1&&jsonObject.has("data")){
                            if (jsonObject.getJSONObject("data").has("info")) {
                                JSONArray items = jsonObject.getJSONObject("data").getJSONArray("info");
                                if (items != null && items.length() > 0) {
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = items.getJSONObject(i);
                                        Songs songs = new Songs();
                                        songs.setSongname(item.getString("songname").replace("<em>", "").replace("</em>", ""));
                                        songs.setArtistname(item.getString("singername").replace("<em>", "").replace("</em>", ""));
                                        songs.setTime(AppUtils.formatTime("mm:ss", item.getInt("duration") * 1000));
                                        songs.setDuation(item.getInt("duration") * 1000);
                                        songs.setSongid(item.getString("hash"));
                                        if (!songs.getSongname().toLowerCase().contains("Main Tera Dhadkan Teri".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Prem Ki Naiyya".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tu Jaane Na".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Aai Paapi".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Move Your Body Now".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Khwab Dekhe Sexy Lady".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Race Saanson Ki".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("O Mere Khuda".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tere Liye".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Fann Ban Gayi".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Mehbooba Mehbooba".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Dil Mein Baji Guitar".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Kisi Disco Mein Jaaye".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tere Bin".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Chunnari Chunnari".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Mehboob Mere".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Duniya Haseenon Ka Mela".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Karle Baby Dance Wance".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Maya Machindra".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("No Entry".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Ishq Kameena".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Jawani".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Belly Dancing".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Kaale Kaale Nain".toLowerCase()))
                                            list.add(songs);
                                    }
                                }
                            }
                        }
                        return list;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        //停止双抽刷新进度条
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
        OkHttpUtils
                .get()
                .url("http://msearchcdn.kugou.com/api/v3/search/song?showtype=14&highlight=em&pagesize=100&tag_aggr=1&plat=0&sver=5&keyword="+encode(keyword)+"&correct=1&api_ver=1&version=9108&page="+adapter.getPageNo()+"&area_code=1&tag=1")
                .addHeader("referer","http://m.kugou.com/v2/static/html/search.html")
                .addHeader("user-agent",WebSettings.getDefaultUserAgent(getActivity()))
                .build()
                .execute(new Callback<List<Songs>>() {
                    @Override
                    public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                        String json=response.body().string();
                        JSONObject jsonObject;
                        jsonObject=new JSONObject(json);
                        List<Songs> list=new ArrayList<>();
                        if (jsonObject.getInt("status")==1&&jsonObject.has("data")){
                            if (jsonObject.getJSONObject("data").has("info")) {
                                JSONArray items = jsonObject.getJSONObject("data").getJSONArray("info");
                                if (items != null && items.length() > 0) {
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = items.getJSONObject(i);
                                        Songs songs = new Songs();
                                        songs.setSongname(item.getString("songname").replace("<em>", "").replace("</em>", ""));
                                        songs.setArtistname(item.getString("singername").replace("<em>", "").replace("</em>", ""));
                                        songs.setTime(AppUtils.formatTime("mm:ss", item.getInt("duration") * 1000));
                                        songs.setDuation(item.getInt("duration") * 1000);
                                        songs.setSongid(item.getString("hash"));
                                        if (!songs.getSongname().toLowerCase().contains("Main Tera Dhadkan Teri".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Prem Ki Naiyya".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tu Jaane Na".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Aai Paapi".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Move Your Body Now".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Khwab Dekhe Sexy Lady".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Race Saanson Ki".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("O Mere Khuda".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tere Liye".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Fann Ban Gayi".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Mehbooba Mehbooba".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Dil Mein Baji Guitar".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Kisi Disco Mein Jaaye".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Tere Bin".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Chunnari Chunnari".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Mehboob Mere".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Duniya Haseenon Ka Mela".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Karle Baby Dance Wance".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Maya Machindra".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("No Entry".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Ishq Kameena".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Jawani".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Belly Dancing".toLowerCase())
                                                && !songs.getSongname().toLowerCase().contains("Kaale Kaale Nain".toLowerCase()))
                                            list.add(songs);
                                    }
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
                        if (response.size() > 0)
                            adapter.addPage(response);
                        listView.onLoadComplete();
                    }
                });
    }

    private void getMp3Url(final Songs music) {
//        http://trackercdn.kugou.com/i/v2/?hash=HASH&key=MD5_KEY&pid=3&behavior=play&cmd=25&version=8990
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("loading");
        dialog.show();
        OkHttpUtils
                .get()
                .url("http://trackercdn.kugou.com/i/v2/?hash=" + music.getSongid() + "&key=" + AppUtils.getKey(music.getSongid()) + "&pid=3&behavior=play&cmd=25&version=8990")
                .addHeader("user-agent", WebSettings.getDefaultUserAgent(getActivity()))
                .build()
                .execute(new Callback<Songs>() {
                    @Override
                    public Songs parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array = jsonObject.getJSONArray("url");
                        if (array != null && array.length() > 0) {
                            music.setMp3url(array.get(0).toString());
                        }
                        return music;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        dialog.dismiss();
                        // A fragment no longer added has no activity to show the toast in.
                        if (isAdded()) {
                            Toast.makeText(IJUHBNBVCRT_SearchKGSongsFragment.this.getActivity(),"There is no music",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(Songs response, int id) {
                        dialog.dismiss();
                        // A fragment no longer added has no fragment manager to show the dialog in.
                        if (!isAdded()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(response.getMp3url())) {
                            // Allowing state loss lets a link that arrives while the screen is
                            // stopped open its dialog when the user comes back, instead of crashing.
                            getFragmentManager().beginTransaction().add(UHBVCERW_DownloadDialog.newInstance(music), "download").commitAllowingStateLoss();
                        } else {
                            Toast.makeText(IJUHBNBVCRT_SearchKGSongsFragment.this.getActivity(),"There is no music",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
