/*
 * Request priorities that GlideImageLoader maps one-to-one onto Glide's Priority levels.
 */
package me.adore.matchmaker.image;

public enum ImagePriority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
}
