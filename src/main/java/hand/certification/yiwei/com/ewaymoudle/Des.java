/*
 * Encrypts or decrypts a byte array with DES in ECB mode and PKCS5 padding, building a fresh
 * cipher from the key bytes on every call.
 */
package hand.certification.yiwei.com.ewaymoudle;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding）。
 */
public class Des {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param key  8 字节以上的密钥（只用前 8 字节）
     * @param mode 1 加密（Cipher.ENCRYPT_MODE），2 解密（Cipher.DECRYPT_MODE）
     */
    public byte[] DesEncrypt(byte[] key, byte[] data, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec reads the first 8 bytes of key; a shorter key raises InvalidKeyException,
            // which, like any GeneralSecurityException here, reaches the caller wrapped in
            // IllegalStateException.
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
