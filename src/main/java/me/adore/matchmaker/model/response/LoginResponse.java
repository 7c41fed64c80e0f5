package me.adore.matchmaker.model.response;

import me.adore.matchmaker.model.entity.User;

public class LoginResponse extends Response {
    /**
     * Sent back in the "token" header of every later request.
     */
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
