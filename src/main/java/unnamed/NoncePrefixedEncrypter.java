/*
 * Encrypts with NonceAeadCipher under a fresh random 24-byte nonce and returns the nonce followed
 * by the cipher output.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class NoncePrefixedEncrypter implements Encrypter {
    private final NonceAeadCipher cipher;

    public NoncePrefixedEncrypter(final byte[] keyBytes) throws GeneralSecurityException {
        this.cipher = new NonceAeadCipher(keyBytes);
    }

    @Override
    public final byte[] encrypt(final byte[] plaintext, final byte[] aad) throws GeneralSecurityException {
        // Room for the 24-byte nonce, the plaintext and 16 more bytes; a 10-byte plaintext gives a
        // 50-byte array.
        final ByteBuffer ct = ByteBuffer.allocate(plaintext.length + 24 + 16);
        final byte[] nonce = RandomBytes.generate(24);
        ct.put(nonce);
        this.cipher.encryptInto(ct, nonce, plaintext, aad);
        return ct.array();
    }
}
