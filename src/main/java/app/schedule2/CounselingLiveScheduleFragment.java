/*
 * Shows a ViewPager with one page titled "Reguler", with its TabLayout attached but hidden. The
 * page-change listener passes selection on to the pages through LoadListener: the page being left
 * gets onDeselected, the page arriving gets onSelected, and currentPosition records which page
 * that was. setupTabs must run before setupWithViewPager so the TabLayout finds the adapter and
 * reads its titles.
 */
package app.schedule2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.LoadListener;

import swv.ecc.ugm2.R;

public class CounselingLiveScheduleFragment extends Fragment implements LoadListener {

    TabLayout tabLayout ;
    ViewPager viewPager ;
    TabPagerAdapter pagerAdapter;
    /**
     * Index of the page that last received onSelected; it starts at 0, the first page the pager
     * shows.
     */
    int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_counseling_live_schedule_layout, container, false);
        tabLayout = v.findViewById(R.id.counseling_tabs);
        viewPager = v.findViewById(R.id.viewpager_live);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page added to the adapter must implement LoadListener, or the casts below
                // throw ClassCastException; getItem returns the stored instance, so the calls
                // reach the same fragment objects that addFragment received.
                Log.i("respon konseling", "Selected page position: " + position);

                // Call the method in the currently open fragment
                ((LoadListener) pagerAdapter.getItem(currentPosition)).onDeselected();

                // Notify the newly selected fragment
                ((LoadListener) pagerAdapter.getItem(position)).onSelected();

                // Updated last, so the next selection deselects this page rather than the one
                // before it.
                currentPosition = position;
            }
        });
        viewPager.setOffscreenPageLimit(0);

        setupTabs();

        tabLayout.setupWithViewPager(viewPager);
        // The tab strip stays linked to the pager but takes no space, so with a single page no tab
        // row appears.
        tabLayout.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onDeselected() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        pagerAdapter.addFragment(new RegularScheduleFragment2(), "Reguler");

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Holds fragments and titles in two lists that addFragment appends to together, so index i in
     * one always matches index i in the other; getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List < Fragment > fragments = new ArrayList < > ();
        private final List < String > titles = new ArrayList < > ();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle( int position) {
            // A position past the end throws IndexOutOfBoundsException, which cannot happen while
            // both lists grow in step.
            return titles.get(position);
        }

        @Override
        public Fragment getItem( int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);

        }
    }
}
