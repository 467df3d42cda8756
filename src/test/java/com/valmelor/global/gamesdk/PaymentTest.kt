/*
 * Tests of the purchase flow. launchPurchase checks its params and login, opens PaymentActivity,
 * buys through BillingStore and uploads one JSON log to pay/log listing the steps reached as
 * actionId:status pairs. markNextPurchasePaid decides whether the purchase is paid, and
 * ReportScheduler is expected to finish paid purchases that were left unconsumed.
 */
package com.valmelor.global.gamesdk

import com.valmelor.global.gamesdk.example.UnityHost
import com.valmelor.global.gamesdk.internal.ui.payment.PaymentActivity
import com.valmelor.global.gamesdk.proguard.api.ApiRegistry
import com.valmelor.global.gamesdk.proguard.payment.ReportScheduler
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.billing.BillingStore

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    private val receiver = RecordingReceiver()
    private lateinit var host: UnityHost

    @Before
    fun setUp() {
        host = startHost(receiver)
    }

    @After
    fun tearDown() = host.server.stop()

    private fun params(serverName: String = "S1") = PurchaseParams.Build("gems_600").setOrderId("cp-1")
        .setProductName("600 gems").setRoleId("r1").setServerId("1").setServerName(serverName).build()

    private fun purchase(): JSONObject {
        GameSdk.launchLogin()
        host.settle()
        // Clearing after login leaves only the events raised by the purchase itself.
        receiver.events.clear()
        GameSdk.launchPurchase(params())
        host.settle()
        assertTrue(host.shown is PaymentActivity)
        // single() fails unless exactly one log was uploaded.
        return JSONObject(host.server.logs.single())
    }

    /**
     * Turns the log's actions array into lines such as 3:1, meaning action 3 with status 1.
     */
    private fun JSONObject.actions() = getJSONArray("actions").let { a ->
        (0 until a.length()).map { a.getJSONObject(it).run { "${getInt("actionId")}:${getInt("status")}" } }
    }

    @Test
    fun checksParamsAndNeedsLogin() {
        // An empty product id and an empty server name must each throw IllegalArgumentException.
        // Valid params without login must open no PaymentActivity.
        val missing = listOf(PurchaseParams.Build("").build(), params(serverName = ""))
        for (params in missing) {
            assertTrue(runCatching { GameSdk.launchPurchase(params) }.exceptionOrNull() is IllegalArgumentException)
        }
        GameSdk.launchPurchase(params())
        host.settle()
        assertNull(host.shown)
    }

    @Test
    fun unpaidPurchaseUploadsLogAndReportsMessage() {
        val log = purchase()
        // An unpaid purchase stops at action 3 with status 1 and sends the message 支付未完成 instead
        // of a payment event.
        assertEquals(listOf("1:0", "2:0", "3:1"), log.actions())
        assertEquals("cp-1", log.getString("cpOrderId"))
        assertEquals(listOf("message 支付未完成"), receiver.events)
    }

    @Test
    fun paidPurchaseIsVerifiedConsumedAndDelivered() {
        BillingStore.markNextPurchasePaid()
        val log = purchase()
        // A paid purchase runs all six actions with status 0 and carries O1, the id of the
        // server's first order. Its purchase must end up consumed.
        assertEquals(listOf("1:0", "2:0", "3:0", "4:0", "5:0", "6:0"), log.actions())
        assertEquals("O1", log.getString("orderId"))
        assertEquals(PurchaseParams.SkuType.INAPP.value, log.getInt("skuType"))
        assertEquals(listOf("payment"), receiver.events)
        assertTrue(BillingStore.unconsumedPurchases().isEmpty())
    }

    @Test
    fun paidUnconsumedPurchaseIsDeliveredLater() {
        GameSdk.launchLogin()
        host.settle()
        // The order is created straight through the purchase API and paid in BillingStore without
        // the SDK's flow, so only ReportScheduler can finish it; the log therefore holds actions 4
        // to 6 alone.
        val order = runBlocking { ApiRegistry.PurchaseApiProvider.getService().createOrder("gems_60", "cp-2", "r1", "1", 1, null) }.data!!
        BillingStore.markNextPurchasePaid()
        BillingStore.purchase("gems_60", order.orderId)
        ReportScheduler.start(host.app)
        host.settle()
        assertTrue(BillingStore.unconsumedPurchases().isEmpty())
        assertEquals(listOf("4:0", "5:0", "6:0"), JSONObject(host.server.logs.single()).actions())
    }
}
