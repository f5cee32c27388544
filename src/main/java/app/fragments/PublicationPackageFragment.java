/*
 * Reuses VacancyListFragment's web-view page loading and only changes the address. loadPage sets
 * the inherited url field first and then lets the superclass load it, so the assignment has to
 * come before the super call.
 */
package app.fragments;

import android.annotation.SuppressLint;

import app.util.AppConstants;

/**
 * The company's publication packages: the page of the packages that its vacancies are published
 * with, in the manage tab's web view (VacancyListFragment).
 */
@SuppressLint({ "ValidFragment" })
public class PublicationPackageFragment extends VacancyListFragment {

    // The no-argument constructor lets the framework recreate the fragment, for example after a
    // configuration change.
    public PublicationPackageFragment() {
    }

    public PublicationPackageFragment(String memberTypeId, String userPhone) {
        super(memberTypeId, userPhone);
    }

    @Override
    public void loadPage() {
        // Builds the package page address from apiBaseUrl and appends the current deviceId as the
        // ukey value.
        url = AppConstants.apiBaseUrl + "vacancy/member/package/?m=1&force_clean=1&ukey=" + AppConstants.deviceId;
        super.loadPage();
    }
}
