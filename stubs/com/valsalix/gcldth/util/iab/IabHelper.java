/*
 * Stand-in for the Google Play billing helper (a billing service, not rebuilt). Setup succeeds.
 * A purchase answers unpaid (a failed IabResult, the player cancelled) unless a test's own call to
 * setPaying(true) has set it to pay; then the listener gets a Purchase of the sku, which the player
 * owns until it is consumed.
 */
package com.valsalix.gcldth.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final String TAG = "IabHelper";

    private static boolean paying;
    private static int purchaseCount;
    private final Set<String> owned = new HashSet<String>();
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** A test's own call: whether purchases are paid from now on. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public IabHelper(Context context, String base64PublicKey) {
        Log.i(TAG, "created with key " + base64PublicKey);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i(TAG, "purchase " + sku + " payload " + extraData + (paying ? " paid" : " unpaid"));
        if (disposed || !paying) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "unpaid"), null);
            return;
        }
        purchaseCount++;
        String orderId = "GPA.stand-in." + purchaseCount;
        String token = "token." + purchaseCount + "." + sku;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId).put("productId", sku).put("purchaseToken", token)
                    .put("developerPayload", extraData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String originalJson = json.toString();
        owned.add(token);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase(sku, orderId, token, originalJson, Integer.toHexString(originalJson.hashCode())));
    }

    /** The stand-in answers purchases at once, so no activity result is left for it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getToken())) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    public void dispose() {
        disposed = true;
        Log.i(TAG, "disposed");
    }
}
