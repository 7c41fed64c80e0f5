/*
 * Glide key pairing an image url with a second signature key, so the same url under a different
 * signature is a different cache entry; equals, hashCode and the disk digest all use both parts,
 * and neither may be null.
 */
package me.adore.matchmaker.cache;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Disk cache key made of a url and a signature.
 */
public class CacheKey implements Key {
    private final String url;
    private final Key signature;

    public CacheKey( String url, Key signature) {
        this.url = url;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CacheKey other = (CacheKey) o;
        return url.equals(other.url) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The url bytes go into the digest before the signature's bytes, so changing this order
        // changes every digest and earlier disk entries are no longer found.
        messageDigest.update(url.getBytes("UTF-8"));
        signature.updateDiskCacheKey(messageDigest);
    }
}
