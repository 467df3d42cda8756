/*
 * Converts purchase parameters to and from an Android Bundle, so a purchase request can be passed
 * as Bundle data and rebuilt later. Each field sits under its own namespaced key. toBundle writes
 * all nine fields, and toPurchaseParams reads them back through the PurchaseParams builder.
 */
package com.valmelor.global.gamesdk.proguard.payment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.valmelor.global.gamesdk.PurchaseParams

/**
 * Both directions share these keys, so changing one means Bundles written under the old key no
 * longer read back.
 */
private const val EXTRA_SKU_TYPE: String = "com.valmelor.global.gamesdk.p.SKU_TYPE"
private const val EXTRA_PRODUCT_ID: String = "com.valmelor.global.gamesdk.p.PRODUCT_ID"
private const val EXTRA_PRODUCT_NAME: String = "com.valmelor.global.gamesdk.p.PRODUCT_NAME"
private const val EXTRA_ORDER_ID: String = "com.valmelor.global.gamesdk.p.ORDER_ID"
private const val EXTRA_ROLE_ID: String = "com.valmelor.global.gamesdk.p.ROLE_ID"
private const val EXTRA_SERVER_ID: String = "com.valmelor.global.gamesdk.p.SERVER_ID"
private const val EXTRA_SERVER_NAME: String = "com.valmelor.global.gamesdk.p.SERVER_NAME"
private const val EXTRA_PAY_CALLBACK_URL: String = "com.valmelor.global.gamesdk.p.PAY_CALLBACK_URL"
private const val EXTRA_PAYLOAD: String = "com.valmelor.global.gamesdk.p.PAYLOAD"

/**
 * The SKU type is stored by its enum name, not as the enum itself, and null fields go in as null
 * entries.
 */
internal fun PurchaseParams.toBundle(): Bundle = bundleOf(
    EXTRA_SKU_TYPE to skuType.name,
    EXTRA_PRODUCT_ID to productId,
    EXTRA_PRODUCT_NAME to productName,
    EXTRA_ORDER_ID to orderId,
    EXTRA_ROLE_ID to roleId,
    EXTRA_SERVER_ID to serverId,
    EXTRA_SERVER_NAME to serverName,
    EXTRA_PAY_CALLBACK_URL to payCallbackUrl,
    EXTRA_PAYLOAD to payload
)

/**
 * The product ID is required: a Bundle without it throws at the !! before anything else is read.
 * Every other string falls back to null when absent. The SKU type is rebuilt by SkuType.nameOf
 * from the stored name, so it must match what toBundle wrote.
 */
internal fun Bundle.toPurchaseParams(): PurchaseParams =
    PurchaseParams.Build(getString(EXTRA_PRODUCT_ID)!!)
        .setSkuType(PurchaseParams.SkuType.nameOf(getString(EXTRA_SKU_TYPE)))
        .setProductName(getString(EXTRA_PRODUCT_NAME, null))
        .setOrderId(getString(EXTRA_ORDER_ID, null))
        .setRoleId(getString(EXTRA_ROLE_ID, null))
        .setServerId(getString(EXTRA_SERVER_ID, null))
        .setServerName(getString(EXTRA_SERVER_NAME, null))
        .setPayCallbackUrl(getString(EXTRA_PAY_CALLBACK_URL, null))
        .setPayload(getString(EXTRA_PAYLOAD, null))
        .build()
