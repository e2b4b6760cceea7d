/*
 * Shows a customer-service chat page in a WebView added below the title bar. The user's identity
 * is passed to the page as query parameters built from the launching intent's extras. File inputs
 * on the page are served by handing the chooser intent to startActivityForResult. onActivityResult
 * then returns the picked URIs through the stored filePathCallback. Links load inside the same
 * WebView, and pages with SSL errors are not loaded.
 */
package com.jalvatro.dogtraining.ui.activity.other.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.view.BackTitle;

public class ChatActivity extends BaseActivity {

    /**
     * Request code that ties the file chooser's result back to the pending WebView callback in
     * onActivityResult.
     */
    public final static int REQUEST_FILE_CHOOSER = 100;

    public BackTitle backTitle;
    public WebView webView;
    /**
     * The page's pending file-chooser callback; at most one is kept, and it is cleared once
     * answered.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::finish);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // An earlier chooser request that was never answered gets null first, so that page
                // request is completed before it is replaced.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = callback;

                Intent intent = params.createIntent();
                startActivityForResult(intent, REQUEST_FILE_CHOOSER);
                // Returning true tells the WebView that the app will answer the callback.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Log.e(className, " :" + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load instead of going on past the certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this WebView and returns true, so it does not open in another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public View initView() {
        LinearLayout root = (LinearLayout) inflateLayout(R.layout.activity_chat);
        backTitle = root.findViewById(R.id.ac_backtitle);
        webView = new WebView(this);
        // A zero height with weight 1 makes the WebView fill the space left below the title.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        root.addView(webView, params);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback == null) {
                return;
            }
            // parseResult turns the chooser's result into the URI array the page expects. A
            // cancelled pick yields null, which still completes the callback.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }
    }

    /**
     * These extra keys must match the ones read back in initData.
     */
    public static void start(Context context, String unionid, String nickName, String avatarUrl, String mobile) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("unionid", unionid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("mobile", mobile);

        context.startActivity(intent);
    }

    @Override
    public void initData() {
        backTitle.setTitle("联系客服");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        Intent intent = getIntent();
        // Each extra is encoded so that characters such as & or spaces in a name cannot break the
        // query string.
        String nickName = Uri.encode(intent.getStringExtra("nickName"));
        String avatarUrl = Uri.encode(intent.getStringExtra("avatarUrl"));
        String unionId = Uri.encode(intent.getStringExtra("unionid"));
        String mobile = Uri.encode(intent.getStringExtra("mobile"));
        String url = "https://chat.example/s/support?nickName=" + nickName + "&avatarUrl=" + avatarUrl +
                "&unionid=" + unionId + "&mobile=" + mobile + "&source=app1";
        webView.loadUrl(url);
    }
}
