/*
 * Shows the details of one buddy in a single-page ViewPager. onCreate copies three intent extras
 * into static fields, and the static adapter reads those fields when it builds its only page, a
 * BuddyDetailFragment. Because the fields are static, whichever instance ran onCreate most
 * recently decides what any later page creation shows.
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

import app.buddy.BuddyDetailFragment;

import swv.ecc.ugm2.R;

public class TalentMyBuddyDetailActivity extends AppCompatActivity {

    /**
     * These three statics are the only channel from onCreate to the static adapter, which holds no
     * reference to the activity.
     */
    public static String fromPage="";
	public static String buddyId="";
	public static String buddyTalentId="";
	   
	ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_detail_buddy_layout);

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
	    }
		Bundle extras = getIntent().getExtras();
		// A missing key leaves the field null rather than throwing, and that null is passed on to
		// the fragment; a missing extras bundle throws here instead.
		buddyId = extras.getString("id");
		fromPage= extras.getString("from");
        buddyTalentId = extras.getString("buddy_talent_id");

        //Initialize ViewPager
		viewPager = findViewById(R.id.viewpager);
        // Created only after the extras are copied, because getItem reads the static fields at the
        // moment the page is first built.
        pagerAdapter = new MyBuddyDetailPagerAdapter(getSupportFragmentManager());

        //Set up the ViewPager to use PagerAdapter
        viewPager.setAdapter(pagerAdapter);

        //start on the first page
		viewPager.setCurrentItem(0);
        // With just one page the offscreen limit has no neighbour to keep, so the single fragment
        // is the whole content.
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

    public static class MyBuddyDetailPagerAdapter extends FragmentPagerAdapter {

        public MyBuddyDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
			// The position is ignored; since getCount returns 1, only position 0 is ever
			// requested.
			return BuddyDetailFragment.newInstance(buddyId,fromPage,buddyTalentId);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }
}
