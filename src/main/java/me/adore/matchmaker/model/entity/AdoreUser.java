package me.adore.matchmaker.model.entity;

/**
 * A user who registered with the current user's invitation code. Two entries are the same when
 * their ids match, so overlapping pages can be de-duplicated.
 */
public class AdoreUser {
    private long id;
    private String name;
    private String phone;
    /**
     * Registration time in milliseconds since the epoch.
     */
    private long createTime;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdoreUser && ((AdoreUser) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
