/*
 * Hosts a WebView that is built in code, loads the URL passed in the fragment arguments and
 * reports page state to the host activity through FragmentCallBack. Navigation is intercepted:
 * login and settings addresses open native activities, other web addresses load in place, and
 * other schemes go to the system. Pages can call alipay and wxpay on the APPJSBridge object. Both
 * run only when the host of pageUrl, recorded in onPageStarted, matches the home address, and each
 * result is passed back by evaluating a JavaScript function. Titles received from pages are kept
 * as a stack in titles, which back handling pops, and the host activity drives loading and back
 * presses through the ActivityCallBack methods.
 */
package com.talvetor.general.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.boredream.bdcodehelper.activity.JSCallBack;
import com.talvetor.general.R;
import com.talvetor.general.base.BaseFragment;
import com.talvetor.general.callback.ActivityCallBack;
import com.talvetor.general.callback.FragmentCallBack;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.ui.setting.SettingActivity;
import com.talvetor.general.utils.AliPayTask;
import com.talvetor.general.utils.ITaskResult;
import com.talvetor.general.utils.ResultCallBack;
import com.talvetor.general.utils.UrlManager;
import com.talvetor.general.wxapi.WxPayTask;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WebFragment extends BaseFragment implements ActivityCallBack {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";


    private FrameLayout webLayout;
    private WebView webview;
    /**
     * Stack of page titles in the order onReceivedTitle delivered them. onBtnBack pops the top and
     * reports the new top, and flushCache empties it.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Set in onAttach by casting the activity, so the host activity must implement
     * FragmentCallBack or attaching throws ClassCastException.
     */
    FragmentCallBack fragmentCallBack = null;
    private String title;
    private String url;
    // 当前页面地址，只有医院门户的页面才能调用支付
    private volatile String pageUrl;
    ProgressDialog progressBar;
    /**
     * True while the next onPageFinished belongs to a fresh load, so that finish neither shows nor
     * hides the title. onPageFinished clears it, and doSomeThing(String) sets it again.
     */
    boolean isFirst = true;

    /**
     * Request codes that tell onActivityResult which pending upload callback to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending file-chooser callbacks. Each is delivered once in onActivityResult and then reset to
     * null.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Returns a new fragment, not an Intent, whose arguments bundle carries the title and URL that
     * onCreateView reads back.
     */
    public static WebFragment createIntent(Context context, String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle bundle=new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_URL, url);
        fragment.setArguments(bundle);
        return fragment;

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentCallBack = (FragmentCallBack) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_web_view, null);
        // The arguments must have been set as in createIntent, otherwise getArguments() returns
        // null and this line throws.
        title = getArguments().getString(EXTRA_TITLE);
        url = getArguments().getString(EXTRA_URL);

        // initView must run before loadUrl because it creates the WebView and installs the clients
        // that intercept navigation and record pageUrl.
        initView(view);
        webview.loadUrl(url);
        return view;

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initView(View view) {
        webLayout = (FrameLayout) view.findViewById(R.id.web_layout);
        // The WebView is created with the activity context and added to web_layout in code, which
        // lets onDestroy detach it before destroying it.
        webview = new WebView(getActivity());
        webLayout.addView(webview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);//设置支持javascript
        // Zoom support and built-in controls are set again further down. The later true values
        // win, and setDisplayZoomControls(false) hides the on-screen buttons, so only pinch zoom
        // remains.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JS自动打开新窗口;
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);

        // Exposed to page scripts as window.APPJSBridge. The page passes the payment parameters as
        // one string and receives the outcome through its alipayResult or wxPayResult function.
        webview.addJavascriptInterface(new JSCallBack() {
            @JavascriptInterface
            public void alipay( String params) {
                // Checks the host of the page that last started loading, so a call from a page on
                // any other host gets no response at all.
                if (!isPortalPage()) {
                    return;
                }
                new AliPayTask(getActivity(), params, new ITaskResult<String>() {

                    @Override
                    public void onSuccess(String t) {
                        // jsString turns the result into a quoted and escaped JavaScript string
                        // literal, so quotes or line breaks in it stay inside the single argument.
                        webview.loadUrl("javascript:alipayResult(" + jsString(t) + ")");

                    }

                    @Override
                    public void onException(Exception e) {

                    }
                }).execute();


            }

            @JavascriptInterface
            public void wxpay( String params) {
                if (!isPortalPage()) {
                    return;
                }
                new WxPayTask(getContext(), params, new ResultCallBack() {
                    @Override
                    public void backResult(String resultString) {
                        // Same pattern as alipay: the result reaches the page's wxPayResult
                        // function as one string argument.
                        webview.loadUrl("javascript:wxPayResult(" + jsString(resultString) + ")");
                    }
                });


            }
        }, "APPJSBridge");


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Log.d(TAG, "url: " + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    // Login addresses open LoginActivity instead of loading in the WebView.
                    // Without a "&RedirectUrl=" parameter the url extra is "fromsetting".
                    // Otherwise everything from the last "http" in the address onward is
                    // URL-decoded and passed as the url extra with flag true, so an appended
                    // "https%3A%2F%2F..." target becomes a plain address.
                    if (url.contains("/User/login")){
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        if (url.indexOf("&RedirectUrl=")==-1){
                            intent.putExtra("url","fromsetting");

                        }else {
                            try {
                                url=URLDecoder.decode(url.substring( url.lastIndexOf("http")),"utf-8");
                                intent.putExtra("url", url);
                                intent.putExtra("flag",true);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        startActivity(intent);
                    }else if ((url.contains("/User/set"))){
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);

                    }else if (url.startsWith("tel")){
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    }else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                    // Any scheme other than http or https is handed to the system with
                    // ACTION_VIEW.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    }
                    return true;
                }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of each load, so isPortalPage already sees the new host
                // while that page is still loading.
                pageUrl = url;
                Log.d(TAG, "pageurl: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                      // The first finished load after creation, or after doSomeThing(String),
                      // leaves the title bar alone. After that, the title is shown when there is
                      // history to go back to and the address is not a "/User/center?" page, and
                      // hidden otherwise.
                      if (!isFirst) {

                    if ((webview.canGoBack()) && !url.contains("/User/center?")) {
                        //主页面显示标题

                        fragmentCallBack.showTitle(url);
                    } else {
                        fragmentCallBack.hideTitle(url);
                    }
                }
                isFirst = false;
            }

        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

               Log.d(TAG, "onProgressChanged: " + newProgress);

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every received title is pushed onto the stack and also forwarded to the activity
                // for display.
                titles.add(title);
                fragmentCallBack.doSomeThing(title);

            }

            // These three overloads carry no @Override because they are hidden WebChromeClient
            // callbacks that WebView calls before Android 5 to pick a file. All of them funnel
            // into openFileChooserImpl.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(uploadMsg);
                return true;
            }
        });


    }

    /**
     * Compares only the host part, so any path or query on the home host counts, and a null
     * pageUrl always yields false.
     */
    private boolean isPortalPage() {
        return pageUrl != null && Uri.parse(UrlManager.getHome()).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data gives null, which is still delivered so the page's
        // pending file input gets an answer.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && mUploadMessageForAndroid5 != null) {
            // The Android 5 callback expects an array, so a single picked Uri is wrapped in a
            // one-element array and a cancel becomes null.
            mUploadMessageForAndroid5.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters. Each percent sign then becomes %25 because WebView URL-decodes
     * javascript: URLs, so "50%" is sent as "50%25" and arrives in the script as 50%.
     */
    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "%25");
    }

    /**
     * 清理状态
     */
    private void flushCache() {

        // Clears back history and the titles stack together, so canGoBack and titles stay in step.
        webview.clearHistory();
        titles.clear();

    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);

        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);

    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        // Wrapped in an explicit ACTION_CHOOSER with the GET_CONTENT intent as EXTRA_INTENT. This
        // gives the same image picker as the older path under a different request code.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent,
                FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    private void goToLogin() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy(), so it is no longer attached to
        // the window when its resources are released.
        webLayout.removeAllViews();
        webview.destroy();
        super.onDestroy();
    }


    @Override
    public void doSomeThing(String url, boolean showTilte) {
        // Loads the given address, then after one second shows the title when there is back
        // history and hides it when there is none.
        this.url = url;
        webview.loadUrl(url);
        webview.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!webview.canGoBack()) {
                    fragmentCallBack.hideTitle(WebFragment.this.url);
                } else {
                    fragmentCallBack.showTitle(WebFragment.this.url);

                }
            }
        }, 1000);

    }

    @Override
    public void doSomeThing(String url) {
        // Treats the address as a new root. isFirst makes the next onPageFinished skip title
        // handling, and after one second the history is cleared before canGoBack decides the title
        // bar.
        this.url = url;
        isFirst = true;
        webview.loadUrl(url);
        webview.postDelayed(new Runnable() {

            @Override
            public void run() {
                webview.clearHistory();
                if (!webview.canGoBack()) {
                    fragmentCallBack.hideTitle(WebFragment.this.url);
                } else {
                    fragmentCallBack.showTitle(WebFragment.this.url);
                }
            }
        }, 1000);

    }

    @Override
    public boolean doSomeThing() {
        // Returns true when the fragment handled the back press and false when the activity should
        // handle it.
        return onBtnBack();
    }

    private boolean onBtnBack() {

        if (webview.canGoBack()) {
                // When the top title contains "订单支付", history and titles are cleared instead of
                // going back. After 300 ms a message with what 1 is then sent to
                // MainActivity.handler.
                if (titles.get(titles.size() - 1).contains("订单支付")) {
                flushCache();
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        MainActivity.handler.sendMessage(msg);
                    }
                }, 300);

            } else {

                webview.goBack();
            }
            // Pops one title and reports the new top to the activity; for example, titles [A, B,
            // C] become [A, B] and B is shown. After flushCache the list is empty, so both steps
            // are skipped.
            if (titles.size() != 0) {
                titles.remove(titles.size() - 1);
            }


            if (titles.size() != 0) {
                fragmentCallBack.doSomeThing(titles.get(titles.size() - 1));
            }
            return true;

        } else {
            // With no history the press is left to the activity. On an address containing the home
            // URL, a toast first asks for another press.
            if (webview.getUrl().contains(UrlManager.getHome())) {
                showToast("再按一次返回键关闭程序");
            }
            return false;
        }
    }
}
