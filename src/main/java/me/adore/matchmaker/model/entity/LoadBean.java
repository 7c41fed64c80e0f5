package me.adore.matchmaker.model.entity;

/**
 * Result of a file download: whether it succeeded, and the file path it was written to.
 */
public class LoadBean {
    private final boolean success;
    private final String path;

    public LoadBean(boolean success, String path) {
        this.success = success;
        this.path = path;
    }
}
