/*
 * The identity of this key is the app's version name alone: equal version strings compare equal,
 * hash alike and write the same UTF-8 bytes into the disk cache digest, so a new version name
 * produces new cache keys wherever the signature is used.
 */
package me.adore.matchmaker.cache;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import me.adore.matchmaker.App;
import me.adore.matchmaker.util.DeviceUtils;

/**
 * Glide signature built from the app version name.
 */

public class VersionSignature implements Key {

    private final String version;

    /**
     * Each call returns a new instance that reads the version name again; equality, not identity,
     * ties them together.
     */
    public static VersionSignature create() {
        return new VersionSignature();
    }

    public VersionSignature() {
        version = DeviceUtils.getAppVersionName(App.appContext);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VersionSignature other = (VersionSignature) o;
        return version.equals(other.version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(version.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return "VersionSignature{" +
                "signature='" + version + '\'' +
                '}';
    }
}
