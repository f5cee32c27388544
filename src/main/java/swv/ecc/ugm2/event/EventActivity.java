/*
 * Shows the event screen as a toolbar above five scrollable tabs, each backed by its own event
 * fragment in a ViewPager. onCreate sets up the toolbar and calls setupTabs, which builds a fresh
 * SectionsPagerAdapter and links the tab strip to the pager so the tab labels come from the
 * adapter's titles. The static needsRefresh flag is shared across instances: onResume rebuilds the
 * tabs with new fragment instances when it is true, then clears it. The options menu either goes
 * back or opens MyEventActivity.
 */
package swv.ecc.ugm2.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.event.CareerDayFragment;
import app.event.CareerWorkshopFragment;
import app.event.EventListFragment;
import app.event.EventSpecialFragment;
import app.event.EventTrainingFragment;

import swv.ecc.ugm2.R;

public class EventActivity extends AppCompatActivity {

    /**
     * Static, so it can be set without a reference to a running instance; in this class it is read
     * and reset only in onResume.
     */
    public static Boolean needsRefresh = false;

    Bundle savedState;


    private void setupTabs() {
        final TabLayout tabLayout = findViewById(R.id.counseling_tabs);

        // Scrollable mode lets the tab strip scroll sideways so all five labels keep their natural
        // width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Must run after setupViewPager: setupWithViewPager creates one tab per adapter page,
        // labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages appear in the order they are added, so position 0 is CareerWorkshopFragment and
        // position 4 is CareerDayFragment; every call makes a new adapter and new fragments.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CareerWorkshopFragment(), getResources().getString(R.string.event_name_career_work));
        adapter.addFragment(new EventTrainingFragment(), getResources().getString(R.string.event_name_training));
        adapter.addFragment(new EventSpecialFragment(), getResources().getString(R.string.event_name_special));
        adapter.addFragment(new EventListFragment(), getResources().getString(R.string.event_name_hcs));
        adapter.addFragment(new CareerDayFragment(), getResources().getString(R.string.event_name_cd));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupTabs();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home (up) arrow reuses the back behaviour, the my-event item opens MyEventActivity,
        // and any other item falls through to the superclass.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_my_event:
                Intent myEvent = new Intent(getApplicationContext(), MyEventActivity.class);
                startActivity(myEvent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {

        super.onResume();

        // Rebuilding replaces every tab fragment with a new instance; clearing the flag afterwards
        // means only the first resume after it is set triggers a rebuild.
        if (needsRefresh){
            setupTabs();
            needsRefresh = false;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * each list belongs to the same page and getCount is valid for both.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The pager asks only for positions 0 to getCount()-1; any index outside that range
            // makes the list throw IndexOutOfBoundsException.
            return fragments.get(position);
        }
        @Override
        public int getCount()
        {
            return fragments.size();
        }

        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title)
        {

            fragments.add(fragment);
            titles.add(title);
        }
    }

}
