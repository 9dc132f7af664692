/*
 * Shows a title bar and a WebView as a home tab, loading the page named by the "url" field of a
 * JSON string given to getInstance. Views are found in onViewCreated and used in
 * onActivityCreated, which sets up the WebView and then reads the arguments.
 */
package com.telratra.app.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 1.important :  this is a test demo ! only display web view and title
 *
 */
public class WebHomeFragment extends AbstractHomeFragment {

    private static final String ARGUMENT = "argument";
    YiBanTitleBar ybTitleBar;
    WebView wvWebView;

    /**
     * The JSON is kept in the arguments Bundle, so a recreated fragment still finds it.
     */
    public static WebHomeFragment getInstance(String json) {
        WebHomeFragment webFragment = new WebHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, json);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() already returns the inflated layout here, because onCreateView has returned.
        ybTitleBar = (YiBanTitleBar) getView().findViewById(R.id.yb_title_bar);
        wvWebView = (WebView) getView().findViewById(R.id.wv_web_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is configured before any URL from the arguments is loaded.
        init();
    }

    private void init() {
        initWebView();
        handArguments();
    }

    private void handArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String json = bundle.getString(ARGUMENT);
            // Empty or absent JSON loads a fixed test page. JSON without a string "url" throws
            // JSONException, which is only printed and leaves the WebView blank. No arguments at
            // all also leaves it blank.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String url = jsonObject.getString("url");
                    showToast(url + "url");
                    wvWebView.loadUrl(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // test
                wvWebView.loadUrl("https://www.baidu.com");
            }
        }
    }

    private void initWebView() {
        // Turns off password saving and turns on JavaScript; links that are clicked load inside
        // this same WebView.
        wvWebView.getSettings().setSavePassword(false);
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

}
