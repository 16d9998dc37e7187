/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key from AppConstants.apiKey and an
 * IV from AppConstants.deviceId, with ciphertext carried as Base64 text. Each method builds a
 * fresh Cipher per call and returns null instead of throwing when any step fails.
 */
package app.navigation;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.checkout2.AppConstants;

public class CipherUtil {
    /**
     * Read once at class initialization, so a later reassignment of AppConstants.apiKey is not
     * seen here; its byte length must be 16, 24 or 32, or init throws.
     */
    private static String key = AppConstants.apiKey;
    /**
     * Used as the CBC IV, so its bytes must number exactly 16, the AES block size.
     */
    private static String iv = AppConstants.deviceId;

    public static String decrypt(String cipherText) {
        try {
            byte[] keyInBytes = key.getBytes();
            byte[] ivInBytes = iv.getBytes();
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivInBytes);
            Key keySpec = new SecretKeySpec(keyInBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);

            byte[] encrypted1 = Base64.decode(cipherText, Base64.DEFAULT);

            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);

            return originalString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get null, not an exception, for a bad key, IV, Base64 input or padding.
        return null;
    }

    public static String encrypt(String plainText) {
        try {
            byte[] keyInBytes = key.getBytes();
            byte[] ivInBytes = iv.getBytes();
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivInBytes);
            Key keySpec = new SecretKeySpec(keyInBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);

            byte[] cipherTextBytes = cipher.doFinal(plainText.getBytes());
            String encoded = Base64.encodeToString(cipherTextBytes, Base64.DEFAULT);

            return encoded;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
