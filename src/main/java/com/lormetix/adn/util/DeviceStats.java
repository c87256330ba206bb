/*
 * Reads device state for the SDK through the runtime's context: battery, memory, system settings,
 * power state, screen and space on the data partition. Every method makes a fresh system call and
 * caches nothing, so each value is current at the moment it is read.
 */
package com.lormetix.adn.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.lormetix.adn.runtime.SdkRuntime;

/**
 * 设备状态：电量、内存、磁盘、屏幕与系统设置
 */
public final class DeviceStats {
    /**
     * Every reading goes through the runtime's context, so SdkRuntime has to hold a context before
     * any method here is called.
     */
    private static Context context() {
        return SdkRuntime.getInstance().getContext();
    }

    // (剩余电量百分比, 是否充电中)
    public static Pair<Integer, Boolean> getBatteryInfo() {
        BatteryManager bm = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        return new Pair<>(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), bm.isCharging());
    }

    public static long getMemorySize() {
        // totalMem is the total RAM the kernel can reach, in bytes, not the memory that is free
        // right now.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static boolean isAirplaneMode() {
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isDarkMode() {
        // Masking keeps only the night bits of uiMode, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED count as light.
        int mode = context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static float getFontSize() {
        // fontScale is the user's text scale factor, 1.0 at the default size, not a size in sp.
        return context().getResources().getConfiguration().fontScale;
    }

    public static boolean isScreenOff() {
        // isInteractive is false while the device is asleep, which is what counts as screen off
        // here.
        return !((PowerManager) context().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isLowPowerMode() {
        return ((PowerManager) context().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    // 0-255，读不到时为 -1
    public static int getScreenBrightness() {
        ContentResolver cr = context().getContentResolver();
        return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    // (宽, 高) 像素，整个屏幕
    public static Pair<Integer, Integer> getScreenSize() {
        // getRealMetrics includes the system bars and follows the current rotation, so width and
        // height swap when the device turns.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    public static long getRemainingDiskSize() {
        // Both disk figures are for the data partition that holds app data, not external storage;
        // available bytes are those apps may still use.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getDiskSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }
}
