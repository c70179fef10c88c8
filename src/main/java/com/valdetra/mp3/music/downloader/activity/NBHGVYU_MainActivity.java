package com.valdetra.mp3.music.downloader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdetra.mp3.music.downloader.MyApp;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.SectionsPagerAdapter;
import com.valdetra.mp3.music.downloader.fragments.IJQAZXSERT_SearchFreeMP3SongsFragment;
import com.valdetra.mp3.music.downloader.fragments.IJUHBNBVCRT_SearchKGSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.OIJIUYTREUHYTG_SearchTubeSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.UHYHHYGVXXDERBVGFT_SearchVKSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.YGHBVCXEERT_SearchKWSongsFragment;
import com.valdetra.mp3.music.downloader.fragments.YHBVGFCDRESD_SearchSharedSongsFragment;
import com.valdetra.mp3.music.downloader.model.AppVersion;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.valdetra.mp3.music.downloader.view.QWERTY_FlowLayout;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NBHGVYU_MainActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private LinearLayout ll_tab;
    private ImageView iv_downloaded;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private MoPubInterstitial mInterstitial;

    private IJUHBNBVCRT_SearchKGSongsFragment kgFragment = new IJUHBNBVCRT_SearchKGSongsFragment();
    private UHYHHYGVXXDERBVGFT_SearchVKSongsFragment vkFragment = new UHYHHYGVXXDERBVGFT_SearchVKSongsFragment();
    private YGHBVCXEERT_SearchKWSongsFragment kwFragment = new YGHBVCXEERT_SearchKWSongsFragment();
    private YHBVGFCDRESD_SearchSharedSongsFragment sharedFragment = new YHBVGFCDRESD_SearchSharedSongsFragment();
    private OIJIUYTREUHYTG_SearchTubeSongsFragment tubeMusicFragment = new OIJIUYTREUHYTG_SearchTubeSongsFragment();
    private IJQAZXSERT_SearchFreeMP3SongsFragment freeMP3SongsFragment = new IJQAZXSERT_SearchFreeMP3SongsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_music_songs_uhjikmnbhg_ujhnbytgf);

        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager_music_uhjnbgv_lianlian);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(sectionsPagerAdapter);

        tabs = findViewById(R.id.tabs_music_uhjnbgv_lianlian);
        ll_tab = findViewById(R.id.ll_tab_music_ijuhbnv_lianlian);
        rl_search = findViewById(R.id.rl_search_ijkolmn_lianlian);
        tabs.setupWithViewPager(viewPager);

        RadioButton fab = findViewById(R.id.fab_music_ijokpl_lianlian);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NBHGVYU_MainActivity.this, JNHBGYU_DownloadedSongsActivity.class));
            }
        });
        iv_downloaded = findViewById(R.id.iv_downloaded_okijnmnbh_lianlian);
        iv_downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NBHGVYU_MainActivity.this, JNHBGYU_DownloadedSongsActivity.class));
            }
        });
        mInflater = LayoutInflater.from(this);
        flow = findViewById(R.id.flow_music_okijmnbh_lianlian);
        etSearch = findViewById(R.id.et_search_music_okijnmnb_lianlian);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString());
                    hideKeyboard(etSearch);
                    tabs.setVisibility(View.VISIBLE);
                    flow.setVisibility(View.GONE);
                    loadAD();
                    handled = true;
                }
                return handled;
            }
        });
        iv_clear = findViewById(R.id.iv_clear_music_ijkmnbhu_lianlian);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
            }
        });
        iv_score = findViewById(R.id.iv_score_ioklpoiu_lianlian);
        iv_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(NBHGVYU_MainActivity.this)
                        .setTitle("Ratings and reviews")
                        .setMessage("Would you like to rate us?")
                        .setPositiveButton("Go to Play store", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppUtils.launchAppDetail(NBHGVYU_MainActivity.this, getPackageName());
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create().show();
            }
        });

        if (!AppUtils.checkCountryCode_no_cn(NBHGVYU_MainActivity.this)) {
            finish();
        }
        getKeyword();
        check_version();
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(MyApp.MOPUB_POP_ID).build();

        MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }
    }

    public void loadAD() {
        if (mInterstitial != null) {
            if (mInterstitial.isReady()) {
                mInterstitial.show();
            } else {
                mInterstitial.load();
            }
        }
    }

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                mInterstitial = new MoPubInterstitial(NBHGVYU_MainActivity.this, MyApp.MOPUB_POP_ID);
                mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        Log.d("test", "test");
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        Log.d("test", "test");

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        Log.d("test", "test");
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        Log.d("test", "test");
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        Log.d("test", "test");
                        mInterstitial.load();
                    }
                });
                mInterstitial.load();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_music_songs_uhygvbvcfrd_hjdnjkbdnjk, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_score_music_ijuhnbggv) {
            new AlertDialog.Builder(this)
                    .setMessage("VIP - MP3 Music Downloader (No Ads)")
                    .setPositiveButton("Go to Play store", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppUtils.launchAppDetail(NBHGVYU_MainActivity.this, getPackageName()+".vip");
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            kgFragment.search(keyword);
            vkFragment.search(keyword);
            kwFragment.search(keyword);
            tubeMusicFragment.search(keyword);
            sharedFragment.search(keyword);
        }
    }


    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
            finish();
        }
    }


    private TabLayout tabs;
    private EditText etSearch;
    private ImageView iv_clear;
    private ImageView iv_score;
    private RelativeLayout rl_search;

    private LayoutInflater mInflater;
    private QWERTY_FlowLayout flow;

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        super.onDestroy();
        System.exit(0);
    }


    private boolean is_vip = false;
    private List<Fragment> fragments = new ArrayList<>();

    private void check_version() {
        OkHttpUtils.get().url("https://raw.githubusercontent.com/example-user/TubeVersion/master/Music_Tube_07_2.json").build().execute(new Callback<AppVersion>() {
            @Override
            public AppVersion parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                AppVersion version = new AppVersion();
                version.setApp_id(jsonObject.getString("app_id"));
                version.setApp_id_new(jsonObject.getString("app_id_new"));
                version.setVersion_code(jsonObject.getInt("version_code"));
                version.setVersion_name(jsonObject.getString("version_name"));
                version.setDesc(jsonObject.getString("desc"));
                version.setIs_force(jsonObject.getBoolean("is_force"));
                version.setTube_num(jsonObject.getInt("tube_num"));
                version.setDomain(jsonObject.getString("domain"));
                return version;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (AppUtils.getIs_vip(NBHGVYU_MainActivity.this)) {
                    is_vip = true;
                }
                if (is_vip) {
                    fragments.add(tubeMusicFragment);
                    fragments.add(kwFragment);
                    fragments.add(kgFragment);
                    fragments.add(vkFragment);
                    fragments.add(freeMP3SongsFragment);
                } else {
                    fragments.add(kwFragment);
                    fragments.add(kgFragment);
                    fragments.add(vkFragment);
                    fragments.add(freeMP3SongsFragment);
                }
                ll_tab.setVisibility(View.VISIBLE);
                sectionsPagerAdapter.addFragments(fragments);
                rl_search.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(AppVersion response, int id) {
                AppUtils.setDomain(NBHGVYU_MainActivity.this, response.getDomain());

                if (AppUtils.getIs_vip(NBHGVYU_MainActivity.this)) {
                    is_vip = true;
                } else {
                    if (response.getTube_num() == 10011) {

                        if (AppUtils.hasSim_q(NBHGVYU_MainActivity.this) && AppUtils.checkCountryIso_no_cn(NBHGVYU_MainActivity.this) && AppUtils.checkCountryCode_no_cn(NBHGVYU_MainActivity.this)
                                && AppUtils.isApplicationAvilible(NBHGVYU_MainActivity.this, "com.google.android.youtube")
                                && AppUtils.isApplicationAvilible(NBHGVYU_MainActivity.this, "com.twitter.android")
                                && (AppUtils.isApplicationAvilible(NBHGVYU_MainActivity.this, "com.facebook.katana") || AppUtils.isApplicationAvilible(NBHGVYU_MainActivity.this, "com.facebook.lite"))) {
                            is_vip = true;
                            AppUtils.setIs_vip(NBHGVYU_MainActivity.this);
                        }
                    } else if (response.getTube_num() == 10012) {

                        if (AppUtils.checkCountryCode_no_cn(NBHGVYU_MainActivity.this)) {
                            is_vip = true;
                            AppUtils.setIs_vip(NBHGVYU_MainActivity.this);
                        }
                    }
                }

                if (is_vip) {
                    fragments.add(tubeMusicFragment);
                    fragments.add(kwFragment);
                    fragments.add(kgFragment);
                    fragments.add(vkFragment);
                    fragments.add(freeMP3SongsFragment);
                } else {
                    fragments.add(kwFragment);
                    fragments.add(kgFragment);
                    fragments.add(vkFragment);
                    fragments.add(freeMP3SongsFragment);
                }

                ll_tab.setVisibility(View.VISIBLE);
                sectionsPagerAdapter.addFragments(fragments);
                rl_search.setVisibility(View.VISIBLE);

                if (response.getVersion_code() > AppUtils.getVersionCode(NBHGVYU_MainActivity.this)) {
                    final View view = View.inflate(NBHGVYU_MainActivity.this, R.layout.view_alert_music_songs_uhybgvftd_uhyedxvcfsaqw, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NBHGVYU_MainActivity.this);
                    builder.setMessage(response.getDesc()).setView(view)
                            .setCancelable(false)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        if (response.isIs_force()) {
                                            NBHGVYU_MainActivity.this.finish();
                                        }
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            }).create();
                    final AlertDialog dialog = builder.show();
                    RadioButton bt_cancel = view.findViewById(R.id.bt_cancel_music_edrfgcb);
                    RadioButton bt_go = view.findViewById(R.id.bt_go_music_hgdfbv);
                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    bt_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.launchAppDetail(NBHGVYU_MainActivity.this, response.getApp_id_new());
                        }
                    });
                    if (response.isIs_force()) {
                        bt_cancel.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    private void getKeyword() {
        OkHttpUtils.get().url("https://www.billboard.com/charts/hot-100").build().execute(new Callback<List<String>>() {
            @Override
            public List<String> parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                Document doc = Jsoup.parse(string);
                Elements result = doc.select("ol.chart-list__elements li");
                List<String> keywords = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // only chart entries 7 to 26 become search suggestions
                        if (i >= 7 && i < 27) {
                            Element e = result.get(i);
                            Element select = e.select("button.chart-element__wrapper.display--flex.flex--grow.sort--default span.chart-element__information span.chart-element__information__song.text--truncate.color--primary").first();
                            String text = select.text().trim();
                            keywords.add(text);
                        }
                    }
                }
                return keywords;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(final List<String> response, int id) {
                if (response != null && response.size() > 0) {
                    for (int i = 0; i < response.size(); i++) {
                        TextView textView = (TextView) mInflater.inflate(R.layout.search_label_tv_music_songs_uhjytgfrd_wsxcdghuyytrr, flow, false);
                        textView.setText(response.get(i));
                        final int position = i;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                etSearch.setText(response.get(position));
                                search(etSearch.getText().toString());
                                hideKeyboard(etSearch);
                                tabs.setVisibility(View.VISIBLE);
                                flow.setVisibility(View.GONE);
                            }
                        });
                        flow.addView(textView);
                    }
                } else {
                    flow.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
