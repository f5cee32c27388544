/*
 * Pages through buddy details with a ViewPager, one page per entry in a list of IDs chosen from
 * AppConstants. onCreate reads the "from" extra to decide which shared list to use: on the
 * find_buddy path, TalentFindBuddyRevActivity.currentPage selects one of five tab lists; otherwise
 * one of three fixed list pairs is used. items and filter are static so that the static
 * BuddyDetailPagerAdapter can read them. They must be set before the adapter is attached, and each
 * page is built by TalentBuddyDetailFragment from its position and filter.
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

import java.util.ArrayList;

import app.util.AppConstants;
import app.buddy.TalentBuddyDetailFragment;

import swv.ecc.ugm2.R;

public class TalentFindBuddyDetailActivity extends AppCompatActivity{
    ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    /**
     * Static fields are shared with BuddyDetailPagerAdapter; items fixes the page count, and
     * titles is only logged in this class.
     */
    public static ArrayList<String> items,titles;
    String id="";
    String from="";
    /**
     * Passed unchanged to every detail fragment the adapter creates.
     */
    public static String filter="";
    int position=0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_detail_buddy_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Reads the extras "id", "position" and "from" straight from getExtras, so the starting
        // intent must supply them.
        id=getIntent().getExtras().getString("id");
        position=getIntent().getExtras().getInt("position");
        from=getIntent().getExtras().getString("from");
        titles=new ArrayList<>();

        // On the find_buddy path, currentPage 0 to 4 picks buddyIdsTab0 to buddyIdsTab4, and
        // titles receives one AppConstants.maxFieldLength entry for each item.
        if(from.equals("find_buddy")){
            filter=getIntent().getExtras().getString("filter");
            switch (TalentFindBuddyRevActivity.currentPage){
                case 0:items=AppConstants.buddyIdsTab0;break;
                case 1:items=AppConstants.buddyIdsTab1;break;
                case 2:items=AppConstants.buddyIdsTab2;break;
                case 3:items=AppConstants.buddyIdsTab3;break;
                case 4:items=AppConstants.buddyIdsTab4;break;
            }
            for(int i=0;i<items.size();i++)
                titles.add(AppConstants.maxFieldLength);
        } else {
            // Any "from" other than the two literals checked here falls to the third pair of
            // lists.
            if(from.equals("Request Buddy")){
                items=AppConstants.buddyIdsFirst;
                titles=AppConstants.talentIdsFirst;
            } else if(from.equals("On Process")){
                items=AppConstants.buddyIdsSecond;
                titles=AppConstants.talentIdsSecond;
            } else {
                items=AppConstants.buddyIdsThird;
                titles=AppConstants.talentIdsThird;
            }
        }

        Log.i("tes respon",""+items.size()+"_"+id+"_"+position+"_"+from+"_"+titles.size());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new BuddyDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, so the pager opens on the tapped entry rather than on
        // page 0.
        viewPager.setCurrentItem(position);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i("respon", "Selected page position: " + position);
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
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
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it sees only the static items and filter; it must not be attached before onCreate
     * has assigned items.
     */
    public static class BuddyDetailPagerAdapter extends FragmentPagerAdapter {
        public BuddyDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new detail fragment for each requested position and passes it the shared
            // filter.
            return TalentBuddyDetailFragment.newInstance(position,filter);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are simply "Page " plus the index, for example "Page 2".
            return "Page " + position;
        }
    }
}
