/*
 * Builds the recap address on apiBaseUrl, not webBaseUrlSlash, from the intent's "id" extra and
 * the device id; a missing extra appears as "null".
 */
package swv.ecc.ugm2.company;

import app.util.AppConstants;
import swv.ecc.ugm2.WebPageActivity;

/** The recap (rekap) of a company vacancy's applicants; a row of the company's vacancy list passes the vacancy as "id". */
public class MyCompanyRekapLowonganWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.apiBaseUrl + "vacancy/member/rekap/?m=1&force_clean=1&id=" + getIntent().getStringExtra("id")
                + "&ukey=" + AppConstants.deviceId;
    }
}
