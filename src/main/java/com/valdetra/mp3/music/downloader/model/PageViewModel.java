/*
 * Turns an index into a label: setIndex pushes the number into mIndex, and mText maps it to
 * "Engine " followed by the number, so 2 gives "Engine 2".
 */
package com.valdetra.mp3.music.downloader.model;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private LiveData<String> mText = Transformations.map(mIndex, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            return "Engine " + input;
        }
    });

    public void setIndex(int index) {
        // setValue must be called on the main thread.
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }
}
