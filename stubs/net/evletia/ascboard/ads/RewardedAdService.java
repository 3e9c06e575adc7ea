/*
 * Stand-in for a rewarded-ad service: no ad SDK is served here and ad services are not rebuilt.
 * It shows no ad; showing a loaded one reports it watched and its reward earned to the listener.
 */
package net.evletia.ascboard.ads;

public class RewardedAdService {
    public interface Listener {
        void onAdWatched();

        void onRewarded(String type, int amount);
    }

    private Listener listener;

    public void load(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener == null) return;
        Listener shown = listener;
        listener = null;
        shown.onAdWatched();
        shown.onRewarded("support", 1);
    }
}
