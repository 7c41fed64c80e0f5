package me.adore.matchmaker.model.response;

/**
 * Envelope of every server answer: status 0 means success; otherwise message says what went
 * wrong and is shown to the user.
 */
public class Response {
    public static final int STATUS_OK = 0;

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
