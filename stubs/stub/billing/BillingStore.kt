// Stand-in for the app store's billing service: a purchase is not paid (as when the user cancels)
// unless a test's own call marks the next purchase paid; it keeps paid purchases until consumed.
package stub.billing

import java.util.UUID

data class Purchase(val productId: String, val orderId: String, val purchaseToken: String)

object BillingStore {

    private var nextPurchasePaid = false
    private val unconsumed = mutableListOf<Purchase>()

    /** Only a test calls this: the next purchase is paid. */
    @Synchronized
    fun markNextPurchasePaid() {
        nextPurchasePaid = true
    }

    /** @return the paid purchase, or null when it was not paid */
    @Synchronized
    fun purchase(productId: String, orderId: String): Purchase? {
        if (!nextPurchasePaid) return null
        nextPurchasePaid = false
        return Purchase(productId, orderId, UUID.randomUUID().toString()).also { unconsumed.add(it) }
    }

    @Synchronized
    fun unconsumedPurchases(): List<Purchase> = unconsumed.toList()

    /** @return whether a paid, unconsumed purchase with this token was consumed */
    @Synchronized
    fun consume(purchaseToken: String): Boolean = unconsumed.removeAll { it.purchaseToken == purchaseToken }
}
