/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext as Base64
 * text, using a hand-written encoder and decoder. encrypt turns UTF-8 text into cipher bytes and
 * then into Base64, decrypt runs those steps in reverse, and decryptToString adds the UTF-8 step
 * back to text. All three share createCipher, which builds a fresh Cipher for each call, so
 * nothing is kept between calls.
 */
package com.branevel.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesBase64Cryptor {

    private static String ALGORITHM = "AES";

    /**
     * PKCS5 padding rounds the output up to the next 16-byte block, so a 5-byte input gives 16
     * cipher bytes and a 24-character string ending in "==".
     */
    public static String encrypt(String src, String key) throws Exception {
        byte[] bytes = src.getBytes("utf-8");
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
        return base64Encode(cipher.doFinal(bytes));
    }
    
    public static byte[] decrypt(String src, String key) throws Exception {
        byte[] bytes = base64Decode(src);
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(bytes);
    }

    public static String decryptToString(String src, String key) throws Exception {
        byte[] bytes = decrypt(src, key);
        return new String(bytes, "UTF-8");
    }

    /**
     * The same key bytes serve as both the AES key and the IV, and CBC needs a 16-byte IV, so init
     * throws unless the key string encodes to exactly 16 bytes in the platform default charset
     * that getBytes uses.
     */
    private static Cipher createCipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
        byte[] bkey = key.getBytes();
        SecretKey secretKey = new SecretKeySpec(bkey, ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(bkey);
        cipher.init(mode, secretKey, iv);
        return cipher;
    }

    private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Every three input bytes become four alphabet characters, and a space follows each fifteenth
     * full group (60 characters), which decodeToStream skips. One or two trailing bytes get "=="
     * or "=", so bytes 0x4D 0x61 give "TWE=".
     */
    private static String base64Encode(byte[] node) {
        int b1, b2, b3;
        int length = node.length;
        StringBuffer buf = new StringBuffer(3 * length / 2);
        int limit = length - 3;
        int line = 0;
        int i = 0;
        while (i <= limit) {
            b1 = node[i] & 0xFF;
            b2 = node[i + 1] & 0xFF;
            b3 = node[i + 2] & 0xFF;
            buf.append(BASE64_ALPHABET[(b1 >> 2) & 0x3F]);
            buf.append(BASE64_ALPHABET[((b1 << 4) | (b2 >> 4)) & 0x3F]);
            buf.append(BASE64_ALPHABET[((b2 << 2) | (b3 >> 6)) & 0x3F]);
            buf.append(BASE64_ALPHABET[b3 & 0x3F]);
            i += 3;
            if (line++ >= 14) {
                line = 0;
                buf.append(" ");
            }
        }
        if (i == 0 + length - 2) {
            b1 = node[i] & 0xFF;
            b2 = node[i + 1] & 0xFF;
            buf.append(BASE64_ALPHABET[(b1 >> 2) & 0x3F]);
            buf.append(BASE64_ALPHABET[((b1 << 4) | (b2 >> 4)) & 0x3F]);
            buf.append(BASE64_ALPHABET[(b2 << 2) & 0x3F]);
            buf.append("=");
        } else if (i == 0 + length - 1) {
            b1 = node[i] & 0xFF;
            buf.append(BASE64_ALPHABET[(b1 >> 2) & 0x3F]);
            buf.append(BASE64_ALPHABET[(b1 << 4) & 0x3F]);
            buf.append("==");
        }
        return buf.toString();
    }

    /**
     * An IOException from decodeToStream is rethrown as a RuntimeException without a message.
     */
    private static byte[] base64Decode(String src) {

        OutputStream ostream = new ByteArrayOutputStream();
        try {
            decodeToStream(src, ostream);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] data = ((ByteArrayOutputStream) ostream).toByteArray();
        try {
            ostream.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return data;
    }

    /**
     * Characters up to ' ' are skipped only between four-character groups, and each group must be
     * complete or charAt runs past the end. Decoding "TWE=" writes 77 and 97, then stops at the
     * '=' in the fourth position.
     */
    private static void decodeToStream(String src, OutputStream ostream)
            throws IOException {
        int i = 0;
        int len = src.length();
        while (i < len) {
            while (i < len && src.charAt(i) <= ' ') {
                i++;
            }
            if (i == len) {
                break;
            }
            int tri = (base64Value(src.charAt(i)) << 18)
                    + (base64Value(src.charAt(i + 1)) << 12)
                    + (base64Value(src.charAt(i + 2)) << 6)
                    + (base64Value(src.charAt(i + 3)));
            ostream.write((tri >> 16) & 255);
            if (src.charAt(i + 2) == '=') {
                break;
            }
            ostream.write((tri >> 8) & 255);
            if (src.charAt(i + 3) == '=') {
                break;
            }
            ostream.write(tri & 255);
            i += 4;
        }
    }

    /**
     * A–Z map to 0–25, a–z to 26–51 and digits to 52–61. '=' counts as 0 so padded groups still
     * combine, and any other character throws.
     */
    private static int base64Value(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 26 + 26;
        } else {
            switch (c) {
            case '+': {
                return 62;
            }
            case '/': {
                return 63;
            }
            case '=': {
                return 0;
            }
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        }
    }
}
