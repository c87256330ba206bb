// Stand-in for the Ogury (Presage) SDK (not available here): the SDK's single instance.
package io.presage;

public final class Presage {
    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }
}
