// Stand-in for the InMobi SDK's entry class (not available here); the Ad Quality SDK only names it.
package com.inmobi.sdk;

public final class InMobiSdk {
}
