/*
 * Serves a fixed set of fragments to a ViewPager, each paired by index with its tab title from a
 * second array.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The pages of a tabbed screen: one fragment and one tab title each. */
public class FragmentPages extends FragmentPagerAdapter {
    private final Fragment[] pages;
    private final String[] titles;

    public FragmentPages(FragmentManager fragmentManager, Fragment[] pages, String[] titles) {
        // With this behaviour only the page on screen is resumed, and the others stop at started,
        // so onResume marks the page being shown.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is read at the same index as pages, so it needs at least pages.length entries or
        // this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
