/*
 * Shows a tabbed search screen whose set of tabs depends on an intent extra. onCreate picks the
 * title array, then setupViewPager links a TabLayout and a ViewPager to a static adapter that
 * makes one search fragment per title. The static fields carry state between the activity, its
 * adapter and other code. tabTitles sets both the page count and the labels, currentPage follows
 * the selected page, and reloadOnResume lets code elsewhere request one rebuild of the pager on
 * the next resume.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.buddy.BuddySearchFragment;

import app.util.AppConstants;

import com.google.android.material.tabs.TabLayout;

import swv.ecc.ugm2.R;

public class TalentFindBuddyRevActivity extends AppCompatActivity {

	ViewPager viewPager;
	/**
	 * Public and static so code outside this activity can reach the search box without holding an
	 * activity reference; it is reassigned on every onCreate.
	 */
	public static EditText searchInput;
    FragmentPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    /**
     * The static adapter reads this for both the page count and the titles, so it must be assigned
     * before setupViewPager attaches the adapter.
     */
    public static String[] tabTitles;
    
    /**
     * Set to true elsewhere to request a rebuild; onResume acts on it and clears it, so each
     * request causes exactly one rebuild.
     */
    public static Boolean reloadOnResume = false;
    public static String status = "";
    /**
     * Holds the index of the last selected page. The page listener below and setupViewPager write it.
     */
    public static int currentPage = 0;
    Bundle savedState;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_find_buddy_rev_layout);

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
	    }

        //Search EditText Field
		searchInput = findViewById(R.id.ed_search);
		
		Bundle extras = getIntent().getExtras();
		// This extra is a precondition: with no extras bundle, or no such key, status becomes null
		// and the equals call below throws.
		status = extras.getString("status_pengembangan");
		
		// A value of "karir" selects the recommendation tabs; any other string falls back to the
		// major tabs.
		if (status.equals("karir")){
			tabTitles=AppConstants.recommendTabs;
		}
		else
			tabTitles=AppConstants.majorTabs;
		
        //Set up the view pager
        setupViewPager();
    }
    
	private void setupViewPager(){
		// set up the tab layout :: TABS
        tabLayout = findViewById(R.id.page_tabs);
        viewPager = findViewById(R.id.viewpager);
        // The TabLayout is linked before the adapter exists and fills its tabs from the adapter's
        // page titles once setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter = new FindBuddyPagerAdapter(getSupportFragmentManager());

        //Set up the ViewPager to use PagerAdapter
        viewPager.setAdapter(pagerAdapter);


        //start on the first page
        viewPager.setCurrentItem(0);
        // A rebuild triggered from onResume also passes through here, so the remembered page goes
        // back to the first tab each time.
        currentPage = 0;
        viewPager.setOffscreenPageLimit(1);

        //setup page change listener

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i("respon", "Selected page position: " + position);
                //remember the page
            	currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar Up arrow takes the same path as the back key, so both close the screen
            // the same way.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FindBuddyPagerAdapter extends FragmentPagerAdapter {

        public FindBuddyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// The tab index is passed straight through, so each position gets its own search
        	// fragment in the same order as tabTitles.
        	return BuddySearchFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
			return tabTitles[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pager is rebuilt only when flagged, so an ordinary return to this screen keeps the
        // pages it already has.
        if(reloadOnResume) {
        	setupViewPager();
        	reloadOnResume = false;
        }
	}
}
