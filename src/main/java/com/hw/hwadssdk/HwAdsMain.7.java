package com.hw.hwadssdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwAdsMain {

    /**
     * 内购二次校验：先做LTV未验证打点，再向校验服务器确认订单，根据返回结果打点并清除待验证订单
     */
    public final void secondVerify(String purchaseToken, String productId, int purchaseType, String number, String currency, String orderID, String adjustDifferentPurchaseToken) {
        // 参数校验
        if (TextUtils.isEmpty(orderID) || !orderID.contains("GPA")) {
            Log.e("HwAdsMain", "订单ID传的不对，应该是以GPA开头的字符串");
            return;
        }

        if (TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(productId) ||
                TextUtils.isEmpty(number) || TextUtils.isEmpty(currency)) {
            Log.e("HwAdsMain", "请检查传的参数，是否有空的参数传递进来了，除了adjustDifferentPurchaseToken允许为空，其他的参数都不应该是空的");
            return;
        }

        //purchaseType:传递 0：普通内购、1：订阅
        if (purchaseType < 0 || purchaseType > 1) {
            Log.e("HwAdsMain", "purchaseType参数错误：" + purchaseType + "，应该是0（普通商品）或1（订阅）");
            return;
        }

        Log.i("HwAdsMain", "queryPurchases  secondVerify: " + "purchaseToken:" + purchaseToken + "    productId:" + productId + " purchaseType:" + purchaseType + " number:" + number + " currency:" + currency);

        String hotVerionString = pref.getString("hotfix_version", "");

        String scriptionValue = "";

        if (hotVerionString.isEmpty()) {
            scriptionValue = "productId=" + productId + "&orderId=" + orderID + "&money=" + number + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName();
        } else {
            scriptionValue = "productId=" + productId + "&orderId=" + orderID + "&money=" + number + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() + "." + hotVerionString;
        }

        // 校验前的LTV打点
        if (analyticsManager != null) {
            analyticsManager.trackPurchaseLTVNoVerify(scriptionValue);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("HwAdsMain", "secondVerify: 00000000000000 ");
                    URL url = new URL("https://pv.gamebrain.io/verify");
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setReadTimeout(45 * 1000);
                    urlConnection.setConnectTimeout(15 * 1000);
                    urlConnection.setRequestProperty("Connection", "close");

                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    String dataString = "gb_id=" + URLEncoder.encode(gbId, "UTF-8") + "&purchaseToken="
                            + URLEncoder.encode(purchaseToken, "UTF-8")
                            + "&productId=" + URLEncoder.encode(productId, "UTF-8")
                            + "&packageName=" + URLEncoder.encode(packageName, "UTF-8")
                            + "&isSubscription=" + URLEncoder.encode("" + purchaseType, "UTF-8")
                            + "&transactionId=" + URLEncoder.encode(orderID, "UTF-8")
                            + "&verifySource=" + URLEncoder.encode("sdk", "UTF-8")
                            ;
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(dataString.getBytes());
                    out.flush();

                    if (urlConnection.getResponseCode() == 200) {
                        InputStream in = urlConnection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                        in.close();
                        bos.close();
                        String response = new String(bos.toByteArray());
                        Log.i("HwAdsMain", "secondVerify: " + response);
                        JSONObject obj = new JSONObject(response);
                        String respCode = obj.getString("code");
                        if ("200".equals(respCode)) {
                            Log.i("HwAdsMain", "run: 目前是真实购买，内购事件打点，金额：" + number);

                            String scriptionValue1 = "";

                            if (hotVerionString == null || hotVerionString.isEmpty()) {
                                scriptionValue1 = "productId=" + productId + "&orderId=" + orderID + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() ;
                            } else {
                                scriptionValue1 = "productId=" + productId + "&orderId=" + orderID + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() + "." + hotVerionString;
                            }

                            // 无论什么类型,LTV都需要打点
                            if (analyticsManager != null) {
                                analyticsManager.trackLTVPurchase(number, scriptionValue1,purchaseType);
                                // 使用purchaseType区分订阅/内购
                                analyticsManager.trackPurchase(number,currency,purchaseType);

                                analyticsManager.postFirebasePurchase(productId, orderID, number, currency, "" + purchaseType);

                            }


                            removePendingOrder(orderID);

                        } else if ("201".equals(respCode)) {
                            Log.i("HwAdsMain", "run: 目前是沙盒测试，内购事件被过滤，不打点，金额：" + number);
                            if ("1".equals(purchaseTestLog)) {

                                String scriptionValue1 = "orderId=" + orderID + "&money=" + number + "&purchaseType=" + purchaseType+"&productId=" + productId;

                                Log.i("HwAdsMain", "目前是沙盒购买，也内购打点，测试用；purchase event:  scriptionValue:" + scriptionValue1);

                                if (analyticsManager != null) {
                                    analyticsManager.postFirebasePurchase(productId, orderID, number, currency, "" + purchaseType);
                                }
                            }


                            removePendingOrder(orderID);

                        } else {
                            removePendingOrder(orderID);

                        }
                    }

                } catch (Exception e) {
                    Log.i("HwAdsMain", "secondVerify: " + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //保存float参数，解析失败时使用默认值
    public final void saveParamToFloat(SharedPreferences.Editor szEditor, String key, String value, float dev) {
        try {
            szEditor.putFloat(key, Float.parseFloat(value));
        } catch (Exception e) {
            szEditor.putFloat(key, dev);
        }
    }

    //保存待验证订单，后续补单
    public final void savePendingOrder(String orderId, String purchaseToken, String productId, int purchaseType,
                                  String number, String currency, String adjustDifferentPurchaseToken) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(number) || TextUtils.isEmpty(currency)) {
            Log.e("HwAdsMain", "订单参数不完整，跳过保存");
            return;
        }

        try {
            JSONObject orderObj = new JSONObject();
            orderObj.put("orderId", orderId);
            orderObj.put("purchaseToken", purchaseToken);
            orderObj.put("productId", productId);
            orderObj.put("purchaseType", purchaseType);
            orderObj.put("number", number);
            orderObj.put("currency", currency);
            orderObj.put("adjustDifferentPurchaseToken", adjustDifferentPurchaseToken);
            orderObj.put("timestamp", System.currentTimeMillis());
            orderObj.put("retryCount", 0);

            String pendingOrders = pref.getString("pending_purchase_orders", "[]");
            JSONArray ordersArray;

            try {
                ordersArray = new JSONArray(pendingOrders);
            } catch (JSONException e) {
                ordersArray = new JSONArray();
            }

            boolean orderExists = false;
            for (int i = 0; i < ordersArray.length(); i++) {
                JSONObject existingOrder = ordersArray.getJSONObject(i);
                String existingOrderId = existingOrder.getString("orderId");
                if (orderId.equals(existingOrderId)) {
                    orderExists = true;
                    break;
                }
            }

            if (!orderExists) {
                if (ordersArray.length() < 20) {
                    ordersArray.put(orderObj);
                    editor.putString("pending_purchase_orders", ordersArray.toString());
                    editor.apply();
                    Log.i("HwAdsMain", "订单已保存: " + orderId);
                }
            }

        } catch (JSONException e) {
            Log.e("HwAdsMain", "保存待验证订单失败", e);
        }
    }

    //重试待验证的订单，一次最多处理10个
    public void retryPendingOrders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String pendingOrders = pref.getString("pending_purchase_orders", "[]");
                    JSONArray ordersArray = new JSONArray(pendingOrders);
                    int totalOrders = ordersArray.length();
                    // 如果没有待验证订单,直接返回
                    if (totalOrders == 0) {
                        Log.i("HwAdsMain", "没有待重试的订单");
                        return;
                    }
                    Log.i("HwAdsMain", "开始重试 " + totalOrders + " 个订单");
                    JSONArray updatedOrders = ordersArray;// 保存更新后的订单列表，后续操作
                    boolean hasUpdate = false;
                    // 最多只处理10个订单
                    int maxProcessCount = Math.min(totalOrders, 10);
                    for (int i = 0; i < maxProcessCount; i++) {
                        try {
                            JSONObject order = ordersArray.getJSONObject(i);
                            // 检查重试次数
                            int retryCount = order.optInt("retryCount", 0);
                            if (retryCount >= 3) {
                                continue;
                            }
                            // 增加重试次数，每个订单最多重试3次
                            retryCount++;
                            order.put("retryCount", retryCount);
                            hasUpdate = true;

                            // 调用重试方法
                            secondVerify(
                                    order.optString("purchaseToken", ""),
                                    order.optString("productId", ""),
                                    order.optInt("purchaseType", 0),
                                    order.optString("number", ""),
                                    order.optString("currency", ""),
                                    order.optString("orderId", ""),
                                    order.optString("adjustDifferentPurchaseToken", "")
                            );
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            Log.w("HwAdsMain", "处理单个订单重试失败: " + e.getMessage());
                        }

                    }
                    // 一次性保存更新后的订单列表
                    if (hasUpdate) {
                        editor.putString("pending_purchase_orders", updatedOrders.toString());
                        editor.apply();
                    }
                } catch (Exception e) {
                    Log.e("HwAdsMain", "重试订单时发生异常: " + e.getMessage());
                }
            }
        }).start();
    }

    public Activity mActivity;
    public Context mContext;

    public String isNewUsers = "1";

    public AdRequest adRequest;

    public int todayRequestTimes = 0;

    public SharedPreferences pref;

    public HwAnalyticsManager analyticsManager; // 统一打点管理器

    public SharedPreferences.Editor editor;
    public String sdk_url = "";
    public String umpTestDeviceIdentifiers = "";//UMP欧洲调试的Test设备

    public String strHwABtest = "0";
    public String strGameBrainId = "";
    public String gbId = "";//应用编号

    public String isMergeProduct = "no";
    public String packageName = "";//当前的包名
    public String mABStrURL = "";
    public int todaySetABRequestTimes = 0;

    public String mStrURL = "";

    //为1时沙盒购买也打点，测试用
    public String purchaseTestLog = "0";

    //Admob横幅是否已加载
    public boolean isAdmobBannerLoaded = false;

    public ConsentInformation consentInformation;
    public int heightPx;
    public AdView admobAdView;//Admob广告对象

    public final void requestABTestGameBrain(String strURL) {
        Log.i("HwAdsMain", "onCreate: initHwSDK");
        if (!strURL.contains("http")) {
            String url = "https://ab.gamebrain.io/abtest/getConfig?app_id=" + strGameBrainId +
                    "&adjust_id=" + strURL + "&platform=android&platform_version=" + Build.VERSION.SDK_INT +
                    "&sdk_version=9.8.68" + "&app_version=" + getVersionCode() + "&is_new=" + isNewUsers;
            String countryZipCode = getCountryZipCode(mContext);
            if (countryZipCode.length() == 2) {
                url += "&country=" + countryZipCode;
            } else {
                url += "&country=-1";
            }

            url += "&installTime=" + getFirstInstallTime();

            //SetSegment接口判断用户特征码，使用设备id
            String deviceId = getAndroidId(mContext);
            url += "&device_id=" + deviceId;
            Log.i("HwAdsMain", "此ID可填写后台用于AB测试：" + deviceId);

            String hwAF = pref.getString("HwAttributionValue", "0");
            url += "&feature=" + hwAF;


            strURL = url;
        }

        Log.i("HwAdsMain", "requestGBSetSegment parseServerParams" + strURL);
        mABStrURL = strURL;


        if (isNetworkAvailable(mContext)) {
            Log.i("HwAdsMain", "InitSDK: network available");
            try {
                Log.i("HwAdsMain", "Time2 parseServerParams");
                parseSetSegServerParams(strURL);
            } catch (Exception e) {
                Log.i("HwAdsMain", "initHwSDK: " + e.toString());
                e.printStackTrace();
            }


        } else {
            // 无网络时5秒后重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("HwAdsMain", "InitSDK: network not available");
                    requestABTestGameBrain(mABStrURL);

                }
            }, 5000);
        }

        Log.i("HwAdsMain", "onCreate: strURl:" + strURL);
    }

    public final void requestAdmobBanner() {
        Log.i("HwAdsMain", "requestAdmobBanner: ");
        if (isAdmobBannerLoaded) {
            return;
        }

        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();

            // Update the layout params accordingly
            Log.i("HwAdsMain", "requestBanner: 44444444444444");
            AdSize adSize = getAdSize();
            heightPx = adSize.getHeightInPixels(mContext);
            Log.i("HwAdsMain", "requestAdmobBanner: " + heightPx);
            admobAdView.setAdSize(adSize);
            Log.i("HwAdsMain", "requestBanner: 55555555555555555");
        }

        admobAdView.loadAd(adRequest);


    }
    public final void requestAgain() {
        todayRequestTimes++;
        editor.putInt("todayRequestTimes", todayRequestTimes);
        editor.commit();
        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
        if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")) {
            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
        } else if (gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)) {
            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
        }
        Log.i("HwAdsMain", "requestAgain: " + todayRequestTimes);
        if (hasServerParams) {
            // 已有服务器参数时最多重试2次
            if (todayRequestTimes > 2) {
                return;
            }
        } else {
            getLocalJson(false);
            // 没有服务器参数时先用本地配置，最多重试4次
            if (todayRequestTimes > 4) {
                return;
            }
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 15秒后重新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("HwAdsMain", "initHwSDK:" + mStrURL);
                        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
                        if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")) {
                            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
                        } else if (gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)) {
                            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
                        }
                        String strURL1 = "https://" + sdk_url;
                        strURL1 += "/advertise/tab_json?appid=" + strGameBrainId;
                        if (hasServerParams) {
                            if (todayRequestTimes >= 1) {
                                requestGameBrain(strURL1, strHwABtest);
                            } else {
                                initHwSDK(mStrURL);
                            }
                        } else {
                            if (todayRequestTimes >= 2) {
                                requestGameBrain(strURL1, strHwABtest);
                            } else {
                                initHwSDK(mStrURL);
                            }
                        }
                    }
                }, 15000);

            }
        });
    }
    public void requestCMP() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params;
        if (!umpTestDeviceIdentifiers.isEmpty()) {
            Log.i("HwAdsMain", "umpTestDeviceIdentifiers有值");
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mContext)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(umpTestDeviceIdentifiers)
                    .build();

            params = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            Log.i("HwAdsMain", "umpTestDeviceIdentifiers是空值");
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }


        consentInformation = UserMessagingPlatform.getConsentInformation(mContext);
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.e("HwAdsMain", String.format("CMP错误%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("HwAdsMain", "1呵呵哈哈哈" + consentInformation.getConsentStatus());
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.e("HwAdsMain", String.format("CMP报错%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

    }

    public final void requestGameBrain(String strURL, String b) {
        Log.i("HwAdsMain", "requestGameBrain: initHwSDK");
        String url;
        if (!strURL.contains("http") && strURL.length() < 20) {//不包含http且较短时视为appid，拼接默认地址
            url = "https://console.gamebrain.io/advertise/tab_json?appid=" + strURL;
        } else {
            url = strURL;
        }
        String countryZipCode = getCountryZipCode(mContext);
        if (countryZipCode.length() == 2) {
            url += "&country=" + countryZipCode;
        } else {
            url += "&country=-1";
        }
        if (b != null) {
            url += "&hwABtest=" + b;

        }
        strURL = url;
        Log.i("HwAdsMain", "requestGameBrain: strURl:" + strURL);
        InitSDK(strURL);
    }

    public final void requestSetSegAgain() {
        todaySetABRequestTimes++;
        editor.putInt("todaySetABRequestTimes", todaySetABRequestTimes);
        editor.commit();
        Log.i("HwAdsMain", "requestSetSegAgain: " + todaySetABRequestTimes);
        if (todaySetABRequestTimes > 4) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 3秒后重新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        requestABTestGameBrain(mABStrURL);
                    }
                }, 3000L);

            }
        });
    }



}
