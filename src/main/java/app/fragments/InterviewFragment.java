/*
 * Hosts a pager with a single page that shows a TestCallFragment, reusing the vacancy tab layout
 * with its tab strip hidden. onCreateView inflates the layout and builds the adapter in setupTabs.
 * It then links tabs and pager in both directions: page swipes update the tab through the
 * page-change listener, and tab taps move the pager.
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

public class InterviewFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ViewPager viewPager;

    public InterviewFragment() {
    }

    public static InterviewFragment newInstance(String param1, String param2) {
        InterviewFragment fragment = new InterviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTabs(ViewPager viewPager) {
        // The page is built directly from the AppConstants values current when onCreateView runs.
        InterviewPagerAdapter interviewPagerAdapter = new InterviewPagerAdapter(getChildFragmentManager());
        // This is the only page added, so getCount returns 1 and the strip holds a single tab.
        interviewPagerAdapter.addFragment(new TestCallFragment
                (AppConstants.memberTypeId, AppConstants.lastQuery),
                "Panggilan Tes");
        viewPager.setAdapter(interviewPagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vacancy, container, false);
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.vacancy_tabs);
        // The strip is hidden, yet it is still wired to the pager below.
        tabLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so that the tabs are created from its page
        // titles.
        setupTabs(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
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

    /**
     * Keeps the pages and their titles in two parallel lists. addFragment grows both together, so
     * the same position indexes both. getItem returns the stored instances rather than creating
     * new ones.
     */
    class InterviewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public InterviewPagerAdapter(FragmentManager fm) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
