package ixmeto.uco.co.il.yelowpages.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Phone numbers travel between the server and the app encrypted: AES-256 in CBC mode with PKCS5
 * padding, the key being the SHA-256 of the app's key phrase. The random 16-byte IV is put before
 * the cipher text and the whole is Base64 encoded.
 */
public class AESCrypt {

    private static final String KEY_PHRASE = "ixmeto.uco.co.il.yelowpages";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 16;

    /**
     * A fresh IV per call, so the same number encrypts differently each time; a null value throws.
     */
    public static String encrypt(String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        // PKCS5 pads up to the next 16-byte block: a 10-byte number gives 16 bytes, and with the
        // IV 32 bytes, 44 Base64 characters.
        byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));

        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        // NO_WRAP leaves out line breaks; decrypt reads with the same flag.
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws for null, for text that is not Base64 and for cipher text made with another key.
     */
    public static String decrypt(String value) throws Exception {
        byte[] data = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV and the rest is cipher text; data shorter than 16 bytes
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
    }

    /**
     * Recomputed on every call; the same phrase always gives the same 32-byte key, hence AES-256.
     */
    private static SecretKeySpec getKey() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return new SecretKeySpec(digest.digest(KEY_PHRASE.getBytes(UTF_8)), "AES");
    }
}
