// Stand-in for the Adjust SDK (not available here): the members the HwAds SDK calls.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
