package me.adore.matchmaker;

/**
 * Resource arrays the app reads by index. CommonStatusView reads 0 loading layout, 1 server-error
 * layout, 2 empty layout, 3 network-error layout, 4 content layout, 5 alwaysShowContent; the
 * attrs in values/attrs.xml are declared in that order, so aapt's styleable has the same indices.
 */
public final class AppR {
    public static final class styleable {
        public static final int[] CommonStatusView = R.styleable.CommonStatusView;
    }
}
