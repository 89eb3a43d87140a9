package stubs.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Google Play's in-app billing, which can't be had here: no store, no payment. Every
 * purchase answers unpaid (not completed). Only a test's own call to answerPaidInTests(true) makes
 * it answer paid; a paid purchase then stays unconsumed until the app consumes it.
 */
public class GoogleInAppBilling {

    public interface PurchaseListener {
        void onPurchaseCompleted(String productId);
        void onPurchaseNotCompleted(String productId);
    }

    private static boolean answerPaid;
    private static final List<String> unconsumedPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** For tests only. */
    public static void answerPaidInTests(boolean paid) {
        answerPaid = paid;
        unconsumedPurchases.clear();
    }

    /** Answers later, on the main thread, as the store would. */
    public void launchPurchaseFlow(final String productId, final PurchaseListener listener) {
        mainHandler.post(() -> {
            if (answerPaid) {
                unconsumedPurchases.add(productId);
                listener.onPurchaseCompleted(productId);
            } else {
                listener.onPurchaseNotCompleted(productId);
            }
        });
    }

    public List<String> getUnconsumedPurchases() {
        return new ArrayList<>(unconsumedPurchases);
    }

    public void consume(String productId) {
        unconsumedPurchases.remove(productId);
    }
}
