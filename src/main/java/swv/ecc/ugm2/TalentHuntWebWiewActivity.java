/*
 * Loads the talent hunt page under the site base. The fixed path and query turn on force_clean,
 * step 1, layout 1 and m=1, and AppConstants.deviceId is sent as ukey.
 */
package swv.ecc.ugm2;

import app.util.AppConstants;

/** The careers site's talent hunt, the same page as the company's talent hunt tab; the profile menu opens it. */
public class TalentHuntWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "talenthunt/member/index/force_clean/1?step=1&layout=1&m=1&ukey=" + AppConstants.deviceId;
    }
}
