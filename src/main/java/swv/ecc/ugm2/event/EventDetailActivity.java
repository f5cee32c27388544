/*
 * Shows the batches of one event as swipeable pages, one EventDetailFragment per batch, with a dot
 * indicator for small batch counts. onCreate reads position and cat_id from the launching Intent,
 * picks the event from the matching fragment's static events list and stores it in the static
 * selectedEvent. EventPagerAdapter is static and reads that same field for its page count, so
 * selectedEvent must be assigned before the adapter is attached to the pager. The toolbar menu
 * matches the event list screen: go back or open MyEventActivity.
 */
package swv.ecc.ugm2.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import app.event.CareerDayFragment;
import app.event.CareerWorkshopFragment;
import app.event.EventDetailFragment;
import app.event.EventListFragment;
import app.event.EventSpecialFragment;
import app.event.EventTrainingFragment;

import model.Event;

import swv.ecc.ugm2.R;

public class EventDetailActivity extends AppCompatActivity {

    /**
     * Shared with the static pager adapter; it is reassigned in onCreate only when cat_id matches
     * one of the listed values.
     */
    public static Event selectedEvent;

    Bundle savedState;

    ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    RelativeLayout indicatorLayout;
    private PageIndicatorView pageIndicator;

    /**
     * page shown first
     */
    int currentPage = 0;
    /**
     * Index into the chosen fragment's events list, taken from the Intent extra position;
     * Bundle.getInt returns 0 when that key is absent.
     */
    int position = 0;
    String catId = "";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both extras come from the launching Intent; cat_id must be non-null, because equals is
        // called on it next.
        position = getIntent().getExtras().getInt("position");
        catId = getIntent().getExtras().getString("cat_id");

        // cat_id picks the source list: "2" CareerWorkshopFragment, "4" EventSpecialFragment, "5"
        // EventTrainingFragment, "6" CareerDayFragment, "8" EventListFragment. For example, cat_id
        // "5" with position 3 takes EventTrainingFragment.events.get(3). Any other value leaves
        // selectedEvent as it was.
        if (catId.equals("2")) {
            selectedEvent = CareerWorkshopFragment.events.get(position);
        }else if (catId.equals("4")) {
            selectedEvent = EventSpecialFragment.events.get(position);
        }else if (catId.equals("5")) {
            selectedEvent = EventTrainingFragment.events.get(position);
        }else if (catId.equals("6")) {
            selectedEvent = CareerDayFragment.events.get(position);
        }else if (catId.equals("8")) {
            selectedEvent = EventListFragment.events.get(position);
        }



        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new EventPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // currentPage is not changed anywhere in this class, so page 0, the first batch, is always
        // shown first.
        viewPager.setCurrentItem(currentPage);
        // Keeps one page on each side of the current one alive, so neighbouring batch pages are
        // already built when the user swipes to them.
        viewPager.setOffscreenPageLimit(1);

        // The listener only logs the selected index; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.i("respon", "Selected page position: " + i);

            }
        });

        // set up indicator
        pageIndicator = findViewById(R.id.pageIndicatorView);
        indicatorLayout = findViewById(R.id.rl_indicator);

        // Dots show for 0 or 2 to 10 batches: a single batch hides them, and so does any count
        // above 10. For example, 3 batches shows the indicator, while 12 hides it together with
        // its container.
        if (selectedEvent.batches.size() == 1 || selectedEvent.batches.size() > 10) {
            pageIndicator.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }else{
            pageIndicator.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
        }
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

        switch (id) {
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

    }

    /**
     * Static, so it holds no reference to the activity and reads the static selectedEvent instead;
     * there is one page per batch.
     */
    public static class EventPagerAdapter extends FragmentPagerAdapter {
        public EventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return selectedEvent.batches.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are plain zero-based labels, for example "Page 0" for the first batch.
            return "Page " + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the page index is passed to the fragment; FragmentPagerAdapter calls getItem
            // only when no fragment exists yet for that position.
            return EventDetailFragment.newInstance(position);
        }
    }

}
