package me.adore.matchmaker.model.entity;

/**
 * The logged-in user, as the server sends it and as UserSession stores it (JSON via Gson).
 */
public class User {
    /**
     * 机构名
     */
    private String groupName;
    /**
     * 负责人姓名
     */
    private String name;
    /**
     * 余额（元）
     */
    private int balance;
    /**
     * Empty while no WeChat account is bound.
     */
    private String wxOpenId;

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public int getBalance() {
        return balance;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }
}
