package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play billing service: it takes no payment, so a purchase answers unpaid unless
 * a test has recorded that product as bought with {@link #setPurchased}.
 */
public final class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** For tests only: the next purchase of this product answers paid. */
    public static void setPurchased(Context context, String productId) {
        store(context).edit().putBoolean(productId, true).apply();
    }

    /** Answers on the main thread, as the billing flow does once its screen closes. */
    public static void purchase(Context context, String productId, PurchaseListener listener) {
        boolean paid = store(context).getBoolean(productId, false);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(productId, paid));
    }
}
