// Stand-in for the Ogury (Presage) SDK (not available here): an opt-in (rewarded) video, which keeps the callback it is given.
package io.presage.interstitial.optinvideo;

public class PresageOptinVideo {
    private PresageOptinVideoCallback callback;

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
        this.callback = callback;
    }
}
