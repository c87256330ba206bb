// Stand-in for the Adjust SDK (not available here): the members the HwAds SDK calls.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;

    public String toString() {
        return "network=" + network + " campaign=" + campaign;
    }
}
