/*
 * Shows a fixed shop page in a WebView and keeps web links inside it. initView finds the WebView,
 * and initData loads the page through loadShopPage. loadShopPage also sets the WebSettings and
 * installs three handlers. The WebViewClient keeps web-scheme links in the WebView and hands other
 * schemes to apps or the store; the DownloadListener hands downloads to other apps; the key
 * listener handles Back. initListener adds nothing.
 */
package com.jalvatro.dogtraining.ui.fragment.shop;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopFragment extends BaseFragment {

    /**
     * Assigned in initView; every later call on it depends on that having happened.
     */
    public WebView webView;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.fragment_shop);
        webView = view.findViewById(R.id.fs_webview);
        return view;
    }

    /**
     * Relies on initView having assigned webView already, or loadShopPage fails on a null
     * reference.
     */
    @Override
    public void initData() {
//        加载商城页面
        loadShopPage("https://shop.example/v2/showcase/homepage?alias=example");
    }

    @Override
    public void initListener() {

    }

    /**
     * Issues the load first, then configures the same WebSettings instance: wide viewport with
     * overview mode, pinch zoom without on-screen buttons, no cache, JavaScript and DOM storage
     * on, no file access and single-column layout.
     */
    private void loadShopPage(String url) {
        webView.loadUrl(url);
        //支持屏幕缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setBuiltInZoomControls(true);

        //不显示webview缩放按钮
        webView.getSettings().setDisplayZoomControls(false);

        //支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

//        WebView的缓存策略：
//        使用 LOAD_CACHE_ELSE_NETWORK, 有缓存则使用缓存，否则使用网络上重新获取
//        使用 LOAD_DEFAULT，根据HTTP的头信息或者有否"cache-control"选项来确定是否重新加载
//        使用 LOAD_NO_CACHE，无缓存，联网获取
//        使用 LOAD_CACHE_ONLY，只从缓存中加载页面

//        不使用缓存，联网获取
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

//        支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);

//        优化加载
        WebSettings webSettings = webView.getSettings();
        //设置字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //单列排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);


//        设置WebViewClient和OnKeyListener以响应特殊事件
        webView.setWebViewClient(new WebViewClient(){
            public final Pattern urlPattern = Pattern.compile(
                    "(?i)" // switch on case insensitive matching
                            + "(" // begin group for schema
                            + "(?:http|https|ftp|file)://" + "|(?:inline|data|about|javascript):"
                            + "|(?:.*:.*@)" + ")" + "(.*)");

            // Returning true stops the WebView from loading the URL itself, and false lets it load
            // normally; the choice rests entirely on handleExternalUrl, with dismissWebView passed
            // as true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleExternalUrl(view, url, true)) {
                    return true;
                }
                return false;
            }

            // Web URLs return false and stay in the WebView. Other URLs become intents; if parsing
            // fails, or no app and no store route takes them, the result falls back to
            // dismissWebView.
            @SuppressLint("NewApi")
            private boolean handleExternalUrl(WebView view, String url,
                                              boolean dismissWebView) {

                if (isWebUrl(url)) {
                    return false;
                }

                Intent intent;

                try {
                    // URI_INTENT_SCHEME reads intent: URIs with their extras, and turns any other
                    // URI into an ACTION_VIEW intent with that URI as data.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (Exception ex) {
                    return dismissWebView;
                }

                // Forcing the BROWSABLE category and clearing any explicit component and selector
                // means only activities that accept browsable links can receive the intent, not a
                // target named by the page.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }

                if (activity.getPackageManager().resolveActivity(
                        intent, 0) == null) {
                    return openMarket(intent) || dismissWebView;
                } else {
                    try {
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        return dismissWebView;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returns false when the intent names no package or no app handles the market link.
            private boolean openMarket(Intent intent) {
                String marketPackage = intent.getPackage();
                if (marketPackage != null) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + marketPackage));
                    try {
                        startActivity(marketIntent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        // no app to open the market link, fall through
                    }
                }
                return false;
            }

            @SuppressLint("DefaultLocale")
            private boolean isWebUrl(String url) {
                Matcher matcher = urlPattern.matcher(url.toLowerCase());
                return matcher.matches();
            }

        });

        // Mixed-content settings exist only from API 21; compatibility mode lets the WebView
        // decide per resource type whether HTTP content loads on an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The first argument is the download URL. It goes to whatever app views that URL;
                // the WebView downloads nothing itself, and with no such app nothing happens.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // no app to view the link
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through the WebView history first, once per press (on key down).
                // With no history left, the event falls through to the host.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

    }

}
