/*
 * Shows the member's vacancy management web page in a WebView, with a bearer token header, a
 * progress bar, an error panel with tap-to-retry, and pull-to-refresh. onCreateView builds the URL
 * from AppConstants and the device id and binds the views from the talent hunt WebView layout. It
 * then calls loadPage, and VacancyWebClient's callbacks switch between spinner, page and error
 * panel.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;
import swv.ecc.ugm2.R;

public class VacancyListFragment extends Fragment {
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout errorLayout;
    TextView errorText;
    SwipeRefreshLayout swipeRefresh;
    String errorMessage = "", url = "";

    Map<String, String> headers = new HashMap<>();

    public VacancyListFragment() {
    }

    /**
     * VacancyTabsFragment uses this constructor. The page content depends only on the AppConstants
     * values read in onCreateView.
     */
    public VacancyListFragment(String memberTypeId, String userPhone) {
    }

    private void refreshPage(){
        loadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_talent_hunt_webview, container, false);

        // The URL is rebuilt on each onCreateView, so a recreated view picks up the current
        // apiBaseUrl and deviceId.
        url = AppConstants.apiBaseUrl + "vacancy/member/vacancylist/?m=1&force_clean=1&ukey=" + AppConstants.deviceId;
        Log.i("cek url", "lalal-="+url);

        webView = (WebView)view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout)view.findViewById(R.id.rl_content_error);
        errorText = (TextView)view.findViewById(R.id.tv_error);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe);

        loadPage();

        return view;
    }

    public class VacancyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Followed links stay in this WebView and are requested without the Authorization
            // header map.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Keeps onPageFinished from undoing the error screen, since it also fires after
            // onReceivedError.
            if (errorLayout.getVisibility() != View.VISIBLE)
                webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error reported through this callback replaces the page with the error panel.
            showError();
        }
    }

    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // The gesture stays off during loading until the scroll listener sees the page at scrollY
        // 0.
        swipeRefresh.setEnabled(false);
    }

    public void loadPage(){
        showLoading();

        webView.clearHistory();
        headers = new HashMap<>();
        // The token is read from AppConstants on each load, so a changed token takes effect on the
        // next refresh or retry.
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new VacancyWebClient());
        // loadUrl returns at once. The client callbacks report progress and errors later.
        webView.loadUrl(url, headers);

        swipeRefresh.setOnRefreshListener(() -> refreshPage());

        // pull-to-refresh is only allowed while the page is scrolled to the top
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (webView.getScrollY() == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    public void showError(){
        swipeRefresh.setRefreshing(false);
        webView.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nTap to try again");
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        // A retry goes through loadPage, and its showLoading hides this panel again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

}
