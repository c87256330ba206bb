/*
 * Holds one ad unit id with a minimum price and a tier number. The constructor sets them, and the
 * public fields can also be changed directly.
 */
package com.hw.hwadssdk;

public class PriceTier {
    public int tier;
    public String adUnitId;
    public double minPrice;


    /**
     * Arguments come in the order id, price, tier, which differs from the field order.
     */
    public PriceTier(String adUnitID, double price, int tier) {
        this.adUnitId = adUnitID;
        this.minPrice = price;
        this.tier = tier;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public int getTier() {
        return tier;
    }

    @Override
    public String toString() {
        // Prints minPrice under the label priceRange; for example, new PriceTier("x", 1.5, 2)
        // gives PriceTier{tier=2, adUnitId='x', priceRange=[1.5]}.
        return "PriceTier{" +
                "tier=" + tier +
                ", adUnitId='" + adUnitId + '\'' +
                ", priceRange=[" + minPrice + ']' +
                '}';
    }
}
