package me.adore.matchmaker.model.entity;

/**
 * Latest released version: a dotted version name such as "1.0.1", the release notes and the
 * download URL.
 */
public class VersionInfoEntity {
    private String version;
    private String tips;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }
}
