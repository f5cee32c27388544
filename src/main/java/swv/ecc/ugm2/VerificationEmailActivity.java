/*
 * Loads the site's "login" address under the base, without headers.
 */
package swv.ecc.ugm2;

import app.util.AppConstants;

/** Shows the site's sign-in page that a verified e-mail link leads to. */
public class VerificationEmailActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "login";
    }
}
