/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. A progress indicator stays
 * up until the page finishes loading. A tappable error view appears when loading fails and retries
 * the load when tapped. The isShowErrorWiew flag ties the client callbacks together: an error sets
 * it and shows the error view, and a finished load hides that view only while the flag is clear.
 * The WebView is paused and resumed along with the fragment.
 */
package com.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.BaseFragment;

public class PrivacyPolicyFragment extends BaseFragment {

    public final String TAG = "TutorialVideoFragment";
    public WebView webView;
    public ProgressDialog progress;
    public RelativeLayout errorView;
    /**
     * Set by onReceivedError and cleared when the error view is tapped. It stops onPageFinished
     * from hiding the error view after a failed load.
     */
    public boolean isShowErrorWiew = false;

    public PrivacyPolicyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolbarTitle("");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // webView and errorView are assigned here, before onViewCreated, onResume and onPause use
        // them. Those callbacks rely on this method having run first.
        View rootView = inflater.inflate(R.layout.fragment_tutorial_video, container, false);
        webView = rootView.findViewById(R.id.webview);
        errorView = rootView.findViewById(R.id.errorView);
        TextView labelError = rootView.findViewById(R.id.labelError);
        // Sets the error message text in code.
        labelError.setText(getString(R.string.err_process_webView));
        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        webView.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //Show progress
        showProgressBarWithoutHide();
        // Tapping the error view retries the load. The flag is cleared first so that the next
        // onPageFinished is allowed to hide the error view.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowErrorWiew = false;
                showProgressBarWithoutHide();
                webView.loadUrl("https://www.app-legal.example/privacy-policy/");
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                ObLogger.c(TAG, "Finished loading URL: " + url);
                // WebView still reports a finished page after a failed load. Checking the flag
                // keeps the error view visible in that case.
                if (!isShowErrorWiew) {
                    errorView.setVisibility(View.GONE);
                }
                // The progress indicator is hidden on every finished load, whether or not it
                // failed.
                hideProgressBar();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ObLogger.b(TAG, "Error: " + description);
                isShowErrorWiew = true;
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ObLogger.c(TAG, "Processing webview url click...");
                // Loading the link here and returning true keeps every link clicked inside this
                // WebView, so no other app is opened for it.
                view.loadUrl(url);
                return true;
            }

        });

        // Initial load. The retry handler loads the same address.
        webView.loadUrl("https://www.app-legal.example/privacy-policy/");
    }
}
