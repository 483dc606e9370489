/*
 * Hosts a web page in a WebView and bridges it to native sharing, payment and phone-settings
 * screens. initView either hands news URLs to NewsDetailActivity or loads the page with
 * MyWebViewClient and the local_obj interface. After each load the client injects a script that
 * reports the title, the first wide image and the share fields through showSource, and share2
 * later reads those fields. A page signals queued bridge calls by navigating to a uhutscheme URL;
 * fetchMessage then looks up a static UhutJavaScriptInterface method by name. That method stores a
 * callback in WebViewJavaScriptUtils, which result() fires when the payment finishes.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.alipay.UhutPayUtils;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.callback.ShareWeibo;
import com.zenvalia.app.callback.payResult;
import com.zenvalia.app.custom.SharePopupWindow;
import com.zenvalia.app.custom.UhutWebView;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.entity.KeepTraceActivityInfo;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RequestLocation;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.WebViewJavaScriptUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class UhutWebViewActivity extends BaseFragmentActivity implements
        PlatformActionListener, ShareWeibo, LocationCallBack,
        payResult {
    private View head;
    private ImageView head_back;
    private TextView head_toggle;
    private TextView headTitle;
    private UhutWebView webview;
    private TextView head_other;
    private SharePopupWindow share;
    private String imageURLString;
    private String titleString;
    // Filled only by showSource from the injected script; share2 prefers these over the page title
    // and image when they are not empty.
    private String shareTitle, shareDesc, shareImage;
    // When null, onPageFinished shows the share button again after every load, as long as the
    // isShare extra allows it.
    String isAllowShare;
    private String getIntentImageUrl;
    // Set at the end of onCreate and cleared in onDestroy; the static payment methods pass it to
    // UhutPayUtils, so they rely on an activity instance being alive.
    public static UhutWebViewActivity webViewActivity = null;
    private static mAlertDialog mdialog = null;
    private static RunData runData = null;
    private List<KeepTraceActivityInfo> list = null;
    private static double lng, lat;
    private static double lng2, lat2;
    // Starts at 10 and is overwritten by each successful fix; location() compares it with 10 to
    // decide whether to show the good-signal message.
    private static float accuracy = 10;
    // URLs starting with this prefix are bridge signals from the page, not navigations.
    private final String scheme = "uhutscheme";
    // Set through the ShareWeibo callback; the handler uses it to decide whether a successful
    // share shows a toast.
    private boolean isWeibo = false;
    private String[] urls = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: list must load before any page finishes, because goSetting iterates
        // it. setPay registers this activity for payment results. If any step throws, the later
        // steps are skipped, and webViewActivity then stays unset.
        try {
            list = Utils.loadAutoStartConfig();
            setContentView(R.layout.activity_uhut_web_view);
            ListenerManager.getInstance().setPay(this);
            inithead();
            initView();
            ShareSDK.initSDK(UhutWebViewActivity.this);
            webViewActivity = UhutWebViewActivity.this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inithead() {
        head = findViewById(R.id.uhutWebViewhead);
        head_back = (ImageView) head.findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_back.setImageResource(R.drawable.back);
        head_toggle = (TextView) head.findViewById(R.id.head_toggle);
        head_toggle.setBackgroundResource(R.drawable.plubin_camera_del_focused);
        headTitle = (TextView) findViewById(R.id.head_title);
        // Placeholder title until showSource reports document.title from the loaded page.
        headTitle.setText("加载中...");
        head_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header arrow steps back through page history and closes the screen only when
                // there is none left.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        // Closes the screen at once, whatever the history; onPageFinished decides when this button
        // is visible.
        head_toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        head_other = (TextView) head.findViewById(R.id.head_other);
        head_other.setBackgroundResource(R.drawable.share);
        head_other.setAlpha(1f);
        /** 第一个是参数暂时不加分享按钮；第二个参数是默认全部的显示分享按钮 */
        if (getIntent().getBooleanExtra("isShare", true)) {
            head_other.setVisibility(View.VISIBLE);
        } else {
            head_other.setVisibility(View.GONE);
        }
        head_other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                share2();
            }
        });
    }

    // Reads the target URL and share extras, then either redirects to the native news screen or
    // sets up and loads the WebView.
    private void initView() {
        Intent intent = getIntent();
        String urlString = intent.getStringExtra("url");
        isAllowShare = intent.getStringExtra("isAllowShare");
        getIntentImageUrl = intent.getStringExtra("ImageUrl");
        // A non-empty id from Utils.getIsNewsUrlId sends the user to the native detail screen and
        // closes this one, so in that case the WebView is never set up.
        if (!TextUtils.isEmpty(Utils.getIsNewsUrlId(urlString))) {
            Intent intent1 = new Intent(UhutWebViewActivity.this, NewsDetailActivity.class);
            intent1.putExtra("id", Utils.getIsNewsUrlId(urlString));
            intent1.putExtra("ImageUrl", getIntentImageUrl);
            startActivity(intent1);
            finish();
        } else {
            webview = (UhutWebView) findViewById(R.id.uhutWebView);
            webview.setWebViewClient(new MyWebViewClient());
            webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
            // Hidden here even if inithead showed it; onPageFinished shows it again after
            // injecting the script that fills the share fields.
            head_other.setVisibility(View.GONE);
            if (!urlString.startsWith("http")) {
                urlString = "http://" + urlString;
            }
            webview.loadUrl(urlString);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // The hardware back key behaves like the header arrow: it consumes the event while there
        // is history, and otherwise lets the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    /**
     * 支付回调
     *
     * @param type         类型 微信或者支付宝
     * @param resultStatus 0 成功
     */
    @Override
    public void result(int type, int resultStatus) {
        // Only status 0 counts as success and is reported as onSuccess("0"). Any other value, such
        // as 1, goes to onError with that number as a string code. Nothing happens if no page
        // request left a callback.
        if (resultStatus == 0) {
            if (WebViewJavaScriptUtils.getInstance().getCallback() != null) {
                WebViewJavaScriptUtils.getInstance().getCallback().onSuccess("" + resultStatus);
            }
        } else {
            if (WebViewJavaScriptUtils.getInstance().getCallback() != null) {
                WebViewJavaScriptUtils.getInstance().getCallback().onError("" + resultStatus, "支付失败");
            }

        }
    }

    /**
     * 显示分享界面
     */
    private void share2() {
        share = new SharePopupWindow(UhutWebViewActivity.this);
        // Registers for the Weibo notice before the popup opens, so isWeibo is set before the
        // share outcome reaches the handler.
        ListenerManager.getInstance().setShareWeibo(this);
        share.setPlatformActionListener(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Each field falls back when the page left it empty. The title and description fall back
        // to document.title. The image falls back first to the ImageUrl extra, then to the first
        // wide page image, which is " " when the page had none.
        String getTitle = !shareTitle.equals("") ? shareTitle : titleString;
        String getDesc = !shareDesc.equals("") ? shareDesc : titleString;
        String getImage = !shareImage.equals("") ? shareImage : getIntentImageUrl != null ? getIntentImageUrl : imageURLString;
        sp.setTitle(getTitle);// 标题.
        sp.setTitleUrl(webview.getUrl()); // 标题的超链接
        sp.setText(getDesc);// 分享内容
        sp.setImageUrl(getImage);// 网络图片的url地址
        sp.setSite("U运动");
        sp.setSiteUrl("www.zenvalia.com");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        share.initShareParams(sp);
        share.showShareWindow();
        // The popup is anchored to the bottom centre of the webview_popup view.
        share.showAtLocation((View) this.findViewById(R.id.webview_popup),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers for location updates on every resume; onPause stops location again.
        ListenerManager.getInstance().setLocationCallBack(this);
        // Closes a share popup still open when the user comes back from a share target.
        if (share != null) {
            share.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Clears session cookies before the WebView is torn down. removeAllViews must run
            // before destroy.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            webview.removeAllViews();
            webview.destroy(); // Call this after removeAllViews().
        }
        // Pairs with initSDK in onCreate. Clearing webViewActivity stops the static pay methods
        // from reaching this closed instance.
        ShareSDK.stopSDK(UhutWebViewActivity.this);
        webViewActivity = null;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // The share callbacks only post message codes: 0 means complete, 2 means error and 3 means
        // cancel. handleMessage then does the popup and toast work on the handler's thread.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        arg2.printStackTrace();
        handler.sendEmptyMessage(2);
    }

    // Created during field initialisation, so it runs messages on the thread that constructs the
    // activity.
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the share popup, whatever its code.
            if (share != null) {
                share.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // For Weibo, the success toast appears only when the Weibo app is not
                    // installed.
                    if (isWeibo) {
                        if (!Utils.isAvilible(UhutWebViewActivity.this, "com.sina.weibo")) {
                            ToastUtil.showShort("分享成功");
                        }

                    } else {
                        ToastUtil.showShort("分享成功");
                    }
                    break;
                case 2:
                    ToastUtil.showShort("分享失败");
                    break;
                case 3:
                    ToastUtil.showShort("取消分享");
                    break;
                // Restores the share button's full opacity and attaches its share2 listener again.
                case 1:
                    head_other.setAlpha(1f);
                    head_other.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share2();
                        }
                    });
                    break;

            }
        }

        ;
    };

    /**
     * 应用程序加载html的监听器
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bool = false;
            // Returning true stops the WebView from navigating to the signal URL; instead the
            // page's UhutBridge is told to fetch its queue. Every other URL is logged and loads
            // normally.
            if (url != null && url.startsWith(scheme)) {
                webview.loadUrl("javascript:window.UhutBridge.fetchQueue();");
                bool = true;
            } else
                LogUhut.e("shouldOverviewUrlLoading", url);
            return bool;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The share button reappears after each load, but only when the intent had no
            // isAllowShare extra and isShare is true or absent.
            if (isAllowShare == null) {
                if (getIntent().getBooleanExtra("isShare", true)) {
                    head_other.setVisibility(View.VISIBLE);
                }
            }

            // The script walks the img elements and reports the first one whose naturalWidth is
            // over 200, together with document.title and the uhutShare globals, which default to
            // "". For example, with images 120 and 640 pixels wide, the second image's src is
            // reported. If no image qualifies, it reports '' and the title, with empty share
            // fields.
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("function spider(){");
            sbBuilder.append("if(document.getElementsByTagName(\"img\").length>0){");
            sbBuilder.append("for(var i=0;i<document.getElementsByTagName(\"img\").length;i++){");
            sbBuilder.append("var img=document.getElementsByTagName(\"img\")[i];");
            sbBuilder.append("if(typeof(window.uhutShareTitle) == \"undefined\"){window.uhutShareTitle=\"\";}");
            sbBuilder.append("if(typeof(window.uhutShareDesc) == \"undefined\"){window.uhutShareDesc=\"\";}");
            sbBuilder.append("if(typeof(window.uhutShareImgUrl) == \"undefined\"){window.uhutShareImgUrl=\"\";}");
            sbBuilder.append(" if (img.naturalWidth) { ");
            sbBuilder.append(" if(img.naturalWidth>200){");
            sbBuilder.append("window.local_obj.showSource(");
            sbBuilder.append("img.src,document.title,window.uhutShareTitle,window.uhutShareDesc,window.uhutShareImgUrl);");
            sbBuilder.append("return;");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("};window.local_obj.showSource(");
            sbBuilder.append("'',document.title,'','','');");
            sbBuilder.append("};spider();");
            view.loadUrl("javascript:" + sbBuilder.toString());
            // Injects the registration script from Utils after the spider script, on every page
            // load.
            view.loadUrl("javascript:" + Utils.getRegisterScript(UhutWebViewActivity.this));
            Log.e("加载地址-----", url);
            // URL suffixes choose a phone-specific settings screen. The suffixes "xiaomi#",
            // "huawei#to", "oppo#", "meizu#" and "vivo#" all go to goSetting, which picks its
            // target from Build.MANUFACTURER. The other suffixes open fixed intents or apps.
            if (url.endsWith("xiaomi#")) {
                goSetting();
            } else if (url.endsWith("huawei#to")) {
                goSetting();
            } else if (url.endsWith("huawei#")) {
                // The Huawei boot-manager intent is sent only when Utils reports a Honor or HUAWEI
                // device.
                if (Utils.getPhoneType().equals("Honor") || Utils.getPhoneType().equals("HUAWEI")) {
                    Intent intent = new Intent();
                    intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                    startActivity(intent);
                }
            } else if (url.endsWith("oppo#")) {
                goSetting();
            } else if (url.endsWith("meizu#")) {
                goSetting();
            } else if (url.endsWith("vivo#")) {
                goSetting();
            } else if (url.endsWith("zhongxing#")) {
                if (Utils.getPhoneType().equals("nubia")) {
                    Utils.getToApp(UhutWebViewActivity.this, "cn.nubia.security2", "cn.nubia.security.NubiaSecurity");
                }
            } else if (url.endsWith("chuizi#")) {
                if (Utils.getPhoneType().equals("SMARTISAN")) {
                    Utils.getToApp(UhutWebViewActivity.this, "com.smartisanos.securitycenter", "com.smartisanos.securitycenter.SecurityCenterActivity");
                }

            } else if (url.endsWith("yijia#")) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                startActivity(intent);
            } else if (url.endsWith("sanxing#")) {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            } else if (url.endsWith("htc#")) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
            }
            // The close button shows only while there is history, because with none the back arrow
            // already closes the screen.
            if (webview.canGoBack()) {
                head_toggle.setVisibility(View.VISIBLE);
            } else {
                head_toggle.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

    }

    // fetchMessage finds these methods by name through reflection. A new handler must be public
    // static and take (String, JavaScriptCallback), or getDeclaredMethod will not find it.
    public static class UhutJavaScriptInterface {
        /**
         * 支付
         */
        public static void getUhutPayRequest(String data, WebViewJavaScriptUtils.JavaScriptCallback callback) {
            // The data must be a JSON object with "sign" and "orderinfo". If a key is missing, a
            // JSONException is caught and printed; the callback is then never stored, so the page
            // gets no answer.
            if (data != null) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String sign = obj.getString("sign");
                    String orderInfo = obj.getString("orderinfo");
                    UhutPayUtils.getInstance(webViewActivity).aliPay(sign, orderInfo);
                    // The callback is stored after the payment starts; result() reads it when the
                    // payment SDK reports back.
                    WebViewJavaScriptUtils.getInstance().setCallback(callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 微信支付
         */
        public static void getUhutWxPayRequest(String data, WebViewJavaScriptUtils.JavaScriptCallback callback) {
            if (data != null) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // appId and package are read only to require that they exist, since a missing
                    // key aborts before weixinPay. weixinPay itself receives "" in those two
                    // positions.
                    obj.getString("appId");
                    String partnerid = obj.getString("partnerId");
                    String prepayid = obj.getString("prepayId");
                    String noncestr = obj.getString("nonceStr");
                    String timestamp = obj.getString("timeStamp");
                    String sign = obj.getString("sign");
                    obj.getString("package");
                    UhutPayUtils.getInstance(webViewActivity).weixinPay("", partnerid, noncestr, prepayid, timestamp, sign, "");
                    WebViewJavaScriptUtils.getInstance().setCallback(callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 定义JavaScript方法
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String imageURL, String title, String uhutShareTitle, String uhutShareDesc, String uhutShareImgUrl) {
            // JavascriptInterface methods run on a WebView background thread, so the fields are
            // set here and only the header update moves to the UI thread. An empty image URL is
            // stored as " ".
            titleString = title;
            if (imageURL != null && !imageURL.equals("")) {
                imageURLString = imageURL;
            } else {
                imageURLString = " ";
            }
            shareTitle = uhutShareTitle;
            shareDesc = uhutShareDesc;
            shareImage = uhutShareImgUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headTitle.setText(titleString);
                }
            });
        }

        @JavascriptInterface
        public void fetchMessage(String message) {
            // The message is a JSON array, and only element 0 is handled. For example,
            // [{"handlerName":"getUhutPayRequest","callbackId":"c1","data":"{...}"}] calls
            // getUhutPayRequest with the data string. An unknown name throws
            // NoSuchMethodException, and non-string data makes invoke fail; both are caught and
            // printed.
            try {
                Class cls = Class
                        .forName("com.zenvalia.app.activity.UhutWebViewActivity$UhutJavaScriptInterface");
                JSONArray array = new JSONArray(message);
                JSONObject jsonObject = array.getJSONObject(0);
                String methodName = jsonObject.getString("handlerName");
                final String callbackId = jsonObject.getString("callbackId");
                Method method = cls.getDeclaredMethod(methodName, String.class, WebViewJavaScriptUtils.JavaScriptCallback.class);
                if (method != null) {
                    WebViewJavaScriptUtils.JavaScriptCallback javaScriptCallback = new WebViewJavaScriptUtils.JavaScriptCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The success reply is
                            // {"responseId":callbackId,"responseData":{"status":"success"}}. It is
                            // passed to handleMessage inside single quotes, as a string.
                            HashMap<String, Object> postData = new HashMap<>();
                            postData.put("responseId", callbackId);
                            HashMap<String, String> stringMap = new HashMap<>();
                            stringMap.put("status", "success");
                            postData.put("responseData", stringMap);
                            Gson gson = new Gson();
                            final String json = gson.toJson(postData);
                            final StringBuilder sBuilder = new StringBuilder();
                            sBuilder.append("javascript:");
                            sBuilder.append("window.UhutBridge.handleMessage('");
                            sBuilder.append(json);
                            sBuilder.append("');");
                            // Payment results can arrive off the UI thread, so loadUrl is posted
                            // to the WebView's own thread.
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl(sBuilder.toString());
                                }
                            });
                        }

                        @Override
                        public void onError(String code, String reason) {
                            // The error reply carries the status code and reason under
                            // responseData. Here the JSON is placed into the call as an object
                            // literal, without quotes.
                            HashMap<String, Object> postData = new HashMap<>();
                            postData.put("responseId", callbackId);
                            HashMap<String, String> stringMap = new HashMap<>();
                            stringMap.put("status", code);
                            stringMap.put("data", reason);
                            postData.put("responseData", stringMap);
                            Gson gson = new Gson();
                            final String json = gson.toJson(postData);
                            final StringBuilder sBuilder = new StringBuilder();
                            sBuilder.append("javascript:");
                            sBuilder.append("window.UhutBridge.handleMessage(");
                            sBuilder.append(json);
                            sBuilder.append(");");
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl(sBuilder.toString());
                                }
                            });
                        }
                    };
                    // The methods are static, so the receiver passed to invoke is ignored; the
                    // reply comes later through javaScriptCallback.
                    method.invoke(cls, jsonObject.get("data"), javaScriptCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void isWeibo(boolean boo) {
        // Set by the share window before the outcome arrives, and read by the handler's success
        // case.
        isWeibo = boo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop whenever the screen is paused; onResume registers the callback
        // again.
        RequestLocation.getInstance().onDestroyLocation();
    }

    @Override
    public void location(AMapLocation aMapLocation) {
        // Error code 0 means a valid fix. The good-signal message is shown only when a dialog
        // exists, accuracy is at most 10 and mType is 0.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            accuracy = aMapLocation.getAccuracy();
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
            if (mdialog != null && accuracy <= 10 && mType == 0) {
                mdialog.setMsg("GPS信号良好，适宜运动，赶紧开始吧");
                mdialog.setTitleImage(R.drawable.gps_icon3);
            }
        } else {
            // When the fix fails, it falls back to the last saved position, which is stored as
            // strings. Values that are not numbers would make parseDouble throw.
            String getLat = UserInfoSpHelper.getString("lat", "");
            String getLng = UserInfoSpHelper.getString("lng", "");
            // 没有保存过的位置时不解析
            if (!TextUtils.isEmpty(getLat) && !TextUtils.isEmpty(getLng)) {
                lat = Double.parseDouble(getLat);
                lng = Double.parseDouble(getLng);
            }
        }
    }

    private static int mType = 0;

    // Launches the first config entry whose type matches Build.MANUFACTURER, ignoring case. It
    // opens the autostart activity when one is set, and the main activity otherwise. With no
    // match, nothing happens.
    private void goSetting() {
        for (KeepTraceActivityInfo activityInfo : list) {
            if (!Build.MANUFACTURER.equalsIgnoreCase(activityInfo.getType())) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("extrastitle", activityInfo.getExtrastitle());
            bundle.putString("extrasname", activityInfo.getExtrasname());
            Utils.startActivity(bundle, UhutWebViewActivity.this, activityInfo.getPackagename(), (TextUtils.isEmpty(activityInfo.getAutostartactivity()) ? activityInfo
                    .getMainactivity() : activityInfo.getAutostartactivity()), "");
            break;
        }
    }

}
