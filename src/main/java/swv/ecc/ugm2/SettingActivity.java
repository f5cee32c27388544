/*
 * Loads the settings page under the site base, sending m=1 and the device id as ukey in the query.
 */
package swv.ecc.ugm2;

import app.util.AppConstants;

/** The member's account settings on the careers site; the "more" menu opens it. */
public class SettingActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "member/setting?m=1&ukey=" + AppConstants.deviceId;
    }
}
