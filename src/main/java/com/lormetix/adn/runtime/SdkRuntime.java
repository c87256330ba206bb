/*
 * A process-wide singleton holding the application context, plus app and device facts read on
 * demand. init must run first, because each inner-class accessor reads the context field, which
 * stays null until then. The session id, start time and open count are set only by init. AppInfo
 * and DeviceState are non-static inner classes, so they reach the outer instance's context
 * directly.
 */
package com.lormetix.adn.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lormetix.adn.util.PrefsStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * SDK 运行时：应用上下文、应用信息与设备状态
 */
public class SdkRuntime {
    private static final SdkRuntime INSTANCE = new SdkRuntime();
    public Context context;
    public final AppInfo appInfo = new AppInfo();
    public final DeviceState deviceState = new DeviceState();

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    // SDK 初始化时调用：记录应用 id，开启新会话，累计打开次数
    public void init(Context context, String appId) {
        // The application context is kept instead of the one passed in, so this static singleton
        // does not hold a short-lived activity.
        this.context = context.getApplicationContext();
        appInfo.appId = appId;
        // A new random UUID is made on each call, so calling init again starts a new session and
        // resets the running-time base.
        appInfo.sessionId = UUID.randomUUID().toString();
        appInfo.startTime = SystemClock.elapsedRealtime();
        // Reads the stored count, adds one and writes it back. A first launch reads 0 and stores
        // 1, and the third launch stores 3. Calling init twice in one process counts twice.
        appInfo.openCount = PrefsStore.getLong("open_cnt", 0L) + 1;
        PrefsStore.putLong("open_cnt", appInfo.openCount);
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public class AppInfo {
        public String appId;
        public String sessionId;
        public long startTime;
        public long openCount;

        public String getAppId() {
            return appId;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * Milliseconds since init on the elapsed-realtime clock, which keeps counting through deep
         * sleep and ignores wall-clock changes.
         */
        public long getRunningTime() {
            return SystemClock.elapsedRealtime() - startTime;
        }

        public long getOpenCount() {
            return openCount;
        }

        public String getAppName() {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        public String getBundleName() {
            return context.getPackageName();
        }

        public String getAppVersion() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Returns null when the package manager cannot find this app's own package.
                return null;
            }
        }

        public int getTargetSdkVersion() {
            return context.getApplicationInfo().targetSdkVersion;
        }
    }

    public class DeviceState {
        public final NetworkState networkState = new NetworkState();

        public NetworkState getNetworkState() {
            return networkState;
        }

        public String getCarrier() {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getNetworkOperatorName();
        }

        // "p" 竖屏，"l" 横屏
        public String getOrientation() {
            // Any orientation other than landscape, including undefined, reports "p".
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
        }

        public int getDpi() {
            return context.getResources().getDisplayMetrics().densityDpi;
        }

        public float getScale() {
            // The dp-to-px factor, which is densityDpi / 160; for example, 320 dpi gives 2.0.
            return context.getResources().getDisplayMetrics().density;
        }

        // 本次开机的 id，读不到时为 null
        public String getBootId() {
            try (BufferedReader r = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
                return r.readLine();
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
    }

    public class NetworkState {
        // ConnectivityManager.TYPE_* of the active network, -1 without one
        public int getConnectionType() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected also gives -1.
            return info != null && info.isConnected() ? info.getType() : -1;
        }
    }
}
