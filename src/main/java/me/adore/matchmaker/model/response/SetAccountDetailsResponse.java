package me.adore.matchmaker.model.response;

/**
 * Answer to a withdrawal: the amount actually withdrawn, in yuan.
 */
public class SetAccountDetailsResponse extends Response {
    private int cash;

    public int getCash() {
        return cash;
    }
}
