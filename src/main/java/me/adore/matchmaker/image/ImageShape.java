/*
 * Outline choices for displayed images; DisplayOptions uses NORMAL when none is given, and NORMAL
 * adds no transformation.
 */
package me.adore.matchmaker.image;

public enum ImageShape {
    CIRCLE,
    TOP_ROUND,
    TOP_ROUND_RECTANGLE,
    TOP_ROUND_MINI,
    NORMAL,
    ROUND_RECTANGLE,
    ROUND_RECTANGLE_MINI,
    ROUND_RECTANGLE_BLUR_MINI
}
