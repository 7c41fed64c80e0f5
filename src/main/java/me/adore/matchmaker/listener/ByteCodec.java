package me.adore.matchmaker.listener;

public class ByteCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex of the bytes, two characters per byte, e.g. {0x0a, -1} gives "0aff".
     */
    public static char[] encode(byte[] data) {
        char[] out = new char[data.length << 1];
        for (int i = 0; i < data.length; i++) {
            out[i << 1] = DIGITS[(data[i] >> 4) & 0x0f];
            out[(i << 1) + 1] = DIGITS[data[i] & 0x0f];
        }
        return out;
    }
}
