package app.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.w_2;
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
     * The arguments go into a Bundle so they survive the fragment being recreated.
     */
    public static VacancyTabsFragment newInstance(String param1, String param2) {
        VacancyTabsFragment fragment = new VacancyTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.E1(args);
        return fragment;
    }

    @Override
    public View A0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_vacancy, viewGroup, false);
        TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.vacancy_tabs);
        viewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.viewPager.c(new TabLayout.h_2(tabLayout));
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setTabMode(1);
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {
            }

            @Override
            public void b(TabLayout.g_2 tab) {
            }

            @Override
            public void c(TabLayout.g_2 tab) {
                viewPager.setCurrentItem(tab.g());
            }
        });
        return inflate;
    }

    @Override
    public void w0(Bundle bundle) {
        super.w0(bundle);
        if (t() != null) {
            t().getString(ARG_PARAM1);
            t().getString(ARG_PARAM2);
        }
    }

    /**
     * All pages are added before the adapter is attached. The lists are not changed afterwards, so
     * the page count stays fixed.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(u());
        adapter.addFragment(new VacancyListFragment(), "Semua Lowongan");
        viewPager.setAdapter(adapter);
    }

    /**
     * fragments and titles are parallel lists, so position i in one matches position i in the
     * other.
     */
    class TabPagerAdapter extends w_2 {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(n_2 fm) {
            super(fm);
        }

        // page count
        @Override
        public int c() {
            return this.fragments.size();
        }

        // page title
        @Override
        public CharSequence e(int i) {
            return this.titles.get(i);
        }

        // page fragment
        @Override
        public Fragment p(int i) {
            return this.fragments.get(i);
        }

        /**
         * Adding to both lists together keeps them the same length, so a title lookup for a valid
         * page never runs past the end.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
