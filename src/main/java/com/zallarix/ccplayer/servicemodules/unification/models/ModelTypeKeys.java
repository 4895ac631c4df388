/*
 * Defines the string keys that name the kinds of module handled in this package, as public
 * compile-time constants with no logic. CATEGORY and CATEGORY2 carry the same description but hold
 * different values. Every value in the class is distinct, so each key string corresponds to
 * exactly one constant. Values are camelCase and compared as ordinary case-sensitive Java strings
 * wherever they are used.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

/**
 * 模块类型
 */
public class ModelTypeKeys {
    /**
     * 通用
     */
    public static final String COMMON = "common";
    /**
     * 条目
     */
    public static final String CATEGORY = "category";

    /**
     * 条目
     */
    public static final String CATEGORY2 = "category2";

    /**
     * 更多
     */
    public static final String MORE = "more";

    /**
     * 用户资料
     */
    public static final String USER = "user";

    /**
     * 家族资料
     */
    public static final String FAMILY = "family";

    /**
     * 家族批量
     */
    public static final String FAMILY_LIST = "familyList";

    /**
     * 家族成员
     */
    public static final String FAMILY_MEMBER = "familyMember";

    /**
     * 聚会成员
     */
    public static final String GATHER_MEMBER = "gatherMember";

    /**
     * 渠道
     */
    public static final String CHANNEL = "channel";
    /**
     * Key "bonusPoolDetail". Like every constant here it is a compile-time constant, so Java
     * copies the literal into each class that reads it, and changing the value only takes effect
     * in callers that are recompiled.
     */
    public static final String BONUS_POOL_DETAIL = "bonusPoolDetail";
    /**
     * 钱包明细
     */
    public static final String MONEY_RECORD = "moneyRecord";

    /**
     * 底部按钮
     */
    public static final String BOTTOM_TEXT_BUTTON = "bottomTextButton";

    /**
     * 聚会
     */
    public static final String GATHER = "gather";

    /**
     * 勋章
     */
    public static final String MEDAL = "medal";

    /**
     * 家族分红-贡献榜分时间列表
     */
    public static final String CONTRIBUTION_PART = "contributionPart";

    /**
     * 家族分红-贡献榜
     */
    public static final String CONTRIBUTION = "contribution";
    /**
     * 聚会列表
     */
    public static final String GATHER_LIST = "gatherList";

    /**
     * 更多列表
     */
    public static final String FAMILY_MORE_LIST = "familyMoreList";

    /**
     * 频道列表
     */
    public static final String CHANNEL_LIST = "channelList";

    /**
     * 频道网格列表
     */
    public static final String CHANNEL_LIST_GRID = "channelListGrid";

    /**
     * 用户列表
     */
    public static final String USER_LIST = "userList";

    /**
     * 勋章列表
     */
    public static final String MEDAL_LIST = "medalList";

    /**
     * 家族页头部
     */
    public static final String FAMILY_BONUS_HEAD = "familyBonusHead";

    /**
     * 家族页中间头部
     */
    public static final String FAMILY_BONUS_RECORD = "familyBonusRecord";

    /**
     * 贡献家人（列表条目)
     */
    public static final String CONTRIBUTION_LIST = "contributionList";
}
