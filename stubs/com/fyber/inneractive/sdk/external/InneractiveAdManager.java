// Stand-in for the Inneractive (DT Exchange) SDK's entry class (not available here); the Ad Quality SDK only names it.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
}
