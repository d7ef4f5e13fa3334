/*
 * Checks purchase signatures in two steps: verifyPurchase turns the base64 key into an RSA
 * PublicKey, then hands it to verify, which decodes the signature and runs a SHA1withRSA check
 * over the signed data's bytes. Problems with the key reach the caller as IOException. Problems
 * with the signature are logged and come back as false, so a false result never says which check
 * failed.
 */
package com.ixvodex.media.purchase;

import android.util.Base64;

import com.alnolor.base.log.Logger;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the app's key: the key is the base64 X.509 form
 * of an RSA public key, the signature base64 SHA1withRSA over the signed data.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when the signature matches. A key that cannot be read throws IOException; a
     * signature that is not base64 or does not match gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Malformed base64 throws IllegalArgumentException, which the catch below turns into
            // IOException, just like a key that X.509 parsing rejects.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is in every Java runtime, so this does not happen.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // The cause goes into the message text and is not chained, so callers see only its
            // string form.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not base64 returns false before any signature object is built.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.logError("Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Logger.logError("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // As in generatePublicKey, a missing algorithm is treated as impossible and rethrown
            // unchecked.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Logger.logError("Invalid key specification.");
        } catch (SignatureException e) {
            Logger.logError("Signature exception.");
        }
        // Reached only from the InvalidKeyException and SignatureException branches, which log and
        // fall through to here.
        return false;
    }
}
