// Stand-in for com.android.billingclient.api.PurchasesResult (Play Billing KTX): the answer of the
// suspending queryPurchasesAsync.
package com.android.billingclient.api

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
