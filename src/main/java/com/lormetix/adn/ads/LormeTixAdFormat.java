package com.lormetix.adn.ads;

public enum LormeTixAdFormat {
    NATIVE(1);

    // placement_type sent with ad requests
    public final int type;

    LormeTixAdFormat(int type) {
        this.type = type;
    }
}
