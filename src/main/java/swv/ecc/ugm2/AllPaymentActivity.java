package swv.ecc.ugm2;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;

/**
 * The payment page of an event registration ("from" = "event", with the payment "token") or of a
 * counselling booking ("booking" with its "token"; "metode"/"live" with the "consultation_id"),
 * shown in a WebView with the bearer token, like the app's other web pages. Paying is the payment
 * service's part.
 */
public class AllPaymentActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout errorLayout;
    TextView errorText;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("event".equals(getIntent().getStringExtra("from")) ? R.string.payment_title_event : R.string.payment_title_counseling);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.rl_content_error);
        errorText = findViewById(R.id.tv_error);

        String token = getIntent().getStringExtra("token");
        url = AppConstants.webBaseUrlSlash + AppConstants.paymentPath
                + (token != null ? "token=" + token : "consultation_id=" + getIntent().getStringExtra("consultation_id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorText.setText(description + "\nTap to try again");
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        errorLayout.setOnClickListener(v -> loadPage());
        loadPage();
    }

    /** The bearer header goes with each load, so a retry uses the current session. */
    void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);
        webView.loadUrl(url, headers);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
