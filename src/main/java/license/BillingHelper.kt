/*
 * Wraps a BillingClient in suspend functions. Each query first awaits connect, which returns at
 * once when the client is ready; otherwise it starts a connection and suspends until setup
 * finishes or the service drops. Callback APIs are bridged with suspendCancellableCoroutine and
 * resume only while the continuation is active, so a late or second callback after cancellation or
 * an earlier resume is ignored. One client is built per helper, and close ends its connection.
 */
package license

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.Closeable
import kotlin.coroutines.resume

/**
 * The Play Billing client of the paywall and of the licence check. The listener hears purchases
 * made through this client; without one (the licence check only reads purchases) they go nowhere.
 */
class BillingHelper(context: Context, listener: PurchasesUpdatedListener?) : Closeable {

    /**
     * When listener is null, an empty lambda is set, so purchase updates from this client are
     * dropped. enablePendingPurchases lets pending purchases exist; processPurchase leaves those
     * alone.
     */
    @JvmField
    val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(listener ?: PurchasesUpdatedListener { _, _ -> })
        .enablePendingPurchases()
        .build()

    override fun close() {
        client.endConnection()
    }

    /** Connects the client if needed; false when billing can't be reached. */
    suspend fun connect(): Boolean {
        if (client.isReady) return true
        return suspendCancellableCoroutine { cont ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only OK counts as connected, and any other setup code gives false. The
                    // isActive guard matters because a disconnect can still arrive after setup has
                    // resumed, and resuming a continuation twice throws.
                    if (cont.isActive) cont.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (cont.isActive) cont.resume(false)
                }
            })
        }
    }

    /** The token of the first subscription purchase Play holds, or null when there is none. */
    suspend fun fetchPurchaseToken(): String? {
        // A failed connection and a non-OK query both give null, so a caller can't tell "no
        // purchase" apart from "billing unavailable".
        if (!connect()) return null
        val result = client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        )
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) return null
        // When Play holds several subscription purchases, only the first in its list is used.
        return result.purchasesList.firstOrNull()?.purchaseToken
    }

    /** The subscription's details from Play, or null when billing or the product can't be had. */
    suspend fun loadProductDetails(): ProductDetails? {
        if (!connect()) return null
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // Only one product is queried, so the first list entry is PRODUCT_ID's details. A non-OK
        // code or an empty list gives null.
        return suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(params) { result, list ->
                val ok = result.responseCode == BillingClient.BillingResponseCode.OK
                if (cont.isActive) cont.resume(if (ok) list.firstOrNull() else null)
            }
        }
    }

    /** Acknowledges a completed purchase Play has not been told of yet; others are left as they are. */
    suspend fun processPurchase(purchase: Purchase) {
        // Pending and already-acknowledged purchases return before any connection is made.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        if (!connect()) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // This resumes on any response code, and the acknowledge result is not passed back to the
        // caller.
        suspendCancellableCoroutine<Unit> { cont ->
            client.acknowledgePurchase(params) { if (cont.isActive) cont.resume(Unit) }
        }
    }

    companion object {
        /** The subscription's product id in Play. */
        const val PRODUCT_ID = "subscription"
    }
}
