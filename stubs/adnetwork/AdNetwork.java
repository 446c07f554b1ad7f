package adnetwork;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here: it records each request and
 * answers that there is no ad.
 */
public class AdNetwork {

    public static class Ad {
    }

    public interface Listener {
        void onAdLoaded(Ad ad);
        void onNoAd();
    }

    private static final List<String> sRequests = new ArrayList<>();

    public static void requestAd(Context context, String appId, Listener listener) {
        synchronized (sRequests) {
            sRequests.add(appId);
        }
        listener.onNoAd();
    }

    /**
     * The app ids asked for so far, oldest first.
     */
    public static List<String> getRequests() {
        synchronized (sRequests) {
            return new ArrayList<>(sRequests);
        }
    }

    public static void reset() {
        synchronized (sRequests) {
            sRequests.clear();
        }
    }
}
