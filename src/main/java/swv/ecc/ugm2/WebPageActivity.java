/*
 * Gives each subclass a toolbar, a WebView, a progress bar and an error view; the subclass only
 * supplies pageUrl and, if needed, pageHeaders. onCreate sets up the views and the WebViewClient,
 * then calls loadPage. The client's callbacks switch between the page, the progress bar and the
 * error view. A tap on the error view calls loadPage again, and the toolbar's up arrow acts as
 * Back.
 */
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
import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.Map;

/**
 * A web page screen, as ChatWebWiewActivity: the page in a WebView under the toolbar, a progress
 * bar while it loads and a tap-to-retry error view. Each screen names its page in pageUrl().
 */
public abstract class WebPageActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout errorLayout;

    /** The page that this screen shows. */
    protected abstract String pageUrl();

    /** The headers that go with each load of the page; none unless the screen names some. */
    protected Map<String, String> pageHeaders() {
        // A subclass that does not override this loads its page with no extra headers.
        return Collections.emptyMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_webview_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The layout must contain R.id.toolbar; otherwise getSupportActionBar returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.rl_content_error);
        // The layout's swipe view is turned off, so the page cannot be refreshed by pulling down.
        findViewById(R.id.swipe).setEnabled(false);
        // JavaScript is on for every page that any subclass loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // A load that failed also ends here, after onReceivedError. The check keeps the
                // error view on top instead of showing the broken page again.
                if (errorLayout.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_error)).setText(description + "\nTap to try again");
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        // A retry calls loadPage again, so pageUrl and pageHeaders are read afresh, including a
        // bearer token that has changed since.
        errorLayout.setOnClickListener(v -> loadPage());
        loadPage();
    }

    void loadPage() {
        // The error view is hidden first, so onPageFinished can show the WebView when this load
        // succeeds.
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(pageUrl(), pageHeaders());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the Back button, closing this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
