/*
 * Decodes a string made with a keyed MD5 and RC4 scheme. The key is expanded into hex MD5 digests,
 * and the first four input characters salt the RC4 key. The rest of the input is Base64-decoded
 * and RC4-decrypted, and an embedded 16-hex-digit digest is checked before the payload is
 * returned. The private helpers supply the digests, a bounded substring routine and RC4.
 */
package com.talsaza.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Authcode {
    /**
     * Maps a signed byte to 0..255, e.g. -1 becomes 255 and 5 stays 5.
     */
    private static int toUnsigned(byte b) {
        return (b + 256) % 256;
    }

    /**
     * Returns the lowercase 32-digit hex MD5 of src, encoded with the platform default charset;
     * the result is empty if MD5 is unavailable.
     */
    private static String md5Hex(String src) {
        MessageDigest md5 = null;
        StringBuffer sb = new StringBuffer();
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(src.getBytes());
            for (int i = 0; i < bs.length; i++) {
                int v = bs[i];
                v = v & 0xff;
                String hv = Integer.toHexString(v);
                if (hv.length() == 1) {
                    hv = "0" + hv;
                }
                sb.append(hv);
            }
        } catch (NoSuchAlgorithmException e) {
            // should never reach here
        }
        return sb.toString();
    }

    private static String substrFrom(String str, int start) {
        return phpSubstr(str, start, str.length());
    }

    /**
     * For start >= 0 with a negative length it takes the |length| characters ending at start, e.g.
     * (10, -3) gives indices 7..9. A negative start keeps length+start characters from index 0,
     * e.g. (-2, 5) gives 0..2. A start past the end gives an empty string, and the end is always
     * clipped to the string length.
     */
    private static String phpSubstr(String str, int start, int length) {
        if (start >= 0) {
            if (length < 0) {
                if (start - (length * -1) < 0) {
                    length = start;
                    start = 0;
                } else {
                    start = start - (length * -1);
                    length *= -1;
                }
            }
            if (start > str.length()) {
                return "";
            }
        } else {
            if (length < 0) {
                return "";
            } else if (length + start <= 0) {
                return "";
            } else {
                length += start;
                start = 0;
            }
        }
        return str.substring(
                start,
                start
                        + (((str.length() - start) < length) ? (str.length() - start)
                        : length));
    }

    /**
     * Returns the payload, "2" if no attempt passes the digest check, or an empty string for null
     * arguments or any thrown error.
     */
    public static String authDecode(String source, String key) {
        try {
            String cipherText, ckey1, keyc, cryptKey, tmpkey;

            if (source == null || key == null) {
                return "";
            }
            // Each half of the key's hex MD5 is hashed again: the first half gives keyc for the
            // RC4 key, and the second gives ckey1 for the check.
            ckey1 = md5Hex(key);
            keyc = md5Hex(phpSubstr(ckey1, 0, 16));

            ckey1 = md5Hex(phpSubstr(ckey1, 16, 16));
            // The 64-character RC4 key mixes in the first four input characters, so each prefix
            // yields a different keystream for the same key.
            tmpkey = keyc + md5Hex(keyc + phpSubstr(source, 0, 4));
            cipherText = substrFrom(source, 4);
            byte[] by = Base64.decode(cipherText);
            cryptKey = new String(rc4Crypt(by, tmpkey));
            // Characters 10 to 25 of the plaintext must equal the first 16 hex digits of
            // MD5(payload + ckey1), and the payload starts at index 26.
            if (phpSubstr(cryptKey, 10, 16).equals(phpSubstr(md5Hex(substrFrom(cryptKey, 26) + ckey1), 0, 16))) {
                return substrFrom(cryptKey, 26);
            } else {
                // retry with one padding character appended
                source += "=";
                cipherText = substrFrom(source, 4);
                byte[] by1 = Base64.decode(cipherText);
                cryptKey = new String(rc4Crypt(by1, tmpkey));
                if (phpSubstr(cryptKey, 10, 16).equals(phpSubstr(md5Hex(substrFrom(cryptKey, 26) + ckey1), 0, 16))) {
                    return substrFrom(cryptKey, 26);
                } else {
                    // retry with two padding characters appended
                    source += "=";
                    cipherText = substrFrom(source, 4);
                    byte[] by2 = Base64.decode(cipherText);
                    cryptKey = new String(rc4Crypt(by2, tmpkey));
                    if (phpSubstr(cryptKey, 10, 16).equals(phpSubstr(md5Hex(substrFrom(cryptKey, 26) + ckey1), 0, 16))) {
                        return substrFrom(cryptKey, 26);
                    }
                }
            }
            return "2";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * RC4 key schedule: starts from the identity permutation, then swaps entry i with j. Here j is
     * the running sum, mod keyLen, of unsigned box values and key bytes.
     */
    private static byte[] initKeyBox(byte[] key, int keyLen) {
        int i, j = 0;
        byte[] enBox = new byte[keyLen];
        for (i = 0; i < keyLen; i++) {
            enBox[i] = (byte) i;
        }
        for (i = 0; i < keyLen; i++) {
            j = (j + (enBox[i] + 256) % 256
                    + key[i % key.length])
                    % keyLen;

            byte a = enBox[i];
            byte b = enBox[j];
            enBox[i] = b;
            enBox[j] = a;
        }
        return enBox;
    }

    /**
     * Applies the RC4 keystream by XOR to each byte, so the same call both encrypts and decrypts.
     * The box is rebuilt on every call, and the result is null if either argument is null.
     */
    private static byte[] rc4Crypt(byte[] cipherData, String key) {
        if (cipherData == null || key == null) {
            return null;
        }
        byte[] cipherBuf = new byte[cipherData.length];
        int ch;
        byte[] enBox = initKeyBox(key.getBytes(), 256);
        int i = 0, j = 0, k = 0, t = 0;
        int start = 0;
        int count = 0;
        while (count < cipherData.length) {
            ch = cipherData[count];
            i = (i + 1) % enBox.length;
            j = (j + (enBox[i] + 256) % 256)
                    % enBox.length;

            byte a = enBox[i];
            byte b = enBox[j];
            enBox[i] = b;
            enBox[j] = a;
            t = (toUnsigned(enBox[i]) + toUnsigned(enBox[j]))
                    % enBox.length;
            k = toUnsigned(enBox[t]);
            cipherBuf[start] = (byte) (ch ^ k);
            count++;
            start++;
        }
        return cipherBuf;
    }
}
