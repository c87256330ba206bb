// Stand-in for the Adjust SDK (not available here): the members the HwAds SDK calls.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    public final Map<String, String> granularOptions = new LinkedHashMap<>();

    /**
     * isEnabled is dropped here, while Adjust's class keeps it to switch third-party sharing on or
     * off.
     */
    public AdjustThirdPartySharing(Boolean isEnabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.put(partnerName + "." + key, value);
    }
}
