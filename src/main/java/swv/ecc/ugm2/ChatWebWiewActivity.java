/*
 * Shows the site's message page in a WebView, sending AppConstants.bearerToken as an Authorization
 * header. loadPage puts the screen into a loading state, configures the WebView and loads the URL.
 * PageClient then reveals the page when it finishes or switches to the error view when a load
 * error is reported. The error view and pull-to-refresh both call loadPage again, and links to
 * other hosts or schemes are handed to other apps.
 */
package swv.ecc.ugm2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;

public class ChatWebWiewActivity extends AppCompatActivity {
    ProgressBar progressBar;
    WebView webView;

    RelativeLayout errorLayout;
    TextView errorTextView;

    Map<String, String> headers = new HashMap<String, String>();
    String url = "";

    SwipeRefreshLayout swipeRefresh;
    String errorMessage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_webview_layout);


        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar is still installed as the action bar but hidden, so the page fills the
        // screen.
        toolbar2.setVisibility(View.GONE);





        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_content_error);
        errorTextView = (TextView) findViewById(R.id.tv_error);
        // Set once here; every reload returns to this page rather than to wherever the user
        // navigated inside it.
        url = AppConstants.webBaseUrlSlash + "message/site/index?mobile_view=1";

         swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        loadPage();


    }


    private void reload() {
        loadPage();
    }

    /**
     * Hides both the page and the error view and turns pull-to-refresh off until a scroll event at
     * the top turns it back on.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);

    }



    public void loadPage() {


        showLoading();
        webView.clearHistory();


        // Rebuilt on each load so that a reload picks up a changed AppConstants.bearerToken.
        headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With no cache, each load fetches fresh content from the server.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new PageClient());

        webView.loadUrl(url, headers);



        // A pull runs reload, which goes through loadPage and its loading state again.
        swipeRefresh.setOnRefreshListener(()->reload());
        // Pull-to-refresh is only allowed while the page is scrolled to the top.
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(webView.getScrollY() ==0) swipeRefresh.setEnabled(true);
                else {
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                }}
        });
    }

    public void showErrorView() {
        swipeRefresh.setRefreshing(false);
        webView.setVisibility(View.GONE);
        // The line break puts the retry hint under the message; the whole error layout is the tap
        // target that calls loadPage.
        errorTextView.setText(errorMessage + "\nTap to try again");
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // If onReceivedError has already shown the error layout, the finished event must not
            // reveal the failed page over it.
            if (errorLayout.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http or https links on the base URL's host stay in this WebView; e.g. a mailto:
            // link or an https link to another host goes to ACTION_VIEW. If the base URL has no
            // host, every link leaves the WebView.
            Uri target = Uri.parse(url);
            String baseHost = Uri.parse(AppConstants.webBaseUrlSlash).getHost();
            String scheme = target.getScheme();
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (web && baseHost != null && baseHost.equalsIgnoreCase(target.getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Always true, so the WebView never follows a link by itself.
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling so the activity closes.
        super.onBackPressed();
        finish();
    }

}
