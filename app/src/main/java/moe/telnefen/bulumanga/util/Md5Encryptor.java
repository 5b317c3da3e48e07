/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters.
 */
package moe.telnefen.bulumanga.util;

import java.security.MessageDigest;

public class Md5Encryptor {
    public static String md5(String str) {
        StringBuilder md5StrBuff = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            messageDigest.update(str.getBytes());

            byte[] byteDigest = messageDigest.digest();

            md5StrBuff = new StringBuilder();

            for (byte single : byteDigest) {
                // Masking with 0xFF maps a negative byte into 0–255: -1 becomes "ff", and 10
                // becomes "a", which is then padded to "0a".
                String hex = Integer.toHexString(0xFF & single);
                while (hex.length() < 2) {
                    //0 complement "00", "11", "01"......
                    hex = "0" + hex;
                }
                md5StrBuff.append(hex);
            }
        } catch (Exception e) {
            AppLogger.warn("Encryptor", e.getMessage());
        }

        // Null only when the digest failed, for example when str is null and the resulting
        // NullPointerException was caught above.
        return md5StrBuff != null ? md5StrBuff.toString() : null;
    }
}
