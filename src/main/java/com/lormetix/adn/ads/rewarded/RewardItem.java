package com.lormetix.adn.ads.rewarded;

/**
 * The reward the user earned.
 */
public class RewardItem {
    public static final RewardItem DEFAULT_REWARD = new RewardItem();
}
