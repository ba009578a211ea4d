/*
 * Converts strings to and from AES ciphertext in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text. encryptAes and decryptAes build the key and IV from identical
 * literals, so a string produced by encryptAes decrypts back to its input.
 */
package com.evrovan.toptennews.crypto;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Both methods return an empty string when the operation fails.
public class AesCipher {
    public static String encryptAes(String content){
        String AES_MODE = "AES/CBC/PKCS5Padding";
        String STR_AES_KEY = "AES_KEY_16_CHARS";
        String ivStr = "AES_KEY_16_CHARS";
        String result = "";
        try {
            // The key and IV are the default-charset bytes of 16-character strings, which gives a
            // 128-bit key and the 16-byte IV that CBC requires.
            SecretKey aesKey = new SecretKeySpec(STR_AES_KEY.getBytes(), "AES");
            AlgorithmParameterSpec aesIV = new IvParameterSpec(ivStr.getBytes());
            Cipher aesCipher = Cipher.getInstance(AES_MODE);
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, aesIV);
            byte[] cipherData = aesCipher.doFinal(content.getBytes());
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
            // decryptAes decodes with the same flag.
            result = Base64.encodeToString(cipherData, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return result;
    }

    public static String decryptAes(String content) {
        String result = "";

        try {
            byte[] content_byte = Base64.decode(content.getBytes(), Base64.DEFAULT);
            String ivStr = "AES_KEY_16_CHARS";
            AlgorithmParameterSpec aesIV = new IvParameterSpec(ivStr.getBytes());
            String AES_MODE = "AES/CBC/PKCS5Padding";
            String STR_AES_KEY = "AES_KEY_16_CHARS";
            SecretKey aesKey = new SecretKeySpec(STR_AES_KEY.getBytes(), "AES");

            Cipher aesCipher = Cipher.getInstance(AES_MODE);
            aesCipher.init(Cipher.DECRYPT_MODE, aesKey, aesIV);
            byte[] cipherData = aesCipher.doFinal(content_byte);
            // The plaintext bytes become a String in the platform default charset, matching the
            // getBytes call in encryptAes.
            result = new String(cipherData);
        } catch (Exception e) {

        }
        return result;
    }
}
