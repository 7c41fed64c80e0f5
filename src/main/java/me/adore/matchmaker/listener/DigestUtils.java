package me.adore.matchmaker.listener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import me.adore.matchmaker.util.DeviceUtils;

public class DigestUtils {
    /**
     * Returns the lowercase hex SHA-1 of the string's UTF-8 bytes, or an empty string if hashing
     * throws.
     */
    public static String sha1Hex(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(string.getBytes("utf-8"));
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toHex(byte[] data) {
        // Null input returns null rather than an empty string.
        if (data == null) {
            return null;
        } else {
            int size = data.length;
            // Two hex characters per byte.
            StringBuilder builder = new StringBuilder(size << 1);

            for (byte b : data) {
                // Masking to 0..255 keeps negative bytes from printing with a sign. A single digit
                // gets a leading zero, so 0x0a becomes "0a".
                int current = b & 255;
                String s = Integer.toString(current, 16);
                if (s.length() == 1) {
                    builder.append("0").append(s);
                } else {
                    builder.append(s);
                }
            }

            return builder.toString();
        }
    }

    public static String md5File(File file) {
        return md5FileBits(file, 32);
    }

    /**
     * Returns an empty string for a null, missing or unreadable file.
     */
    public static String md5FileBits(File file, int bits) {
        if (file != null && file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");

                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, read);
                }
                String hex = toHex(messageDigest.digest());
                // A bits value of 16 returns the middle 16 hex characters (indices 8 to 23) of the
                // 32-character digest. Any other value returns the full digest.
                return bits == 16 && hex.length() == 32 ? hex.substring(8, 24) : hex;

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                DeviceUtils.closeQuietly(inputStream);
            }
        } else {
            return "";
        }
    }

    public static String md5(String string) {
        return md5Bits(string, 32);
    }

    public static String md5Bits(String string, int bits) {
        // Null or empty input returns null. If hashing throws, the result comes from
        // ByteCodec.encode instead, or null if that also fails.
        if (string != null && string.length() > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] digest = messageDigest.digest(string.getBytes("utf-8"));
                if (bits == 16) {
                    return toHex(digest).substring(8, 24);
                } else {
                    return toHex(messageDigest.digest(string.getBytes("utf-8")));
                }

            } catch (Exception e) {
            }

            // Fallback when MD5 is unavailable
            try {
                return new String(ByteCodec.encode(string.getBytes("utf-8")));
            } catch (Exception ignored) {
                return null;
            }

        } else {
            return null;
        }
    }
}
