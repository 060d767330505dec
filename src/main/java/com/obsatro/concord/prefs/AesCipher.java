package com.obsatro.concord.prefs;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (Advanced Encryption Standard) encoder/decoder.
 */
public final class AesCipher {

    /**
     * Encrypts the given data with AES, using the provider's default mode and padding.
     *
     * @param key Encryption key.
     * @param in  Clear text.
     * @return Encrypted text.
     * @throws Exception if the key or the data is not valid.
     */
    public static byte[] encrypt(byte[] key, byte[] in) throws Exception {
        // The key length picks the AES variant; a key that is not 16, 24 or 32 bytes long makes
        // init throw.
        final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // Decrypt asks for the same plain "AES" transformation string. Both methods must change
        // together, or data from one no longer decrypts with the other.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(in);
    }

    /**
     * Decrypts the given data with AES, using the provider's default mode and padding.
     *
     * @param key Encryption key.
     * @param in  Encrypted text.
     * @return Clear text.
     * @throws Exception if the key or the data is not valid.
     */
    public static byte[] decrypt(byte[] key, byte[] in) throws Exception {
        final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(in);
    }
}
