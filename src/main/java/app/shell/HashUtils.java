/*
 * Turns a string into a lowercase hexadecimal MD5 digest.
 */
package app.shell;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * The MD5 of the text's UTF-8 bytes, in hexadecimal.
     */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")))) {
                // Masking with 0xff maps the signed byte to 0–255, so each byte gives exactly two
                // digits: -1 prints as ff and 10 as 0a, for 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
