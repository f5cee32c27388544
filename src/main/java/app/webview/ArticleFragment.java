/*
 * Shows a web page in a WebView inside a pull-to-refresh layout and sends a bearer Authorization
 * header built from AppConstants.bearerToken with the initial request. onCreateView looks up the
 * views and calls loadPage, which puts up the spinner, rebuilds the headers and WebView settings
 * and starts the load; the nested client then reveals the page or, on error, the tap-to-retry
 * panel. A pull to refresh and a tap on the error panel both run loadPage again, and a scroll
 * listener allows pulling only while the page is at its top.
 */
package app.webview;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppConstants;

import swv.ecc.ugm2.R;

import java.util.HashMap;
import java.util.Map;

public class ArticleFragment extends Fragment{
    WebView webView;
    ProgressBar progressBar;

    RelativeLayout errorLayout;
    TextView errorText;
    /**
     * Prefixed to the retry prompt in showError; while empty, the panel shows only a line break
     * and the prompt.
     */
    String errorMessage = "";
    SwipeRefreshLayout swipeRefresh;
    String url ="";
    Map<String,String> headers = new HashMap<>();

    private void onRefresh() {
       loadPage();
    }

    /**
     * Packs both strings into the arguments Bundle under param1 and param2, which the framework
     * keeps when it re-creates the fragment.
     */
    public static ArticleFragment newInstance(String param1, String param2) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_careernews, container, false);
        url = "https://portal.example/article/site/index?layout=clean";//untuk header pakai Authorization Bearer
        Log.i("cek url","lalal-="+url);
        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) v.findViewById(R.id.rl_content_error);
        errorText = (TextView) v.findViewById(R.id.tv_error);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        // Runs after all view lookups because loadPage, showLoading and the client callbacks use
        // these fields.
        loadPage();
        return v;
    }

    /**
     * Hides page and error panel behind the spinner and disables pull-to-refresh, so no second
     * load can be pulled in mid-load, until the scroll listener set in loadPage enables it again
     * at scroll position 0.
     */
    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        swipeRefresh.setEnabled(false);
    }

    public void loadPage(){
        //show loading
        showLoading();

        // Drops the back/forward list left by any earlier load.
        webView.clearHistory();
        //add Authorization pada header
        headers = new HashMap<>();
        // Rebuilt on every call, so each load sends the token value current at that moment.
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends each load, refreshes included, to the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new ArticleWebViewClient());
        webView.loadUrl(url,headers);

        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // At scrollY 0 a pull may refresh; further down, refresh is turned off and any
                // running spinner stopped, so the drag scrolls the page instead.
                if (webView.getScrollY() == 0)
                    swipeRefresh.setEnabled(true);
                else{
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public class ArticleWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the WebView that showLoading hid, unless the error panel is showing.
            progressBar.setVisibility(View.GONE);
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps followed links inside this WebView; this loadUrl call sends no
            // header map.
            view.loadUrl(url);
            return true;
        }


    }

    public void showError(){
        swipeRefresh.setRefreshing(false);
        webView.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nTap to try again");
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // Setting the listener on each error replaces the previous one; a tap reruns loadPage,
        // whose showLoading hides this panel again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage();
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor rather than
        // newInstance.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }
}
