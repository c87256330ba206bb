// Stand-in for the Ogury SDK's entry class (not available here); the Ad Quality SDK only names it.
package com.ogury.sdk;

public final class Ogury {
}
