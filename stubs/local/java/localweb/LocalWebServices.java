// Local stand-in for the web services the app calls (version document, chart page, KW and KG
// search and link services, the playlist page, the video results page), which can't be reached
// here. A MockWebServer on loopback computes each answer from the song catalogue, the version
// document and the chart list in stubs/local/resources/localweb; an OkHttp client handed to
// OkHttpUtils.initClient sends every request of the app to it, with the app's URLs unchanged.
package localweb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalWebServices extends Dispatcher {
    private static final String HOST_HEADER = "X-Original-Host";

    /** One catalogue row. */
    public static class Song {
        public final String id, title, artist, mp3;
        public final int seconds;

        Song(String[] columns) {
            id = columns[0];
            title = columns[1];
            artist = columns[2];
            seconds = Integer.parseInt(columns[3]);
            mp3 = "-".equals(columns[4]) ? "" : columns[4];
        }

        String time() {
            return seconds / 60 + ":" + String.format(Locale.US, "%02d", seconds % 60);
        }
    }

    public final List<Song> catalogue = new ArrayList<>();
    public final List<String> chart = new ArrayList<>();
    /** The version document; null answers 404. */
    public volatile String version;
    /** "host path?query" of every request served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final MockWebServer server = new MockWebServer();

    /** Starts the server and routes the app's requests to it. */
    public static LocalWebServices start() throws IOException {
        final LocalWebServices web = new LocalWebServices();
        for (String line : read("catalogue.tsv")) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                web.catalogue.add(new Song(line.split("\t")));
            }
        }
        web.chart.addAll(read("chart.txt"));
        web.version = String.join("\n", read("version.json"));
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        web.server.setDispatcher(web);
        web.server.start();
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request original = chain.request();
            HttpUrl local = original.url().newBuilder().scheme("http")
                    .host(web.server.getHostName()).port(web.server.getPort()).build();
            return chain.proceed(original.newBuilder().url(local)
                    .header(HOST_HEADER, original.url().host()).build());
        }).build());
        return web;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> read(String name) throws IOException {
        InputStream in = LocalWebServices.class.getResourceAsStream("/localweb/" + name);
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String host = request.getHeader(HOST_HEADER);
        requests.add(host + " " + url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery()));
        try {
            switch (host + url.encodedPath()) {
                case "raw.githubusercontent.com/example-user/TubeVersion/master/Music_Tube_07_2.json":
                    return version == null ? new MockResponse().setResponseCode(404) : ok(version);
                case "www.billboard.com/charts/hot-100":
                    return ok(chartPage());
                case "search.kuwo.cn/r.s":
                    return ok(kwSearch(url));
                case "www.kuwo.cn/url":
                    return kwLink(url.queryParameter("rid"));
                case "msearchcdn.kugou.com/api/v3/search/song":
                    return ok(kgSearch(url));
                case "trackercdn.kugou.com/i/v2/":
                    return kgLink(url.queryParameter("hash"), url.queryParameter("key"));
                case "www.youtube.com/results":
                    return ok(videoResults(url.queryParameter("search_query")));
                default:
                    String playlist = "215534564-";
                    if ("rilds.com".equals(host) && url.pathSegments().get(0).equals("song")
                            && url.pathSegments().get(1).startsWith(playlist)) {
                        return ok(playlistPage(url.pathSegments().get(1).substring(playlist.length())));
                    }
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static MockResponse ok(String body) {
        return new MockResponse().setBody(body);
    }

    /** Songs whose title or artist contains the query, ignoring case. */
    public List<Song> find(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        List<Song> found = new ArrayList<>();
        for (Song song : catalogue) {
            if (song.title.toLowerCase(Locale.ROOT).contains(q) || song.artist.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(song);
            }
        }
        return found;
    }

    private Song byId(String id) {
        for (Song song : catalogue) {
            if (song.id.equals(id)) {
                return song;
            }
        }
        return null;
    }

    private static List<Song> page(List<Song> songs, int first, int size) {
        return songs.subList(Math.min(first, songs.size()), Math.min(first + size, songs.size()));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String chartPage() {
        StringBuilder html = new StringBuilder("<html><body><ol class=\"chart-list__elements\">");
        for (String title : chart) {
            html.append("<li><button class=\"chart-element__wrapper display--flex flex--grow sort--default\">")
                    .append("<span class=\"chart-element__information\">")
                    .append("<span class=\"chart-element__information__song text--truncate color--primary\">")
                    .append(escape(title)).append("</span></span></button></li>");
        }
        return html.append("</ol></body></html>").toString();
    }

    /** KW search: "pn" is the 0-based page, "rn" the page size. */
    private String kwSearch(HttpUrl url) throws Exception {
        int size = Integer.parseInt(url.queryParameter("rn"));
        int first = Integer.parseInt(url.queryParameter("pn")) * size;
        JSONArray list = new JSONArray();
        for (Song song : page(find(url.queryParameter("all")), first, size)) {
            list.put(new JSONObject().put("MUSICRID", "MUSIC_" + song.id).put("SONGNAME", song.title)
                    .put("ARTIST", song.artist).put("DURATION", String.valueOf(song.seconds)));
        }
        return new JSONObject().put("abslist", list).toString();
    }

    private MockResponse kwLink(String rid) throws Exception {
        Song song = byId(rid);
        if (song == null || song.mp3.isEmpty()) {
            return new MockResponse().setResponseCode(404);
        }
        return ok(new JSONObject().put("code", 200).put("url", song.mp3).toString());
    }

    /** KG search: "page" is 1-based, "pagesize" the page size; the match is marked with em. */
    private String kgSearch(HttpUrl url) throws Exception {
        String keyword = url.queryParameter("keyword");
        int size = Integer.parseInt(url.queryParameter("pagesize"));
        int first = (Integer.parseInt(url.queryParameter("page")) - 1) * size;
        JSONArray info = new JSONArray();
        for (Song song : page(find(keyword), first, size)) {
            int at = song.title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            String name = at < 0 ? song.title : song.title.substring(0, at) + "<em>"
                    + song.title.substring(at, at + keyword.length()) + "</em>" + song.title.substring(at + keyword.length());
            info.put(new JSONObject().put("songname", name).put("singername", song.artist)
                    .put("duration", song.seconds).put("hash", song.id));
        }
        return new JSONObject().put("status", 1).put("data", new JSONObject().put("info", info)).toString();
    }

    /** KG link: refused unless key is the MD5 of hash + "kgcloudv2". */
    private MockResponse kgLink(String hash, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((hash + "kgcloudv2").getBytes(StandardCharsets.UTF_8));
        Song song = byId(hash);
        if (!String.format("%032x", new BigInteger(1, digest)).equals(key) || song == null || song.mp3.isEmpty()) {
            return new MockResponse().setResponseCode(403).setBody("{\"status\":0}");
        }
        return ok(new JSONObject().put("status", 1).put("url", new JSONArray().put(song.mp3)).toString());
    }

    private String playlistPage(String query) {
        StringBuilder html = new StringBuilder("<html><body><ul class=\"playlist\">");
        for (Song song : find(query)) {
            html.append("<li><div class=\"playlist-name\"><span class=\"playlist-name-title\"><a><em>")
                    .append(escape(song.title)).append("</em></a></span><span class=\"playlist-name-artist\"><a>")
                    .append(escape(song.artist)).append("</a></span></div><div class=\"playlist-right\">")
                    .append("<span class=\"playlist-duration\">").append(song.time()).append("</span></div>")
                    .append("<div class=\"playlist-btn\"><a class=\"playlist-play\" data-url=\"")
                    .append(escape(song.mp3)).append("\"></a></div></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private String videoResults(String query) throws Exception {
        JSONArray contents = new JSONArray();
        for (Song song : find(query)) {
            contents.put(new JSONObject().put("videoRenderer", new JSONObject().put("videoId", song.id)
                    .put("title", runs(song.title)).put("ownerText", runs(song.artist))
                    .put("lengthText", new JSONObject().put("simpleText", song.time()))));
        }
        JSONObject data = new JSONObject().put("contents", new JSONObject().put("sectionListRenderer",
                new JSONObject().put("contents", new JSONArray().put(new JSONObject().put("itemSectionRenderer",
                        new JSONObject().put("contents", contents))))));
        return "<html><body><script>var ytInitialData = " + data + ";</script></body></html>";
    }

    private static JSONObject runs(String text) throws Exception {
        return new JSONObject().put("runs", new JSONArray().put(new JSONObject().put("text", text)));
    }
}
