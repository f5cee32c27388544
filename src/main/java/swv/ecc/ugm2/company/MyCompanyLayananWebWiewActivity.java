/*
 * Gives WebPageActivity the company services page on the web base URL, with m=1 and the device id
 * as ukey.
 */
package swv.ecc.ugm2.company;

import app.util.AppConstants;
import swv.ecc.ugm2.WebPageActivity;

/** The careers site's services (layanan) for the member's company; the company menu opens it. */
public class MyCompanyLayananWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "member/v1-company/layanan?m=1&ukey=" + AppConstants.deviceId;
    }
}
