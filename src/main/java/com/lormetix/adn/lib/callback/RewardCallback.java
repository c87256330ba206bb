package com.lormetix.adn.lib.callback;

import com.lormetix.adn.bus.CallbackRegistry;

public interface RewardCallback {
    // Fired when the user's action earns the reward
    CallbackRegistry.Event fireReward();
}
