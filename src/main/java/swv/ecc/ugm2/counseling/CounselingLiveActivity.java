/*
 * Hosts the live-counseling screen: a toolbar with an Up arrow above a three-page ViewPager whose
 * pages are a regulation fragment, a counseling schedule fragment and a personal schedule
 * fragment. setupViews wires the tab strip, a page-change listener and the adapter. On each page
 * switch, the listener tells the old page it was deselected and the new page it was selected,
 * through LoadListener. The selected tab index is saved under positionKey and re-applied on
 * restore, and onResume rebuilds the whole pager when the static isReloadNeeded flag is set.
 */
package swv.ecc.ugm2.counseling;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.schedule2.CounselingLiveScheduleFragment;
import app.schedule2.LiveRegulationFragment;
import app.schedule2.RegularScheduleFragment;
import app.util.LoadListener;

import java.util.ArrayList;
import java.util.List;

import swv.ecc.ugm2.R;

public class CounselingLiveActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter adapter;

    Bundle savedState;
    /**
     * Static, so it is shared by every instance and outlives a recreation of this activity;
     * onResume rebuilds the pager when it is true and then clears it.
     */
    public static Boolean isReloadNeeded=false;
    public static String positionKey="POSITION";
    /**
     * Index of the page last reported as selected; onPageSelected reads it to find the page to
     * deselect and then overwrites it.
     */
    int currentPosition=0;

    private void setupViews() {
        tabLayout = findViewById(R.id.counseling_tabs);
        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("respon konseling", "Selected page position: " + position);
                // notify the previously shown page and the newly selected one
                ((LoadListener) adapter.getItem(currentPosition)).onDeselected();
                ((LoadListener) adapter.getItem(position)).onSelected();
                currentPosition=position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOffscreenPageLimit(0);
        // The adapter must be in place before setupWithViewPager, which builds one tab per page
        // from getPageTitle.
        setupAdapter();
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter() {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LiveRegulationFragment(), "Regulasi");
        adapter.addFragment(new CounselingLiveScheduleFragment(), "Jadwal Konseling");
        adapter.addFragment(new RegularScheduleFragment(), "Jadwal Anda");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        savedState=savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counseling_layout);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Live Counseling");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up arrow takes the same path as the Back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds the page fragments and their tab titles in two parallel lists; addFragment appends to
     * both, so index i in each describes the same page and getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The replaced entry is what getItem hands to onPageSelected, so the LoadListener
            // calls reach the fragment the pager really shows rather than the one built in
            // setupAdapter.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keep the instance the pager actually shows, which may be one the manager kept.
            fragments.set(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has rebuilt the pager, so viewPager is set; a bundle without the key
        // yields 0, the first tab.
        viewPager.setCurrentItem(savedInstanceState.getInt(positionKey));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReloadNeeded){
            // Reset to 0 because the rebuilt adapter starts on its first page, so the next switch
            // deselects the page that is really showing.
            currentPosition=0;
            setupViews();
            isReloadNeeded=false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under positionKey so that onRestoreInstanceState can re-select the same tab after
        // recreation.
        outState.putInt(positionKey,tabLayout.getSelectedTabPosition());
    }
}
