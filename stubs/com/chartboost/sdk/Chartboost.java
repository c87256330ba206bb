// Stand-in for the Chartboost SDK's entry class (not available here); the Ad Quality SDK only names it.
package com.chartboost.sdk;

public final class Chartboost {
}
