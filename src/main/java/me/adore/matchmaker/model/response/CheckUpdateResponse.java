/*
 * Version-check answer: the status envelope plus the latest release's version, notes and download
 * URL.
 */
package me.adore.matchmaker.model.response;

import me.adore.matchmaker.model.entity.VersionInfoEntity;

public class CheckUpdateResponse extends Response {
    private VersionInfoEntity versionInfo;

    public VersionInfoEntity getVersionInfo() {
        return versionInfo;
    }
}
