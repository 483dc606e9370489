/*
 * Starts Alipay and WeChat payments from an Activity and reports the Alipay outcome on the thread
 * that owns mHandler. aliPay appends a signature to an order string, such as one built by
 * getOrderInfo, and runs the blocking PayTask on a new worker thread. The raw result string comes
 * back as a message, and handleMessage turns its status into a toast and into calls to the WebView
 * and ListenerManager callbacks. weixinPay fills a PayReq and hands it straight to the WeChat API.
 * Callers get the shared instance through getInstance, which also stores the Activity that every
 * later call uses.
 */
package com.zenvalia.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.WebViewJavaScriptUtils;

public class UhutPayUtils {
    // 商户PID
    public static final String PARTNER = "ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "ALIPAY_PARTNER_ID";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    /**
     * These are message codes that handleMessage switches on; SDK_PAY_FLAG messages carry the raw
     * PayTask result string in obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public static UhutPayUtils instance;
    /**
     * It is static and overwritten on every getInstance call, so toasts and PayTask always use the
     * Activity passed most recently.
     */
    private static Activity context;
    /**
     * It is created together with the instance, so it is bound to the looper of the thread that
     * first calls getInstance. The aliPay worker thread posts here so that toasts and callbacks
     * run on that thread and not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // This parses the raw string from PayTask; only resultStatus decides which
                    // branch below runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // On status 9000 the WebView JavaScript callback, if one is set, receives
                        // the status string, and the pay listener gets result(0,0).
                        if (WebViewJavaScriptUtils.getInstance().getCallback() != null) {
                            WebViewJavaScriptUtils.getInstance().getCallback().onSuccess(resultStatus);
                        }
                        if (ListenerManager.getInstance().getPay()!=null){
                            ListenerManager.getInstance().getPay().result(0,0);
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                            // On status 8000 only the pay listener is told, with result(0,2); the
                            // WebView callback is not called in this case.
                            if (ListenerManager.getInstance().getPay()!=null){
                                ListenerManager.getInstance().getPay().result(0,2);
                            }
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            // Any other status, including null, counts as failure and reports
                            // result(0,1).
                            if (ListenerManager.getInstance().getPay()!=null){
                                ListenerManager.getInstance().getPay().result(0,1);
                            }
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Whatever obj holds is shown as text through string concatenation.
                    Toast.makeText(context, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * It stores con as the shared context on every call, even when the instance already exists,
     * then lazily creates the single instance under the class lock.
     */
    public static synchronized UhutPayUtils getInstance(Activity con) {
        context = con;
        if (instance == null) {
            synchronized (UhutPayUtils.class) {
                if (instance == null) {
                    instance = new UhutPayUtils();
                }
            }
        }
        return instance;
    }

    /**
     * It returns at once, and the outcome arrives later through mHandler. For example, orderinfo
     * partner="P"&... with sign S becomes partner="P"&...&sign="S"&sign_type="RSA".
     */
    public void aliPay(String sign, String orderinfo) {
        // 订单

        String payInfo = orderinfo + "&sign=\"" + sign
                + "\"&sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The result is forwarded as SDK_PAY_FLAG so that handleMessage runs on the
                // handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // Each call starts a fresh thread, so concurrent calls each post their own result.
        payThread.start();
    }

    //调用微信支付
    public void weixinPay(String appid, String partnerid, String noncestr, String prepayid, String timestamp, String sign, String _package) {
        // appId and packageValue are fixed strings. partnerId, prepayId, nonceStr, timeStamp and
        // sign come from the matching parameters. registerApp is called with the same app id
        // before the request is sent.
        PayReq req = new PayReq();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("WX_APP_ID");
        req.appId = "WX_APP_ID";
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // A false return only shows a short toast; weixinPay returns nothing either way.
        boolean resault = msgApi.sendReq(req);
        if (resault == false) {
            ToastUtil.showShort("未安装微信或版本过低");
        }
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price,
                               String tradeNo, String notify_url) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The result is key="value" pairs joined by &. For example, tradeNo T1 and price 0.01 give
        // ...&out_trade_no="T1"&...&total_fee="0.01"&..., the form that aliPay appends its
        // signature to.
        return orderInfo;
    }

}
