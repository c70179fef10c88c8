/*
 * Supplies the fragments and tab titles for a ViewPager, using fragments passed in through
 * addFragments. Because the fragment list is static, every instance of this adapter shares it, and
 * each addFragments call replaces its contents and notifies the pager.
 */
package com.valdetra.mp3.music.downloader.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to one of the
 * sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    private static final String[] TAB_TITLES = new String[]{"Engine 1", "Engine 2", "Engine 3", "Engine 4", "Engine 5"};
    /**
     * The static list is shared across instances, so a second adapter's addFragments call also
     * replaces the fragments this one returns.
     */
    private static List<Fragment> TAB_FRAGMENT = new ArrayList<>();

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    public void addFragments(List<Fragment> fragments) {
        TAB_FRAGMENT.clear();
        TAB_FRAGMENT.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return TAB_FRAGMENT.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from a fixed five-entry array, so asking for the title at position 5 or
        // higher throws ArrayIndexOutOfBoundsException.
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, not the title array.
        return TAB_FRAGMENT.size();
    }
}
