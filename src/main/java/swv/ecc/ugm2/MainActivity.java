/*
 * Builds the home screen: five fragments in a ViewPager, with the tab strip bound to it. The
 * toolbar's search action opens SearchVacancyActivity. The pages are created once in onCreate, and
 * paging between them goes through FragmentPages.
 */
package swv.ecc.ugm2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.menu.MenuProfileFragment;
import app.menu.MoreMenuFragment;
import app.test.VacancyTabsFragment;
import app.webview.ArticleFragment;
import app.webview.CareerNewsFragment;
import app.util.FragmentPages;
import swv.ecc.ugm2.vacancy.SearchVacancyActivity;

/** The home screen: one tab for each page of the app's home, the profile menu and the "more" menu last. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Every page gets two empty newInstance arguments. The array order fixes the tab order,
        // and it must follow R.array.home_tabs, because both are handed to FragmentPages side by
        // side.
        final Fragment[] pages = {ArticleFragment.newInstance("", ""), CareerNewsFragment.newInstance("", ""),
                VacancyTabsFragment.newInstance("", ""), MenuProfileFragment.newInstance("", ""), MoreMenuFragment.newInstance("", "")};
        final String[] titles = getResources().getStringArray(R.array.home_tabs);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPages(getSupportFragmentManager(), pages, titles));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager takes the tabs and their labels from the adapter that was set just
        // before, so that adapter must be in place first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated search item appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_vacancy_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.action_search_vacancy) {
            startActivity(new Intent(this, SearchVacancyActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
