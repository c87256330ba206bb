/*
 * Holds one user segment whose fields are all final and set once by the constructor. The getters
 * return the stored references as they are, so the AtomicBoolean and the Map a caller gets back
 * are the very objects this segment holds, and changing them changes what the segment reports.
 */
package com.ironsource.adqualitysdk.sdk;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// A segment of the app's users, reported through SegmentReporter; unset values are -1 (0 for the
// creation date, null for isPaying).
public final class ISAdQualitySegment {
    private final String name;
    private final int age;
    private final String gender;
    private final int level;
    /**
     * A null reference here means the value is not set, so a reader of getIsPaying must check for
     * null before calling get on it.
     */
    private final AtomicBoolean isPaying;
    private final double inAppPurchasesTotal;
    private final long userCreationDate;
    private final Map<String, String> customData;

    /**
     * No argument is checked: nulls and out-of-range numbers are stored exactly as passed.
     */
    public ISAdQualitySegment(String name, int age, String gender, int level, AtomicBoolean isPaying,
                              double inAppPurchasesTotal, long userCreationDate, Map<String, String> customData) {
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.level = level;
        this.isPaying = isPaying;
        this.inAppPurchasesTotal = inAppPurchasesTotal;
        this.userCreationDate = userCreationDate;
        this.customData = customData;
    }

    public String getName() {
        return this.name;
    }

    public int getAge() {
        return this.age;
    }

    public String getGender() {
        return this.gender;
    }

    public int getLevel() {
        return this.level;
    }

    public AtomicBoolean getIsPaying() {
        return this.isPaying;
    }

    public double getInAppPurchasesTotal() {
        return this.inAppPurchasesTotal;
    }

    public long getUserCreationDate() {
        return this.userCreationDate;
    }

    public Map<String, String> getCustomData() {
        return this.customData;
    }
}
