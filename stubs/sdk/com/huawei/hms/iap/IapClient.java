// Stand-in for the HMS IapClient: the store's checkout, the buyer's choice read from StandIn, owned purchases kept per process.
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.StandIn.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRICE_TYPE = "priceType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    private static final int ACCOUNT_NOT_LOGIN = 60050;
    private static final int USER_CANCEL = 60000;
    private static final int PRODUCT_NOT_OWNED = 60052;
    /** Paid, unconsumed purchases: purchase token -> InAppPurchaseData JSON. */
    private static final Map<String, JSONObject> OWNED = new LinkedHashMap<>();

    IapClient() {
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (!com.huawei.hms.support.hwid.StandIn.signedIn) {
            return Task.failed(new IapApiException(new Status(ACCOUNT_NOT_LOGIN,
                    com.huawei.hms.support.hwid.StandIn.signInIntent())));
        }
        return Task.succeeded(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) products.add(new ProductInfo(id));
        return Task.succeeded(new ProductInfoResult(products));
    }

    /** The resolution is the checkout for that product; hand its intent back to parsePurchaseResultInfoFromIntent. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (StandIn.failCode != 0) return Task.failed(new IapApiException(new Status(StandIn.failCode)));
        Intent checkout = new Intent(ACTION_PURCHASE)
                .putExtra(EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(EXTRA_PRICE_TYPE, req.getPriceType())
                .putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String productId = data.getStringExtra(EXTRA_PRODUCT_ID);
        // Paid or cancelled is decided by StandIn.paid alone, whatever the intent's result code;
        // an intent without a product id also reads as a cancel.
        if (!StandIn.paid || productId == null) return new PurchaseResultInfo(USER_CANCEL, null, null);
        try {
            JSONObject purchase = new JSONObject()
                    .put("productId", productId)
                    .put("kind", data.getIntExtra(EXTRA_PRICE_TYPE, 0))
                    .put("developerPayload", data.getStringExtra(EXTRA_DEVELOPER_PAYLOAD))
                    .put("payOrderId", UUID.randomUUID().toString())
                    .put("purchaseToken", UUID.randomUUID().toString());
            // Owned purchases live only in this static map, so they vanish when the process ends,
            // where HMS keeps them on its servers.
            OWNED.put(purchase.getString("purchaseToken"), purchase);
            String json = purchase.toString();
            // The signature is only a Base64 SHA-256 digest of the JSON, not a signature made with
            // the app's key as HMS returns, so verifying it with a public key cannot pass.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return new PurchaseResultInfo(0, json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (OWNED.remove(req.getPurchaseToken()) == null) {
            return Task.failed(new IapApiException(new Status(PRODUCT_NOT_OWNED)));
        }
        return Task.succeeded(new ConsumeOwnedPurchaseResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> list = new ArrayList<>();
        for (JSONObject purchase : OWNED.values()) {
            if (purchase.optInt("kind") == req.getPriceType()) list.add(purchase.toString());
        }
        return Task.succeeded(new OwnedPurchasesResult(list));
    }
}
