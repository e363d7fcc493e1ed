// Stand-in for the HMS IAP ProductInfo.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "ProductInfo{" + productId + "}";
    }
}
