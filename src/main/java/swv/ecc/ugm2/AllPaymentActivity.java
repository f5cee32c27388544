/*
 * Builds the payment address from the intent's extras and loads it through WebPageActivity,
 * attaching the current bearer token as a header. The "from" extra picks only the title. The
 * "token" extra, when present, takes priority over "consultation_id".
 */
package swv.ecc.ugm2;

import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

import app.util.AppConstants;

/**
 * The payment page of an event registration ("from" = "event", with the payment "token") or of a
 * counselling booking ("booking" with its "token"; "metode"/"live" with the "consultation_id"),
 * shown with the bearer token, like the app's other web pages. Paying is the payment service's part.
 */
public class AllPaymentActivity extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "event".equals is null-tolerant: a missing "from" extra picks the counselling title
        // rather than failing.
        setTitle("event".equals(getIntent().getStringExtra("from")) ? R.string.payment_title_event : R.string.payment_title_counseling);
    }

    @Override
    protected String pageUrl() {
        String token = getIntent().getStringExtra("token");
        // With token "abc", the address ends in paymentPath + "token=abc". Without a token, it
        // ends in "consultation_id=" followed by that extra.
        return AppConstants.webBaseUrlSlash + AppConstants.paymentPath
                + (token != null ? "token=" + token : "consultation_id=" + getIntent().getStringExtra("consultation_id"));
    }

    /** The bearer header goes with each load, so a retry uses the current session. */
    @Override
    protected Map<String, String> pageHeaders() {
        // The header value is read from AppConstants.bearerToken each time a page loads.
        return Collections.singletonMap("Authorization", "Bearer " + AppConstants.bearerToken);
    }
}
