/*
 * Shows the online-counseling screen, which reuses the shared tabbed counseling layout but puts a
 * single MyQuestionCounselingFragment page in its pager. setupViews hides the tab strip, installs
 * an adapter built by setupAdapter, and still links the strip to the pager. The toolbar's Up arrow
 * is handled as Back.
 */
package swv.ecc.ugm2.counseling;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.schedule2.MyQuestionCounselingFragment;

import java.util.ArrayList;
import java.util.List;

import swv.ecc.ugm2.R;

public class CounselingOnlineActivity extends AppCompatActivity {

    Bundle savedState;


    private void setupViews() {
        TabLayout tabLayout = findViewById(R.id.counseling_tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // GONE takes the strip out of the layout, so the single page gets its space; it is still
        // linked below and keeps its tab in step with the pager.
        tabLayout.setVisibility(View.GONE);
        setupAdapter(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupAdapter(ViewPager viewPager) {
        // The adapter is only a local here; after setAdapter the pager holds the reference.
        OnlineTabPagerAdapter adapter = new OnlineTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyQuestionCounselingFragment(), "Pertanyaan Saya");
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
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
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
                // Up in the toolbar takes the same path as the Back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Parallel lists of fragments and titles; getCount follows the fragment list, so the one
     * addFragment call in setupAdapter gives exactly one page.
     */
    class OnlineTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public OnlineTabPagerAdapter(FragmentManager fm) {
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
