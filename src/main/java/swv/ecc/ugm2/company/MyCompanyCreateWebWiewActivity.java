/*
 * Gives WebPageActivity the company-create page on the web base URL, with m=1 and the device id as
 * ukey.
 */
package swv.ecc.ugm2.company;

import app.util.AppConstants;
import swv.ecc.ugm2.WebPageActivity;

/** The careers site's page to create a company page; the "more" menus open it. */
public class MyCompanyCreateWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "member/v1-company/create?m=1&ukey=" + AppConstants.deviceId;
    }
}
