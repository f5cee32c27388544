/*
 * Shows four vacancy-related pages in a scrollable tab bar backed by a ViewPager. onCreateView
 * inflates the layout and fills the pager in setupTabs. It then links tabs and pager in both
 * directions: swiping updates the selected tab, and tapping a tab moves the pager. Each page is
 * built with AppConstants.memberTypeId and AppConstants.userPhone as they stand when the view is
 * created.
 */
package app.fragments;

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

import app.util.AppConstants;
import swv.ecc.ugm2.R;

public class VacancyTabsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ViewPager viewPager;

    public VacancyTabsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    public static VacancyTabsFragment newInstance(String param1, String param2) {
        VacancyTabsFragment fragment = new VacancyTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vacancy, container, false);
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.vacancy_tabs);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager so that one tab is created per
        // page title.
        setupTabs(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the four titles keep their full width instead of being squeezed
        // into the bar.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setVisibility(View.VISIBLE);

        // Selecting a tab sets the pager's current item to that tab's index. For example, tapping
        // the third tab shows the PublicationPackageFragment page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        return view;
    }

    private void setupTabs(ViewPager viewPager) {
        // Pages are added in display order, so the order of these calls fixes both the tab order
        // and each page's position index.
        VacancyPagerAdapter vacancyPagerAdapter = new VacancyPagerAdapter(getChildFragmentManager());
        vacancyPagerAdapter.addFragment(new ClosedVacancyFragment
                (AppConstants.memberTypeId, AppConstants.userPhone),
                "Lowongan Buka");

        vacancyPagerAdapter.addFragment(new OpenVacancyFragment
                (AppConstants.memberTypeId, AppConstants.userPhone),
                "Lowongan Tutup");

        vacancyPagerAdapter.addFragment(new PublicationPackageFragment(AppConstants.memberTypeId, AppConstants.userPhone), "Paket Publikasi");

        vacancyPagerAdapter.addFragment(new VacancyListFragment(AppConstants.memberTypeId, AppConstants.userPhone), "Kelola Lowongan");

        viewPager.setAdapter(vacancyPagerAdapter);
    }

    /**
     * Stores ready-made page instances and their titles in parallel lists. addFragment appends to
     * both, so position n gives the n-th page and its title. getCount follows the list size, so
     * the pager shows exactly what setupTabs added.
     */
    class VacancyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public VacancyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
