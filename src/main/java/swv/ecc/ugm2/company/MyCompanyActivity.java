/*
 * Sets up the member's company screen: a header plus a ViewPager of five company pages with a
 * TabLayout bound to it. The header views go into static fields before the pages are built, and
 * CompanyProfileFragment fills them from there. The pages and the titles from the my_company_tabs
 * array are handed to FragmentPages together.
 */
package swv.ecc.ugm2.company;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.CompanyMoreMenuFragment;
import app.fragments.CompanyProfileFragment;
import app.fragments.InterviewFragment;
import app.fragments.TalentHuntFragment;
import app.fragments.VacancyTabsFragment;
import app.util.FragmentPages;
import swv.ecc.ugm2.R;

/**
 * The member's company home: its cover and address above one tab for each company page. The
 * "more" menu opens it after leaving the company in AppConstants (lastQuery, userId, userPhone).
 */
public class MyCompanyActivity extends AppCompatActivity {
    /** The header's views, which CompanyProfileFragment fills once the profile has loaded. */
    public static ImageView coverImageView;
    public static TextView addressTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);
        // These statics always point at the most recently created MyCompanyActivity's views, so a
        // newer instance replaces them.
        coverImageView = findViewById(R.id.iv_cover);
        addressTextView = findViewById(R.id.tv_company_address);

        // The page order here is expected to match the order of the five titles in
        // my_company_tabs; a page added or moved here needs the same change in that array.
        final Fragment[] pages = {CompanyProfileFragment.newInstance(""), VacancyTabsFragment.newInstance("", ""),
                InterviewFragment.newInstance("", ""), TalentHuntFragment.newInstance(""), CompanyMoreMenuFragment.newInstance("", "")};
        final String[] titles = getResources().getStringArray(R.array.my_company_tabs);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPages(getSupportFragmentManager(), pages, titles));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
