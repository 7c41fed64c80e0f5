package me.adore.matchmaker.listener;

public class ByteCodec {

    /**
     * Lowercase hex of the bytes, two characters per byte, e.g. {0x0a, -1} gives "0aff".
     */
    public static char[] encode(byte[] data) {
        return DigestUtils.toHex(data).toCharArray();
    }
}
