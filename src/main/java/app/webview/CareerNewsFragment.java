/*
 * Loads a career page into a WebView within a swipe-refresh layout, attaching an Authorization
 * header of the form Bearer plus AppConstants.bearerToken to the first request. onCreateView binds
 * the views and calls loadPage, which shows the spinner, resets headers and settings and loads the
 * URL; CareerWebViewClient then either uncovers the page or hands off to showError. Refresh
 * gestures and taps on the error panel call loadPage again, and pulling to refresh is permitted
 * only after a scroll event leaves the WebView at its top.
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

public class CareerNewsFragment extends Fragment{
    WebView webView;
    ProgressBar progressBar;

    RelativeLayout errorLayout;
    TextView errorText;
    /**
     * Shown before the retry prompt in showError; its empty default leaves just the prompt on a
     * second line.
     */
    String errorMessage = "";
    SwipeRefreshLayout swipeRefresh;
    String url ="";
    /**
     * Reassigned to a new map in every loadPage call.
     */
    Map<String,String> headers = new HashMap<>();
    public CareerNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Pull-to-refresh lands here and simply reruns the whole loadPage sequence.
     */
    private void onRefresh() {
       loadPage();

    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CareerNewsFragment.
     */
    public static CareerNewsFragment newInstance(String param1, String param2) {
        CareerNewsFragment fragment = new CareerNewsFragment();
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
        // Set on each view creation, before loadPage reads it.
        url = "https://portal.example/career-learning/site/index?layout=clean";
        Log.i("cek url","lalal-="+url);

        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) v.findViewById(R.id.rl_content_error);
        errorText = (TextView) v.findViewById(R.id.tv_error);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        // Called only once every field is bound, since the loading, error and client code all
        // touch these views.
        loadPage();
        return v;
    }

    /**
     * Besides swapping in the spinner, refresh is disabled so a pull cannot stack a second load on
     * the running one; only the scroll listener re-enables it.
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

        // Empties the back/forward list so no earlier page stays reachable from history.
        webView.clearHistory();
        //add Authorization pada header
        headers = new HashMap<>();
        // A new map per call picks up whatever token AppConstants holds at load time.
        headers.put("Authorization", "Bearer " + AppConstants.bearerToken);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);

        // A new client instance replaces any earlier one on each load.
        webView.setWebViewClient(new CareerWebViewClient());
        webView.loadUrl(url,headers);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Only at the very top, scrollY 0, can a pull start a refresh; once scrolled down,
                // refresh is off and a spinner in progress is cancelled.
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

    public class CareerWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView, hidden since showLoading, appears only when a page finishes without an
            // error panel showing.
            progressBar.setVisibility(View.GONE);
            if (errorLayout.getVisibility() != View.VISIBLE)
                webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for each navigation, including followed links, so the spinner returns even
            // while the page stays visible.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error code and description are dropped; the panel text comes only from
            // errorMessage.
            showError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handles every link itself so navigation stays in this WebView; the follow-up load
            // carries no Authorization header map.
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
        // Re-registered on each error, replacing the old listener; tapping calls loadPage, and
        // showLoading hides the panel again.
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
        // Null when built through the public constructor instead of newInstance.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
}
