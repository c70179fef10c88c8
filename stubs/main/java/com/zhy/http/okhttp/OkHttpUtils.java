// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves:
// the calls the app makes, built on okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    /**
     * Each call replaces the client here; okhttputils sets it only when its shared instance is
     * first made.
     */
    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder addHeader(String key, String val) {
            headers.put(key, val);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, headers);
        }
    }
}
