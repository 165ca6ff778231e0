// Stand-in for the app store's billing service, which cannot be reached here. It answers unpaid:
// a product counts as bought only once a test's own call has added it to purchased.
package com.quanovan.rainsimulator.billing

object AppStore {

    val purchased = mutableSetOf<String>()

    fun isPurchased(productId: String) = productId in purchased

    /**
     * With no store to pay in, a purchase request answers whether the product is bought already.
     */
    fun requestPurchase(productId: String, onResult: (Boolean) -> Unit) {
        onResult(isPurchased(productId))
    }
}
