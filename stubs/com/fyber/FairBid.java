// Stand-in for the FairBid SDK's entry class (not available here); the Ad Quality SDK only names it.
package com.fyber;

public final class FairBid {
}
