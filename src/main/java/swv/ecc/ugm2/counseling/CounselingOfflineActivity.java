/*
 * Drives the offline-counseling screen: a toolbar with an Up arrow over a ViewPager with three
 * tabs, holding a regulation page, an offline schedule page and a personal schedule page.
 * setupViews attaches a listener that sends onDeselected to the page being left and onSelected to
 * the page arriving, then installs the adapter and binds the tab strip to it. The chosen tab
 * survives recreation through the positionKey entry in the saved state, and a true isReloadNeeded
 * rebuilds the pager on the next resume.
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

import app.schedule2.OfflineScheduleFragment;
import app.schedule2.RegulationFragment;
import app.schedule2.ScheduleFragment;
import app.util.LoadListener;

import java.util.ArrayList;
import java.util.List;

import swv.ecc.ugm2.R;

public class CounselingOfflineActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    OfflineTabPagerAdapter adapter;

    Bundle savedState;
    /**
     * Static, so it can be raised without a reference to this activity; onResume acts on it once
     * and resets it to false.
     */
    public static Boolean isReloadNeeded=false;
    public static String positionKey="POSITION";
    /**
     * Remembers which page was selected last, so onPageSelected knows which page to deselect
     * before recording the new index.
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
                ((LoadListener)adapter.getItem(currentPosition)).onDeselected();
                ((LoadListener)adapter.getItem(position)).onSelected();
                currentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOffscreenPageLimit(0);
        setupAdapter();
        // Runs after setupAdapter so the tab strip finds an adapter and titles each tab from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter() {
        adapter = new OfflineTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RegulationFragment(), "Regulasi");
        adapter.addFragment(new OfflineScheduleFragment(), "Jadwal Konseling");
        adapter.addFragment(new ScheduleFragment(), "Jadwal Anda");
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
        mToolbar.setTitle("Offline Counseling");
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
                // Up in the toolbar behaves exactly like Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Two parallel lists keep each page fragment next to its tab title; addFragment appends to
     * both together so their indexes never drift apart.
     */
    class OfflineTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public OfflineTabPagerAdapter(FragmentManager fm) {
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
            // The updated entry is what getItem returns to the page listener, so selection events
            // go to the fragment on screen instead of the instance created in setupAdapter.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The manager may hand back an existing instance, so keep the list pointing at it.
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
        // Called after onCreate, so the pager already exists; a missing key makes getInt return 0
        // and the first tab is shown.
        viewPager.setCurrentItem(savedInstanceState.getInt(positionKey));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReloadNeeded){
            // The rebuilt adapter opens on page 0, so the tracked index restarts there too.
            currentPosition=0;
            setupViews();
            isReloadNeeded=false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under positionKey for onRestoreInstanceState to apply after the activity is
        // recreated.
        outState.putInt(positionKey,tabLayout.getSelectedTabPosition());
    }
}
