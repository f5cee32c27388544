/*
 * Shows one assessment page in the shared web screen. The title is set after super.onCreate has
 * installed the toolbar, so it shows there.
 */
package swv.ecc.ugm2;

import android.os.Bundle;

import app.util.AppConstants;

/**
 * One online self-assessment on the careers site; the profile menu passes its number, 1 to 5, as
 * "id" and its name as "title", which the toolbar shows.
 */
public class AssesmentWebWiewActivity extends WebPageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected String pageUrl() {
        // A missing "id" falls back to 1. For id 3, the address is base +
        // "assessment/member/test?m=1&id=3&ukey=" + AppConstants.deviceId.
        return AppConstants.webBaseUrlSlash + "assessment/member/test?m=1&id=" + getIntent().getIntExtra("id", 1) + "&ukey=" + AppConstants.deviceId;
    }
}
