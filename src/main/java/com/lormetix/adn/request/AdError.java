/*
 * Maps numeric error codes from the ad service and network exceptions to AdErrorInfo values, each
 * pairing a numeric category with a readable message. Fixed conditions reuse shared preallocated
 * constants. Codes that carry a detail string build a fresh AdErrorInfo so the detail appears in
 * the message.
 */
package com.lormetix.adn.request;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * Holds only static constants and factory methods; being abstract, it cannot be created with new.
 */
public abstract class AdError {

    public static final AdErrorInfo unknownError = new AdErrorInfo(4, "Unknown Error");
    public static final AdErrorInfo invalidConfig = new AdErrorInfo(4, "Need a Valid Configuration");
    /**
     * 初始化未完成引发的错误
     */
    public static final AdErrorInfo notInitialized = new AdErrorInfo(4, "Not Initialized");
    public static final AdErrorInfo alreadyInitializing = new AdErrorInfo(4, "Initializing or Already Initialized");

    public static final AdErrorInfo noAppId = new AdErrorInfo(4, "No APPID");
    public static final AdErrorInfo noAdUnitId = new AdErrorInfo(4, "No Ad Unit ID");

    // 请求成功但没有填充广告
    public static final AdErrorInfo adNoFill = new AdErrorInfo(1, "Ad No Fill");

    // show 动作遭遇的错误
    public static final AdErrorInfo loadAdFirst = new AdErrorInfo(5, "Load Ad First");
    public static final AdErrorInfo adAlreadyShown = new AdErrorInfo(5, "Ad Has Been Shown");
    public static final AdErrorInfo adExpired = new AdErrorInfo(5, "Ad Has Expired");

    // 用户限制相关的错误
    public static final AdErrorInfo ageRestricted = new AdErrorInfo(6, "Age Restricted");
    public static final AdErrorInfo userNotConsentDeviceInfo = new AdErrorInfo(6, "User Not Consent Device Info");
    public static final AdErrorInfo userRejectedSdk = new AdErrorInfo(6, "User Rejected LormeTix SDK");

    public static final AdErrorInfo tokenFailed = new AdErrorInfo(4, "Failed to obtain token");

    /**
     * Passes a null detail, so code 1 resolves to the shared adNoFill constant rather than a new
     * instance.
     */
    public static AdErrorInfo fromCode(int code) {
        return fromCodeWithDetail(code, null);
    }

    /**
     * Only codes 1, 3000, 3001, 4002 and 5003 read the detail; every other listed code ignores it
     * and returns its shared constant. For example, fromCodeWithDetail(3000, "503") yields
     * category 3 with "Server Error - Http Code 503".
     */
    public static AdErrorInfo fromCodeWithDetail(int code, String detail) {
        switch (code) {
            case 1:
                // A null or empty detail keeps the shared constant; a detail of "x" gives a new
                // category 1 error reading "Ad No Fill - x".
                return !TextUtils.isEmpty(detail) ? new AdErrorInfo(1, "Ad No Fill - " + detail) : adNoFill;
            case 3000:
                return new AdErrorInfo(3, "Server Error - Http Code " + detail);
            case 3001:
                return new AdErrorInfo(3, "Server Error - Invalid Data " + detail);
            case 4000:
                return notInitialized;
            case 4001:
                return alreadyInitializing;
            case 4002:
                return new AdErrorInfo(4, "Not Support Region - code " + detail);
            case 4003:
                return noAppId;
            case 4004:
                return noAdUnitId;
            case 4005:
                return invalidConfig;
            case 5000:
                return loadAdFirst;
            case 5001:
                return adAlreadyShown;
            case 5002:
                return adExpired;
            case 5003:
                return new AdErrorInfo(4, "Error Parameters - " + detail);
            case 6000:
                return ageRestricted;
            case 6001:
                return userNotConsentDeviceInfo;
            case 6002:
                return userRejectedSdk;
            // Any unlisted code, such as 0, 2 or 4006, collapses to unknownError, and its detail
            // is discarded.
            default:
                return unknownError;
        }
    }

    // 各种网络错误
    public static AdErrorInfo fromException(Exception e) {
        String msg = "Network Error";
        if (e instanceof SocketTimeoutException) {
            msg += " - Timeout";
        } else if (e instanceof UnknownHostException) {
            msg += " - Unknown Host";
        } else if (e instanceof ConnectException) {
            msg += " - No Connect";
        } else if (e instanceof SSLHandshakeException) {
            msg += " - SSL Connect";
        } else {
            // Other exception types keep their own message after "Unknown : ", so the text depends
            // on the exception that was thrown.
            msg += " - Unknown : " + e.getMessage();
        }
        return new AdErrorInfo(2, msg);
    }
}
