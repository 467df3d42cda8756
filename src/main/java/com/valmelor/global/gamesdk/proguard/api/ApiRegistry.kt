/*
 * Defines the server endpoints as Retrofit interfaces and builds them lazily from one shared
 * Retrofit whose OkHttp client adds identity headers to every request. getInstance and
 * PurchaseApiProvider.getService both build from retrofit(), so both services share the base URL
 * and client, and assigning baseUrl clears all three cached objects so the next call rebuilds
 * them. The header interceptor reads the context and the session on each request, so
 * ApplicationContextHolder must be set before the first call.
 */
package com.valmelor.global.gamesdk.proguard.api

import com.valmelor.global.gamesdk.proguard.account.UserSession
import com.valmelor.global.gamesdk.proguard.config.SdkConfigInitializer
import com.valmelor.global.gamesdk.proguard.game.GameInfo
import com.valmelor.global.gamesdk.proguard.model.Order
import com.valmelor.global.gamesdk.proguard.model.RegionCode
import com.valmelor.global.gamesdk.proguard.model.ReportResult
import com.valmelor.global.gamesdk.proguard.model.UserProfile
import com.valmelor.global.gamesdk.proguard.payment.PurchaseResult
import com.valmelor.global.gamesdk.proguard.session.ApplicationContextHolder
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * SDK服务端接口
 */
internal interface SdkApi {

    /**
     * Each suspend method returns the decoded body; Retrofit throws HttpException for a non-2xx
     * status and an IOException for a network failure, which the callers catch.
     */
    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(@Field("username") username: String, @Field("password") password: String): ApiResponse<UserProfile>

    @FormUrlEncoded
    @POST("user/token_login")
    suspend fun tokenLogin(@Field("token") token: String): ApiResponse<UserProfile>

    @FormUrlEncoded
    @POST("user/guest_login")
    suspend fun guestLogin(@Field("device_id") deviceId: String): ApiResponse<UserProfile>

    /**
     * Unlike the others this is not suspend: it returns a Call, and nothing is sent until the
     * caller executes or enqueues it.
     */
    @FormUrlEncoded
    @POST("stats/duration")
    fun reportDuration(@Field("seconds") seconds: Int): Call<ApiResponse<ReportResult>>

    @FormUrlEncoded
    @POST("role/report")
    suspend fun reportRole(
        @Field("behavior") behavior: Int,
        @Field("role_id") roleId: String,
        @Field("user_id") userId: String,
        @Field("role_name") roleName: String,
        @Field("level") level: Int,
        @Field("vip_level") vipLevel: Int,
        @Field("server_id") serverId: String,
        @Field("server_name") serverName: String,
    ): ApiResponse<Any>

    @GET("region/code")
    suspend fun queryRegionCode(@Query("lang") lang: String): ApiResponse<RegionCode>

    @FormUrlEncoded
    @POST("account/action")
    suspend fun accountAction(@Field("action") action: String): ApiResponse<Any>
}

/**
 * 支付服务端接口
 */
internal interface PurchaseApi {

    @FormUrlEncoded
    @POST("pay/create_order")
    suspend fun createOrder(
        @Field("product_id") productId: String,
        @Field("cp_order_id") cpOrderId: String,
        @Field("role_id") roleId: String,
        @Field("server_id") serverId: String,
        @Field("sku_type") skuType: Int,
        @Field("payload") payload: String?,
    ): ApiResponse<Order>

    @FormUrlEncoded
    @POST("pay/verify")
    suspend fun verify(@Field("order_id") orderId: String, @Field("purchase_token") purchaseToken: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("pay/deliver")
    suspend fun deliver(@Field("order_id") orderId: String, @Field("purchase_token") purchaseToken: String): ApiResponse<PurchaseResult>

    @FormUrlEncoded
    @POST("pay/log")
    suspend fun uploadLog(@Field("log") log: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("invite/check")
    suspend fun checkInvite(@Field("inviter_user_id") inviterUserId: String): ApiResponse<Any>
}

/**
 * Builds the two Retrofit services on first use. Setting baseUrl drops them, so the next call
 * builds them against the new address.
 */
internal object ApiRegistry {

    /**
     * Volatile so a value set on one thread is seen by the next build on another; Retrofit
     * requires the address to end with a slash.
     */
    @Volatile
    var baseUrl: String = SdkConfigInitializer.DEFAULT_API_BASE_URL
        set(value) {
            field = value
            retrofit = null
            sdkApi = null
            PurchaseApiProvider.service = null
        }

    private var retrofit: Retrofit? = null
    private var sdkApi: SdkApi? = null

    /**
     * Synchronized so concurrent first calls build only one Retrofit.
     */
    @Synchronized
    private fun retrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            // Every request carries the game id and the token of the user logged in now.
            val context = ApplicationContextHolder.get()
            // A missing game id or no logged-in user sends an empty header rather than leaving the
            // header out.
            chain.proceed(
                chain.request().newBuilder()
                    .header("X-Game-Id", GameInfo.getGameId(context) ?: "")
                    .header("X-Token", UserSession.getCurrentUser()?.token ?: "")
                    .build()
            )
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .also { retrofit = it }

    /**
     * Reuses the cached SdkApi until baseUrl is reassigned.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(): SdkApi = sdkApi ?: retrofit().create(SdkApi::class.java).also { sdkApi = it }

    object PurchaseApiProvider {

        /**
         * Internal so ApiRegistry's baseUrl setter can clear it.
         */
        internal var service: PurchaseApi? = null

        @Synchronized
        fun getService(): PurchaseApi = service ?: retrofit().create(PurchaseApi::class.java).also { service = it }
    }
}
