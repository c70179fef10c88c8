package com.valdetra.mp3.music.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its OnLoadListener for more rows once it has been scrolled to its last
 * row, and not again until onLoadComplete() is called.
 */
public class ZXCVBN_AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    /**
     * Set by onScroll and cleared only by onLoadComplete(). A load that never reports back stops
     * all further loads.
     */
    private boolean isLoading = false;

    public ZXCVBN_AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener; another setOnScrollListener call replaces it and
        // auto-loading stops.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem > 0: the list has been scrolled, so a list that fits on the screen
        // never asks for more.
        if (!isLoading && onLoadListener != null && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            isLoading = true;
            // onScroll also fires after layout changes, not only on user scrolls; the flag is what
            // stops repeated calls.
            onLoadListener.onLoad();
        }
    }
}
