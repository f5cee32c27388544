/*
 * Shows the talent hunt web page inside a WebView, sending the bearer token as a header and
 * offering pull-to-refresh and tap-to-retry. onCreateView builds the URL from
 * AppConstants.apiBaseUrl and the device id, binds the views and calls loadPage. loadPage resets
 * the screen to its loading state, configures the WebView with TalentHuntWebClient and starts the
 * request. The client's callbacks then switch between the progress bar, the page and the error
 * panel. Both the swipe gesture and the error panel lead back to loadPage.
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

public class TalentHuntFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    WebView webView;
    ProgressBar progressBar;
    RelativeLayout errorLayout;
    TextView errorText;
    SwipeRefreshLayout swipeRefresh;
    /**
     * url is set once per onCreateView, and every reload reuses it.
     */
    String errorMessage = "", url = "";

    Map<String, String> headers = new HashMap<>();

    public TalentHuntFragment() {
    }

    private void refreshPage(){
        loadPage();
    }

    public static TalentHuntFragment newInstance(String param1) {
        TalentHuntFragment fragment = new TalentHuntFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_talent_hunt_webview, container, false);

        // ukey carries AppConstants.deviceId, so that value must be set before the view is
        // created.
        url = AppConstants.apiBaseUrl + "talenthunt/member/index/force_clean/1?step=1&layout=1&m=1&ukey=" + AppConstants.deviceId;
        Log.i("cek url", "lalal-="+url);

        webView = (WebView)view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout)view.findViewById(R.id.rl_content_error);
        errorText = (TextView)view.findViewById(R.id.tv_error);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe);

        loadPage();

        return view;
    }

    public class TalentHuntWebClient extends WebViewClient {
        /**
         * Keeps link navigation inside this WebView. The new URL is loaded without the headers
         * map, so only the first page request passes the Authorization header explicitly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // onPageFinished still fires after a failed load. The page is shown only when
            // showError has not already put up the error panel.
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
            showError();
        }
    }

    /**
     * Also stops any swipe spinner and disables the gesture until the scroll listener turns it
     * back on at the top of the page.
     */
    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    public void loadPage(){
        showLoading();

        // Clearing the history means a reload leaves no earlier pages to go back to.
        webView.clearHistory();
        // A fresh map is built on each load, so the header carries the token that AppConstants
        // holds at that moment.
        headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowContentAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new TalentHuntWebClient());
        webView.loadUrl(url, headers);

        swipeRefresh.setOnRefreshListener(() -> refreshPage());

        // pull-to-refresh is only allowed while the page is scrolled to the top
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // For example, scrollY 0 enables the gesture, while scrollY 120 disables it and
                // stops any spinner in progress.
                if (webView.getScrollY() == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Called from the client's error callback. Tapping the panel runs loadPage again, and its
     * showLoading hides the panel.
     */
    public void showError(){
        swipeRefresh.setRefreshing(false);
        webView.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nTap to try again");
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }
}
