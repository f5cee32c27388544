/*
 * Shows a three-tab pager with one TalentFragment per tab index and titles taken from
 * AppConstants.requestTabTitles. onCreate sets up the toolbar and calls setupViewPager, which
 * links the TabLayout to the ViewPager and then attaches the adapter. onResume repeats that setup
 * once whenever the static reloadOnResume flag has been set by other code.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.buddy.TalentFragment;

import com.google.android.material.tabs.TabLayout;

import app.util.AppConstants;

import swv.ecc.ugm2.R;

public class TalentStatusBuddyActivity extends AppCompatActivity {

	ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    /**
     * Static so other screens can flag this one for a refresh; it stays set until this activity's
     * next resume clears it.
     */
    public static Boolean reloadOnResume = false;
    Bundle savedState;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_page_layout);

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
	    }

        //Set up the view pager
        setupViewPager();
    }
    
	private void setupViewPager(){
		// set up the tab layout :: TABS
        tabLayout = (TabLayout) findViewById(R.id.page_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Linked before the adapter is set; the tabs are filled from getPageTitle once setAdapter
        // runs.
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());

        //Set up the ViewPager to use PagerAdapter
        viewPager.setAdapter(pagerAdapter);

        //start on the first page
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current tab alive, so a neighbouring tab is not
        // rebuilt on a single swipe.
        viewPager.setOffscreenPageLimit(1);

        //setup page change listener

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i("respon", "Selected page position: " + position);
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
            case android.R.id.home:
                // The toolbar Up arrow closes the screen the same way as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
			// The tab index goes straight to the fragment factory, so indexes 0, 1 and 2 each get
			// their own fragment variant.
			return TalentFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at three, so AppConstants.requestTabTitles needs at least three entries or
            // getPageTitle throws ArrayIndexOutOfBoundsException.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
			return AppConstants.requestTabTitles[position];
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Pages and tabs are rebuilt only when flagged; clearing the flag afterwards stops later
        // resumes from rebuilding again.
        if(reloadOnResume) {
        	setupViewPager();
        	reloadOnResume = false;
        }
	}
}
