/*
 * Loads the fixed "privacy-policy" address under the site base, without headers.
 */
package swv.ecc.ugm2;

import app.util.AppConstants;

/** Shows the privacy policy page. */
public class KebijakanPrivasiActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "privacy-policy";
    }
}
