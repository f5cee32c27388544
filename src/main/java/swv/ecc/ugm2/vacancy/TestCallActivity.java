/*
 * Shows two tabs of test-call fragments in a ViewPager under a TabLayout, titled "Panggilan Tes".
 * setupViewPager fills TabPagerAdapter, which keeps fragments and titles in two matching lists,
 * through addFragment. setupWithViewPager then links the tabs to that pager.
 */
package swv.ecc.ugm2.vacancy;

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

import app.test.TestCallFragment;
import app.test.TestCallFragment3;
import swv.ecc.ugm2.R;

public class TestCallActivity extends AppCompatActivity {

    /*TEMPORARY OBJECT*/
    Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState=savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_call_layout);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Panggilan Tes");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupTabs();
    }

    private void setupTabs() {
        TabLayout mTabs= (TabLayout) findViewById(R.id.counseling_tabs);
        ViewPager pager= (ViewPager) findViewById(R.id.viewpager);

        // The adapter is set before setupWithViewPager, so the tabs are built from its page
        // titles.
        setupViewPager(pager);
        mTabs.setupWithViewPager(pager);
    }

    private void setupViewPager(ViewPager pager) {
        TabPagerAdapter adapter= new TabPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order they are added: index 0 is this fragment and index 1 is the one
        // below.
        adapter.addFragment(new TestCallFragment3(), "Panggilan Tes Saya");
        adapter.addFragment(new TestCallFragment(), "Pengumuman Tes");

        pager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds fragment instances that were made ahead of time, with titles at the same indexes.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments= new ArrayList<>();
        private final List<String> titles= new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page count is the number of fragments added, so adding a title without a fragment
         * would break getPageTitle().
         */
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
            // Returns the instance stored by addFragment rather than making a new one.
            return fragments.get(position);
        }

        /**
         * Adds to both lists together, so index i always pairs a fragment with its title.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
