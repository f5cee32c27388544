/*
 * Shows one company from the "company" extra. The company's name titles the toolbar, and both
 * pages are built from its name and companyId. A TabLayout is bound to the two-page ViewPager. Up
 * closes the screen.
 */
package swv.ecc.ugm2.vacancy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.test.CompanyProfileFragment;
import app.test.CompanyVacancyFragment;
import app.util.FragmentPages;
import model.Company;
import swv.ecc.ugm2.R;

/**
 * A company's page, opened from the search results with the Company under "company": its profile
 * and its vacancies, one tab each.
 */
public class CompanyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        // The extra is required: every later step reads name or companyId from it.
        Company company = (Company) getIntent().getSerializableExtra("company");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar, so the action bar starts out showing the
        // company name.
        toolbar.setTitle(company.name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These fragments come from app.test, unlike the app.fragments pages of MyCompanyActivity,
        // and both receive the same name and id.
        final Fragment[] pages = {new CompanyProfileFragment(company.name, company.companyId),
                new CompanyVacancyFragment(company.name, company.companyId)};
        // Expected to hold two titles, in the same order as the pages.
        final String[] titles = getResources().getStringArray(R.array.company_tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPages(getSupportFragmentManager(), pages, titles));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen and returns to the results that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
