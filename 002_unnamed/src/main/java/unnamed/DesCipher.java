package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC encryption and decryption ciphers using a random IV and a randomly-generated key.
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
            this.secretKey = key = KeyGenerator.getInstance("AES").generateKey();
        } catch (Exception e) {
        }

        // A new IV per instance, as the key is, so no two instances share the pair.
        byte[] ivBytes = new byte[16];
        new SecureRandom().nextBytes(ivBytes);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        try {
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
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
