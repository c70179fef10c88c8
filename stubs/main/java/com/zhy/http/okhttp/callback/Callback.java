// Stand-in for the okhttputils library: the callback the app's requests report to.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * No onBefore, onAfter or inProgress hooks here.
 */
public abstract class Callback<T> {
    /** Runs on OkHttp's thread; an exception thrown here reaches onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread. */
    public abstract void onResponse(T response, int id);
}
