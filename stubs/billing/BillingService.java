package billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: nothing is owned, so every
 * item answers unpaid. Only a test's own call to setOwnedForTest makes an item owned.
 */
public class BillingService {

    public interface Listener {
        void onOwnedResult(String sku, boolean owned);
    }

    private static final Set<String> sOwned = new HashSet<>();

    public BillingService(Context context) {
    }

    public void queryOwned(String sku, Listener listener) {
        boolean owned;
        synchronized (sOwned) {
            owned = sOwned.contains(sku);
        }
        listener.onOwnedResult(sku, owned);
    }

    public void release() {
    }

    public static void setOwnedForTest(String sku, boolean owned) {
        synchronized (sOwned) {
            if (owned) sOwned.add(sku);
            else sOwned.remove(sku);
        }
    }
}
