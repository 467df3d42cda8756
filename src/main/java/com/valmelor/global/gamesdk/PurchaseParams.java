/*
 * Immutable purchase request assembled with the nested Build. The product id is fixed by Build's
 * constructor; every other setter is optional and returns the builder for chaining. build() copies
 * the builder's current values into a new PurchaseParams. Fields left unset stay null, except
 * skuType, which starts as INAPP. SkuType carries the number that PaymentActivity sends to
 * createOrder and can be looked up by its constant name.
 */
package com.valmelor.global.gamesdk;

/**
 * <p>支付参数，比如商品ID、CP订单ID、角色ID等</p>
 */
public final class PurchaseParams {
    /**
     * Setters perform no checks and accept null, so setSkuType(null) replaces the INAPP default
     * with null.
     */
    public static final class Build {

        /**
         * The only value required up front; it is not checked for null or emptiness.
         */
        private final String productId;

        private SkuType skuType = SkuType.INAPP;
        private String productName;
        private String orderId;
        private String roleId;
        private String serverId;
        private String serverName;
        private String payCallbackUrl;
        private String payload;

        /**
         * @param productId 商品ID
         */
        public Build(String productId) {
            this.productId = productId;
        }

        /**
         * Values are copied at this moment, so the builder can keep being changed and built again
         * without affecting objects already built.
         */
        public PurchaseParams build() {
            return new PurchaseParams(this);
        }

        /**
         * <p>设置商品类型，默认INAPP</p>
         */
        public Build setSkuType(SkuType skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * <p>设置商品名称</p>
         */
        public Build setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * <p>设置CP订单ID</p>
         */
        public Build setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * <p>设置角色ID</p>
         */
        public Build setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        /**
         * <p>设置角色所在的服务器ID</p>
         */
        public Build setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * <p>设置角色所在的服务器名</p>
         */
        public Build setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * <p>设置支付结果通知地址</p>
         */
        public Build setPayCallbackUrl(String payCallbackUrl) {
            this.payCallbackUrl = payCallbackUrl;
            return this;
        }

        /**
         * <p>设置自定义消息，没有可不传</p>
         */
        public Build setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }

    /**
     * <p>商品类型：INAPP为消耗型商品，SUBS为订阅</p>
     */
    public enum SkuType {
        /**
         * getValue() returns 1 for INAPP and 2 for SUBS.
         */
        INAPP(1),
        SUBS(2);

        private final int value;

        SkuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return 名称对应的类型，null或未知名称返回null
         */
        public static SkuType nameOf(String name) {
            // This is an exact, case-sensitive match on the constant name: nameOf("SUBS") gives
            // SUBS, while nameOf("subs") or nameOf(null) gives null.
            for (SkuType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Every field is final and set once from the builder; there are no setters.
     */
    private final SkuType skuType;
    private final String productId;
    private final String productName;
    private final String orderId;
    private final String roleId;
    private final String serverId;
    private final String serverName;
    private final String payCallbackUrl;
    private final String payload;

    public SkuType getSkuType() {
        return skuType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public String getPayload() {
        return payload;
    }

    // 仅允许通过Build对象的build()方法实例化PurchaseParams
    private PurchaseParams(Build build) {
        skuType = build.skuType;
        productId = build.productId;
        productName = build.productName;
        orderId = build.orderId;
        roleId = build.roleId;
        serverId = build.serverId;
        serverName = build.serverName;
        payCallbackUrl = build.payCallbackUrl;
        payload = build.payload;
    }
}
