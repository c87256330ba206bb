/*
 * Formats the clock manager's current time, read as epoch milliseconds, as "yyyy-MM-dd HH:mm:ss"
 * in the default time zone. A new formatter is made per call because SimpleDateFormat is not
 * thread-safe.
 */
package com.lormetix.adn.time;

import com.lormetix.adn.config.ClockManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备时区下的本地时间
 */
public class LocalTimeManager {
    private static final LocalTimeManager INSTANCE = new LocalTimeManager();

    public static LocalTimeManager getInstance() {
        return INSTANCE;
    }

    public String getLocalTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ClockManager.getInstance().now()));
    }
}
