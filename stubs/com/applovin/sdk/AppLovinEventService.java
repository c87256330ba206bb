// Stand-in for the AppLovin SDK (not available here): tracked events are kept so that a test can read them.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLovinEventService {
    public final List<Object[]> events = new ArrayList<>();

    public void trackEvent(String eventType, Map<String, Object> parameters) {
        events.add(new Object[]{eventType, parameters});
    }
}
