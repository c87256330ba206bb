/*
 * Reads the cellular data network type from the runtime's telephony service, falling back to
 * unknown when there is no such service or the call throws SecurityException.
 */
package com.lormetix.adn.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lormetix.adn.runtime.SdkRuntime;

public final class NetworkUtil {
    // TelephonyManager.NETWORK_TYPE_*；没有 READ_PHONE_STATE 权限时为 NETWORK_TYPE_UNKNOWN
    public static int getCellNetworkType() {
        TelephonyManager tm = (TelephonyManager) SdkRuntime.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }
}
