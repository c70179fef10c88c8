/*
 * Embeds a song-search web page in a WebView and turns the page's downloads into system
 * DownloadManager jobs saved in the app's song folder. onCreateView configures the WebView. After
 * each page load it hides one page element, and it answers matching requests with an empty
 * response. Downloads from the main page and from pop-up windows both go through a confirmation
 * dialog into downloadForUrl. Separately, once onActivityCreated has run, search fetches a
 * playlist page over HTTP, parses it in parsePlaylist and replaces the adapter's contents. The
 * swipe spinner is shared: a pull or a search turns it on, and a finished page load or an HTTP
 * reply turns it off.
 */
package com.valdetra.mp3.music.downloader.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.adapter.VKAdapter;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.model.PageViewModel;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IJQAZXSERT_SearchFreeMP3SongsFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Scoped to this fragment in onCreate; it receives the section index read from the arguments.
     */
    private PageViewModel pageViewModel;
    /**
     * Shown while a pop-up window loads a song link and dismissed when that window's download
     * starts.
     */
    private ProgressDialog dialog;
    private SwipeRefreshLayout swipe;
    private WebView mWebView;
    /**
     * Set only in onActivityCreated; until then search ignores its calls, so getList never touches
     * swipe or adapter before the view exists.
     */
    private boolean isLoaded = false;
    /**
     * Receives the songs parsed by getList; it is cleared before each result and also on error.
     */
    private VKAdapter adapter;

    /**
     * Stores the index in the fragment arguments so it survives recreation; onCreate reads it
     * back.
     */
    public static IJQAZXSERT_SearchFreeMP3SongsFragment newInstance(int index) {
        IJQAZXSERT_SearchFreeMP3SongsFragment fragment = new IJQAZXSERT_SearchFreeMP3SongsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Defaults to 1 only when there are no arguments at all; a bundle without the key yields
        // getInt's default of 0.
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
        View root = inflater.inflate(R.layout.fragment_main_music_songs_web_yehdgdtabax, container, false);

        swipe = root.findViewById(R.id.swipe_music_uhygbdft_lianlian);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onPageFinished clears it after the reload.
                swipe.setRefreshing(true);
                mWebView.reload();

            }
        });

        adapter = new VKAdapter(getActivity());

        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("loading..");

        mWebView = root.findViewById(R.id.web_lianlian);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // One app-private directory serves both the WebView database and the geolocation database.
        String databasePath = getActivity().getApplication()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //Zoom
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, an HTTPS page may not load plain HTTP sub-resources; older versions
            // skip this call because the setting does not exist there.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // For example, densityDpi 320 or 240 picks FAR, exactly 160 picks MEDIUM, and 120 or an
        // in-between value such as 213 falls through to CLOSE.
        int density = getResources().getDisplayMetrics().densityDpi;
        if (density >= DisplayMetrics.DENSITY_HIGH) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        mWebView.loadUrl("https://myfreemp3.vip/");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner started by a pull-to-refresh, since every load, including
                // reload, finishes here.
                swipe.setRefreshing(false);
                // A javascript: URL runs the script in the loaded page. It hides the element with
                // that id, and it runs again after every finished load because a reload rebuilds
                // the page.
                String loadJavaScript = "javascript:" +
                        "function setTop(){" +
                        "document.querySelector('#s4ho5c7').style.display=\"none\";" +
                        "}" +
                        "setTop();";


                view.loadUrl(loadJavaScript);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL containing the substring gets an empty response with no MIME type,
                // encoding or data, so the WebView never fetches it; all other requests go through
                // the default handling, which loads them normally.
                if (url.contains("google")) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        /**WebChromeClient用于处理JavaScript 的对话框、网站图标、网站标题、加载进度等*/
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {

                /**新建Webview，用于打开新窗口*/
                final WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation in the pop-up is swallowed by returning true. Only a
                        // song link is rewritten: everything after the first '=' in the URL is
                        // appended to the domain from AppUtils.getDomain. For example, a link
                        // ending in get_song.php?id=abc loads that domain plus "abc". loadUrl does
                        // not pass back through this method, so the rewritten load goes ahead.
                        if (url.contains("/get_song.php?id=") && url.indexOf("id=") != -1) {
                            String str = url.substring(url.indexOf("=") + 1);
                            String main_url = AppUtils.getDomain(getActivity()) + str;
                            newWebView.loadUrl(main_url);
                            dialog.show();
                        }

                        return true;
                    }
                });

                newWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String download_url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        Log.d("onDownloadStart", "onDownloadStart");

                        // A timestamp name is used when Content-Disposition has no quotes.
                        // Otherwise the text between the first and last quote is taken, so
                        // attachment; filename="Song.mp3" gives Song.mp3. Site tags and "..." are
                        // removed, and slashes and '#' become spaces so the name stays a single
                        // path segment. Dots are kept here, so an existing extension survives.
                        String file_name = System.currentTimeMillis() + ".mp3";
                        if (contentDisposition.indexOf("\"") != -1 && contentDisposition.lastIndexOf("\"") != -1) {
                            file_name = contentDisposition.substring(contentDisposition.indexOf("\"") + 1, contentDisposition.lastIndexOf("\""));
                            file_name = file_name.replace(" my-free-mp3s.com ", "");
                            file_name = file_name.replace("myfreemp3.vip", "");
                            file_name = file_name.replace("...", "");
                            file_name = file_name.replace("\\", " ");
                            file_name = file_name.replace("/", " ");
                            file_name = file_name.replace("#", " ");
                        }

                        final String finalFile_name = file_name;
                        new AlertDialog.Builder(getActivity()).setTitle("Download it?").setMessage(file_name)
                                .setPositiveButton("Yes,I do", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The loadAD call casts the host, so this fragment must
                                        // sit in NBHGVYU_MainActivity for the Yes button to work.
                                        downloadForUrl(download_url, finalFile_name);
                                        ((NBHGVYU_MainActivity) getActivity()).loadAD();
                                    }
                                }).setNegativeButton("No", null).create().show();

                        // Runs as soon as the download is reported, not after the user answers, so
                        // the loading dialog from the song-link redirect is gone whenever the
                        // confirmation appears.
                        if (dialog.isShowing()) dialog.dismiss();
                    }

                });

                // Completing the WebViewTransport and sending resultMsg attaches newWebView as the
                // new window. Returning true tells the WebView a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        //监听下载

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String download_url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d("onDownloadStart", "onDownloadStart");

                // Unlike the pop-up listener, this one also turns every '.' and '-' into a space.
                // A name such as "A - B.mp3" therefore loses its extension dot, and downloadForUrl
                // always appends ".mp3" to it.
                String file_name = System.currentTimeMillis() + ".mp3";
                if (contentDisposition.indexOf("\"") != -1 && contentDisposition.lastIndexOf("\"") != -1) {
                    file_name = contentDisposition.substring(contentDisposition.indexOf("\"") + 1, contentDisposition.lastIndexOf("\""));
                    file_name = file_name.replace(" my-free-mp3s.com ", "");
                    file_name = file_name.replace("myfreemp3.vip", "");
                    file_name = file_name.replace("...", " ");
                    file_name = file_name.replace(".", " ");
                    file_name = file_name.replace("-", " ");
                    file_name = file_name.replace("\\", " ");
                    file_name = file_name.replace("/", " ");
                    file_name = file_name.replace("#", " ");
                }
                final String finalFile_name = file_name;
                new AlertDialog.Builder(getActivity()).setTitle("Download it?").setMessage(file_name).setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadForUrl(download_url, finalFile_name);

                    }
                }).setNegativeButton("No", null).create().show();


            }
        });
        return root;
    }

    private void downloadForUrl(String download_url, String file_name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
        // The system notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(file_name);
        request.setDescription("download...");
        request.setVisibleInDownloadsUi(true);

        // The title above keeps the name as passed in, while the file on disk gets ".mp3" unless
        // it already ends in .mp3, .m4a or .flac. For example, "song" is titled "song" and saved
        // as "song.mp3".
        if (!file_name.endsWith(".mp3") && !file_name.endsWith(".m4a") && !file_name.endsWith(".flac")) {
            file_name += ".mp3";
        }
        request.setDestinationUri(Uri.fromFile(new File(AppUtils.getSongDir(), file_name)));
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // If the download service is unavailable, nothing is enqueued and no toast appears.
        if (manager != null) {
            manager.enqueue(request);
            Toast.makeText(getActivity(), "Download in Notification bar...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isLoaded = true;
    }

    private String q;

    /**
     * Calls made before onActivityCreated are dropped without storing the query.
     */
    public void search(String q) {
        if (isLoaded) {
            this.q = q;
            getList(q);
        }

    }

    private void getList(String q) {
        // Cleared again in both onError and onResponse, so each search ends with the spinner off.
        swipe.setRefreshing(true);

        String url = playlistUrl(q);

        // The callback's parseNetworkResponse turns the raw reply into a list through
        // parsePlaylist, and that list is what onResponse receives.
        OkHttpUtils.get().url(url).build().execute(new Callback<List<Songs>>() {
            @Override
            public List<Songs> parseNetworkResponse(Response response, int id) throws Exception {
                return parsePlaylist(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                swipe.setRefreshing(false);
                // An error leaves the list empty rather than showing the previous search's songs.
                adapter.clear();
            }

            @Override
            public void onResponse(List<Songs> response, int id) {
                swipe.setRefreshing(false);
                adapter.clear();
                adapter.addPage(response);
            }
        });
    }

    /**
     * The playlist page for a query; the VK and shared tabs read the same page.
     */
    static String playlistUrl(String q) {
        // The query is placed between the fixed path prefix and a trailing slash exactly as given,
        // with no encoding.
        return "https://rilds.com/song/215534564-" + q + "/";
    }

    /**
     * Reads the songs of a playlist page.
     */
    static List<Songs> parsePlaylist(Response response) throws Exception {
        Document doc = Jsoup.parse(response.body().string());
        // Each li under ul.playlist is one song row; a page without that list yields an empty
        // result, not an error.
        Elements songs = doc.select("ul.playlist li");

        List<Songs> songsList = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Element next = songs.get(i);


            Songs song = new Songs();

            // Jsoup's text() and attr() return empty strings when a selector matches nothing, so
            // missing fields become "" rather than null.
            song.setSongname(next.select("div.playlist-name span.playlist-name-title a em").text());
            song.setArtistname(next.select("div.playlist-name span.playlist-name-artist a").text());

            song.setTime(next.select("div.playlist-right span.playlist-duration").text());
            // The duration text shown in the row is converted to a number of seconds by
            // AppUtils.getSecondsNum.
            song.setDuation(AppUtils.getSecondsNum(song.getTime()));

            String mp3 = next.select("div.playlist-btn a.playlist-play").attr("data-url");
            song.setMp3url(mp3);

            // Each check lower-cases both sides and uses contains, so a title is skipped when it
            // includes any listed fragment anywhere, in any case. A short fragment such as
            // "Jawani" therefore also drops every longer title that contains it.
            if (song.getSongname().toLowerCase().contains("Main Tera Dhadkan Teri".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Prem Ki Naiyya".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Tu Jaane Na".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Aai Paapi".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Move Your Body Now".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Khwab Dekhe Sexy Lady".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Race Saanson Ki".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("O Mere Khuda".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Tere Liye".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Fann Ban Gayi".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Mehbooba Mehbooba".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Dil Mein Baji Guitar".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Kisi Disco Mein Jaaye".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Tere Bin".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Chunnari Chunnari".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Mehboob Mere".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Duniya Haseenon Ka Mela".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Karle Baby Dance Wance".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Maya Machindra".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("No Entry".toLowerCase())) {
                continue;
            }

            if (song.getSongname().toLowerCase().contains("Ishq Kameena".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Jawani".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Belly Dancing".toLowerCase())) {
                continue;
            }
            if (song.getSongname().toLowerCase().contains("Kaale Kaale Nain".toLowerCase())) {
                continue;
            }
            // Only rows that passed every title check are kept, in page order.
            songsList.add(song);
        }

        return songsList;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with the view, which stops its loads and scripts.
        mWebView.destroy();
        super.onDestroyView();
    }
}
