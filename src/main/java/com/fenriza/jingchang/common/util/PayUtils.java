/*
 * Starts a payment through either the WeChat or the Alipay app SDK. pay sends the order to the
 * server through MyAsyncTaskUtil, using the payWay string as the request key. It passes the
 * returned JSON tag to WXPay, which fills a PayReq for the WeChat app, or to ZFBPay. ZFBPay builds
 * a quoted key=value order string, signs it, and runs PayTask on a ThreadManage worker before
 * reporting the result on the UI thread. The static api field holds the most recently created
 * WeChat handle. payTest takes a different route: it fetches order JSON in an AsyncTask and hands
 * it straight to ZFBPay.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.me.mycamera.bean.StreamUtils;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:微信支付宝工具类
 */
public class PayUtils {
    /**
     * Replaced on every WXPay call, so it always refers to the handle created by the latest
     * payment attempt.
     */
    private static IWXAPI api;
    private static final String TAG = "PAY_GET";

    public static void WXPay(Activity context, String content) {
        // Registering the app ID with the handle must happen before isWXAppInstalled and sendReq
        // are used on it.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Both checks must pass. Otherwise no JSON is parsed, and the dialog is dismissed with an
        // install toast.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (sIsWXAppInstalledAndSupported) {
            try {
                JSONObject json = new JSONObject(content);
                // A reply containing retcode is handled as an error, and its retmsg is logged.
                // Otherwise the seven fields read below must all exist, or getString throws and
                // the catch dismisses the dialog.
                if (null != json && !json.has("retcode")) {
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    req.extData = "app data"; // optional
                    json.getString("out_trade_no");
                    // Only hands the request to the WeChat app; the payment outcome is not
                    // returned through this method.
                    api.sendReq(req);
                    Log.i(TAG, "返回成功" + json.toString());
                } else {
                    // If retmsg is absent, getString throws here and the catch below still
                    // dismisses the dialog.
                    Log.i(TAG, "返回错误" + json.getString("retmsg"));
                    DialogUtil.getInstance().diMissPay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.getInstance().diMissPay();
            }
        } else {
            DialogUtil.getInstance().diMissPay();
            ToastUtils.toast("微信客户端未安装，请确认");
        }
    }

    /**
     * Queries the server with the trade number under the class_payissuccess key. On success, the
     * reply tag is parsed on a ThreadManage worker and the status is then passed to the UI thread.
     */
    public static void payTesting(final Activity context,String trade_sn){
        MyAsyncTaskUtil.getInstance().requestSRV("class_payissuccess", trade_sn, new HttpTaskCallBack() {
            @Override
            public void onOK(final RespondInitial result) {
                ThreadManage.getInstances().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(result!=null){
                            LogUtils.d(TAG,result.getTag());
                            try {
                                JSONObject json = new JSONObject(result.getTag());
                                if(json!=null){
                                    // getInt throws if status is missing or not numeric; the catch
                                    // below then stops before anything is posted to the UI thread.
                                    final  int  status=json.getInt("status");
                                    json.getString("msg");
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(status==1){
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });


            }

            @Override
            public void onFail(RespondInitial result) {

            }
        });

    }

    /**
     * payWay is both the server request key and the route selector. Only class_alipay_app and
     * class_wechat_app start a payment; any other value with a non-null result does nothing
     * further.
     */
    public static void pay(final Activity context, final PayBean payBean, final String payWay) {
        MyAsyncTaskUtil.getInstance().requestSRV(payWay, payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                // A null result counts as failure, as in onFail: the dialog is dismissed and a
                // failure toast is shown.
                if (result != null) {
                    if ("class_alipay_app".equals(payWay)) {
                        ZFBPay(context, result.getTag());
                        LogUtils.i("resulJson", result.getTag() + "--------" + result.toString());
                    } else if ("class_wechat_app".equals(payWay)) {
                        WXPay(context, result.getTag());
                        LogUtils.i("resulJson", result.getTag() + "--------" + result.toString());
                    }
                } else {
                    DialogUtil.getInstance().diMissPay();
                    ToastUtils.toast("支付失败");
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // The server message is added to the toast only when a result object accompanies
                // the failure.
                DialogUtil.getInstance().diMissPay();
                if (result != null) {
                    ToastUtils.toast("支付失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("支付失败");
                }
            }
        });
    }

    /**
     * 测试支付
     */
    public static void payTest(Activity context) {
        // The AsyncTask does the POST in the background and delivers the body to ZFBPay on the UI
        // thread in onPostExecute.
        PayFormReqTask payTask = new PayFormReqTask(context);
        payTask.execute();
    }


    /**
     * content must be JSON holding body, key, notify_url, partner, seller_id, subject, total_fee
     * and out_trade_no. A missing field throws JSONException, and on that path the catch at the
     * end only prints the stack trace.
     */
    public static void ZFBPay(final Activity context, String content) {
        try {
            JSONObject json = new JSONObject(content);
            LogUtils.i(TAG,"进来了---"+json);
            if (null != json) {
                String body = json.getString("body");

                String key = json.getString("key");
                String notify_url = json.getString("notify_url");
                String partner = json.getString("partner");
                String seller_id = json.getString("seller_id");
                String subject = json.getString("subject");
                String total_fee = json.getString("total_fee");
                String out_trade_no=json.getString("out_trade_no");
                // The status query starts here, before the order is signed or given to PayTask, so
                // it runs alongside the payment rather than after it.
                payTesting(context,out_trade_no);

                LogUtils.i(TAG,"------"+partner+"----"+seller_id+"notify_url----:"+notify_url+"out_trade_no---:"+out_trade_no);
                // 订单
                String orderInfo = getOrderInfo(subject, body, total_fee, partner, seller_id,notify_url,out_trade_no);
                LogUtils.d(TAG, "orderInfo---:" + orderInfo);
                // 对订单做RSA 签名
                String sign = sign(orderInfo,key);
                try {
                    // The signature is URL-encoded so its characters cannot break the &-separated
                    // order string. If encoding throws, the unencoded signature is used.
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The pay dialog is dismissed before PayTask starts.
                DialogUtil.getInstance().diMissPay();
                // 完整的符合支付宝参数规范的订单信息
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                        + getSignType();
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow returns, so it runs on the
                        // ThreadManage worker and not on the UI thread.
                        PayTask alipay = new PayTask(context);

                        // 调用支付接口，获取支付结果
                        final String result = alipay.pay(payInfo, true);
                        LogUtils.i(TAG, "payInfo---:" + payInfo);
                        // payResult shows toasts, so it is posted back to the UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payResult(result);
                                LogUtils.i(TAG, "result---:" + result);
                            }
                        });
                    }
                };

                // 异步调用
                ThreadManage.getInstances().execute(payRunnable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付客户端请求
    static class PayFormReqTask extends AsyncTask<String, Void, String> {
        private final String TAG = "PayFormReqTask";
        private final String HOST = "https://appcenter.example/pay/index/alipay_app";
        /**
         * The activity that receives the parsed order; onPostExecute passes it to ZFBPay.
         */
        private Activity mContext;

        public PayFormReqTask(Activity context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                String path = HOST;
                HttpPost request = new HttpPost(path);
                // The POST carries no body or parameters; everything the order needs comes back in
                // the response.
                HttpResponse response = client.execute(request);
                int code = response.getStatusLine().getStatusCode();
                LogUtils.i(TAG, "code:" + code);
                if (code == 200) {
                    InputStream is = response.getEntity().getContent();
                    result = StreamUtils.toString(is);
                    LogUtils.i(TAG, "result:" + result);
                } else {
                    LogUtils.i(TAG, "请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.i(TAG, "返回结果：" + result);
            // result may be null here after a failed request, and it is handed to ZFBPay
            // unchanged.
            ZFBPay(mContext, result);
        }
    }

    /**
     * create the order info. 创建订单信息
     */
    private static String getOrderInfo(String subject, String body, String price, String PARTNER, String SELLER,String notify_url,String out_trade_no) {


        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // Every value is wrapped in double quotes and joined with &, in this fixed order.
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        //固定参数
        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
        // These fixed fields always follow the per-order ones.
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";
        orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
        // Example: partner P, seller S, trade N, subject A, body B, price 0.01, notify U gives
        // partner="P"&seller_id="S"&out_trade_no="N"&subject="A"&body="B"&total_fee="0.01"&notify_url="U",
        // followed by the fixed fields.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private static String getOutTradeNo() {
        // Ten characters of local time in MMddHHmmss form, then the decimal text of a random int.
        // The whole string is cut to 15 characters, so the last five come from the random part.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private static String sign(String content,String RSA_PRIVATE) {
        // RSA_PRIVATE is whatever key the caller passes; ZFBPay passes the key field from the
        // server reply.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private static String getSignType() {
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

    /**
     * 支付结果
     *
     * @param rawResult
     */
    private static void payResult(String rawResult) {
        // PayResult parses the raw Alipay string. Status 9000 shows the success toast, 8000 the
        // confirming toast, and anything else, null included, the failure toast.
        final PayResult payResult = new PayResult(rawResult);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        LogUtils.d(TAG, "resultStatus----:" + resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtils.toast("支付成功");
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.toast("支付结果确认中");
            } else {
                ToastUtils.toast("支付失败");
            }
        }
    }
}
