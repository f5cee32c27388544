/*
 * Hosts vacancy lists in tabs, using a ViewPager backed by TabPagerAdapter and linked to a
 * TabLayout so that swiping and tab taps stay in step. setupViewPager registers one page, a
 * VacancyListFragment titled "Semua Lowongan". newInstance stores two string arguments, which
 * onCreate reads but does not keep.
 */
package app.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import swv.ecc.ugm2.R;

public class VacancyTabsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ViewPager viewPager;

    /**
     * The arguments go into a Bundle so they survive when the fragment is recreated.
     */
    public static VacancyTabsFragment newInstance(String param1, String param2) {
        VacancyTabsFragment fragment = new VacancyTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_vacancy, viewGroup, false);
        TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.vacancy_tabs);
        viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(this.viewPager);
        // 1 is TabLayout.MODE_FIXED, so the tabs share the width instead of scrolling.
        tabLayout.setTabMode(1);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page at the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new VacancyListFragment(), "Semua Lowongan");
        viewPager.setAdapter(adapter);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * fragments and titles are matched by index; addFragment is the only writer and adds to
         * both, so their sizes always agree.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            return this.fragments.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int i) {
            // The lookup relies on that shared index, so page i gets the title added alongside it.
            return this.titles.get(i);
        }

        // page fragment
        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
