/*
 * Immutable record of a player role that is reported to the game SDK, created only through the
 * nested Build class. A caller makes a Build with the required Behavior, chains any setters, and
 * calls build(), which hands the builder to the private RoleInfo constructor that copies every
 * field. Fields never set keep Java defaults: 0 for the int values and null for the strings.
 * Behavior tags the kind of report and carries a fixed int code per constant.
 */
package com.valmelor.global.gamesdk;

/**
 * <p>用户角色的相关信息，比如角色id、角色名、角色等级等</p>
 */
@SuppressWarnings("unused,FieldCanBeLocal")
public final class RoleInfo {
    /**
     * Mutable builder; every setter stores one value and returns this so calls can chain. A Build
     * can be reused: each build() snapshots the current values, and later setter calls do not
     * change RoleInfo objects already built.
     */
    public static final class Build {

        /**
         * Set only in the constructor, so every RoleInfo built from this Build has the same
         * Behavior; a different report kind needs a new Build.
         */
        private final Behavior behavior;

        /**
         * Unset fields keep their defaults, so build() with no setters gives 0 for all levels,
         * amounts and createdTime, and null for every string.
         */
        private int campaignLevel;
        private int cityLevel;
        private int createdTime;
        private String id;
        private int level;
        private String name;
        private String serverId;
        private String serverName;
        private String userId;
        private int vipLevel;
        private int virtualCurrencyAmount;

        /**
         * No null check, so a null behavior is copied into RoleInfo as is, and toString then shows
         * behavior=null.
         */
        public Build(Behavior behavior) {
            this.behavior = behavior;
        }

        /**
         * Each call makes a new RoleInfo from the values set so far; calling it twice without
         * changes gives two separate objects with the same field values.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }

        /**
         * <p>设置角色战役等级</p>
         * @param campaignLevel 战役等级
         * @return Build对象本身
         */
        public Build setCampaignLevel(int campaignLevel) {
            this.campaignLevel = campaignLevel;
            return this;
        }

        /**
         * <p>设置角色内城等级</p>
         * @param cityLevel 内城等级
         * @return Build对象本身
         */
        public Build setCityLevel(int cityLevel) {
            this.cityLevel = cityLevel;
            return this;
        }

        /**
         * <p>设置角色创建时间</p>
         * @param createdTime 角色创建时间
         * @return Build对象本身
         */
        public Build setCreatedTime(int createdTime) {
            // Stored as an int with no range check or conversion; the value reaches getCreatedTime
            // unchanged.
            this.createdTime = createdTime;
            return this;
        }

        /**
         * <p>设置角色ID</p>
         * @param id 角色ID
         * @return Build对象本身
         */
        public Build setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * <p>设置角色等级</p>
         * @param level 角色等级
         * @return Build对象本身
         */
        public Build setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * <p>设置角色名称</p>
         * @param name 角色名称
         * @return Build对象本身
         */
        public Build setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * <p>设置角色所在的服务器ID</p>
         * @param serverId 角色所在的服务器ID
         * @return Build对象本身
         */
        public Build setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * <p>设置角色所在的服务器名</p>
         * @param serverName 角色所在的服务器名
         * @return Build对象本身
         */
        public Build setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * <p>设置角色所属的渠道用户ID</p>
         * @param userId 渠道用户ID
         * @return Build对象本身
         */
        public Build setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * <p>设置角色VIP等级</p>
         * @param vipLevel 角色VIP等级
         * @return Build对象本身
         */
        public Build setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        /**
         * <p>设置用户拥有的虚拟币数量</p>
         * @param virtualCurrencyAmount 用户拥有的虚拟币数量
         * @return Build对象本身
         */
        public Build setVirtualCurrencyAmount(int virtualCurrencyAmount) {
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            return this;
        }
    }

    /**
     * <p>角色的行为，即上报时发生的行为</p>
     */
    public enum Behavior {
        /** 进入游戏行为 */
        ENTER_GAME(1),
        LEVEL_UP(2),
        ENTER_INSTANCE_DUNGEON(3),
        CREATE_ROLE(4);

        /**
         * Fixed code per constant: ENTER_GAME 1, LEVEL_UP 2, ENTER_INSTANCE_DUNGEON 3, CREATE_ROLE
         * 4; getValue returns it, which differs from ordinal() (ENTER_GAME has ordinal 0).
         */
        private final int value;

        Behavior(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * All final and assigned once in the constructor, so a RoleInfo never changes after build().
     */
    private final Behavior behavior;
    private final int campaignLevel;
    private final int cityLevel;
    private final int createdTime;
    private final String id;
    private final int level;
    private final String name;
    private final String serverId;
    private final String serverName;
    private final String userId;
    private final int vipLevel;
    private final int virtualCurrencyAmount;

    /**
     * @return 上报角色的行为。创建角色传CREATE_ROLE；进入游戏传ENTER_GAME；角色升级是传LEVEL_UP；进入副本传ENTER_INSTANCE_DUNGEON
     */
    public Behavior getBehavior() {
        return behavior;
    }

    /**
     * @return 角色战役等级
     */
    public int getCampaignLevel() {
        return campaignLevel;
    }

    /**
     * @return 角色内城等级
     */
    public int getCityLevel() {
        return cityLevel;
    }

    /**
     * @return 角色创建时间
     */
    public int getCreatedTime() {
        return createdTime;
    }

    /**
     * @return 角色ID
     */
    public String getId() {
        return id;
    }

    /**
     * @return 角色等级
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return 角色名称
     */
    public String getName() {
        return name;
    }

    /**
     * @return 角色所在的服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @return 角色所在的服务器名
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return 角色所属的渠道用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return 角色VIP等级
     */
    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * @return 用户拥有的虚拟币数量
     */
    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    /**
     * Lists every field except createdTime; string fields are wrapped in single quotes, so a null
     * id prints as id='null'.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "behavior=" + behavior +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", vipLevel=" + vipLevel +
                ", campaignLevel=" + campaignLevel +
                ", cityLevel=" + cityLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", virtualCurrencyAmount=" + virtualCurrencyAmount +
                '}';
    }

    // 仅允许通过Build对象的build()方法实例化RoleInfo
    private RoleInfo(Build build) {
        // Copies field by field from the builder and keeps no reference to it, so later setter
        // calls on that builder leave this object unchanged.
        behavior = build.behavior;
        id = build.id;
        userId = build.userId;
        name = build.name;
        level = build.level;
        vipLevel = build.vipLevel;
        campaignLevel = build.campaignLevel;
        cityLevel = build.cityLevel;
        serverId = build.serverId;
        serverName = build.serverName;
        virtualCurrencyAmount = build.virtualCurrencyAmount;
        createdTime = build.createdTime;
    }
}
