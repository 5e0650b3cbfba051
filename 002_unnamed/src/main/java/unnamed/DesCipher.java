package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC encryption and decryption ciphers using a fixed IV and a randomly-generated key.
 */
public final class DesCipher {

    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private SecretKey secretKey;

    DesCipher() {
        try {
            SecretKey key;
            // A new key per instance, so only the same instance's decrypt cipher can reverse its
            // output.
            this.secretKey = key = KeyGenerator.getInstance("DES").generateKey();
        } catch (Exception e) {
        }

        byte[] ivBytes = new byte[]{-114, 18, 57, -100, 7, 114, 111, 90};
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        try {
            this.encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 1 is encrypt and 2 is decrypt; both use the same key and IV so they pair
            // exactly.
            this.encryptCipher.init(1, this.secretKey, ivSpec);
            this.decryptCipher.init(2, this.secretKey, ivSpec);
        } catch (InvalidAlgorithmParameterException e) {
        } catch (NoSuchPaddingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        }

    }
}
