/* Stand-in for the Google Play billing helper's purchase. */
package com.valsalix.gcldth.util.iab;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String sku, String orderId, String token, String originalJson, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
