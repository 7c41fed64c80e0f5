package me.adore.matchmaker.model.entity;

/**
 * One row of the wallet's account list: a reward earned or a withdrawal. Two rows are the same
 * when their ids match, so overlapping pages can be de-duplicated.
 */
public class UserAccount {
    private long id;
    /**
     * What the row is for, e.g. "邀请奖励" or "提现".
     */
    private String title;
    /**
     * Amount in yuan; negative for a withdrawal.
     */
    private int cash;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public int getCash() {
        return cash;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserAccount && ((UserAccount) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
