package me.adore.matchmaker.model.response;

import me.adore.matchmaker.model.entity.User;

/**
 * Carries the user as stored after the update.
 */
public class UpdateUserResponse extends Response {
    private User user;

    public User getUser() {
        return user;
    }
}
