/*
 * Answer to the user-info request; ApiService saves its user into the session.
 */
package me.adore.matchmaker.model.response;

import me.adore.matchmaker.model.entity.User;

public class UserResponse extends Response {
    private User user;

    public User getUser() {
        return user;
    }
}
