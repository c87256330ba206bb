// Stand-in for the Facebook Audience Network's AdSettings (not available here); the Ad Quality SDK only names it.
package com.facebook.ads;

public final class AdSettings {
}
