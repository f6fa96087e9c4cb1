/*
 * Loads an RSA private key from a password-protected PKCS12 keystore stored as a raw resource, and
 * signs strings with SHA256WithRSA, returning the signature as Base64 text. extractPrivateKey
 * produces the key entry that generateSignature takes. Each checked security or IO exception in
 * either step is rethrown as a project-specific unchecked exception, with the original kept as the
 * cause.
 */
package com.selrano.unadobepass.adobepass.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import androidx.annotation.RawRes;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public class SignatureHelper {
    @SuppressWarnings("unused")
    private static final String TAG = SignatureHelper.class.getSimpleName();

    private static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";
    private static final String KEYSTORE_TYPE = "PKCS12";

    /**
     * Signs the string's bytes with the entry's private key and returns the Base64 form of the raw
     * signature.
     */
    public static String generateSignature(KeyStore.PrivateKeyEntry privateKeyEntry, String stringToSign) {
        try {
            Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
            signer.initSign(privateKeyEntry.getPrivateKey());
            // getBytes with no argument uses the platform default charset, so the verifying side
            // must encode the string the same way.
            signer.update(stringToSign.getBytes());

            byte[] signedData = signer.sign();

            return base64Encode(signedData);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new AdobePassExceptions.SigningException("Unable to sign data", e);
        }
    }

    /**
     * Base64.DEFAULT wraps the output into 76-character lines and ends it with a newline, so the
     * result is not a single line.
     */
    public static String base64Encode(byte[] bytesToEncode) {
        byte[] encoded = Base64.encode(bytesToEncode, Base64.DEFAULT);
        return new String(encoded);
    }

    /**
     * The same password opens both the keystore and the key entry inside it.
     */
    public static KeyStore.PrivateKeyEntry extractPrivateKey(Context context, @RawRes int keystoreResourceId, String keyStorePassword) {
        Resources resources = context.getResources();
        InputStream raw = resources.openRawResource(keystoreResourceId);

        // try-with-resources on an existing variable closes the stream on every exit path.
        try (raw) {
            KeyStore keyStorePKCS12 = KeyStore.getInstance(KEYSTORE_TYPE);

            // load the keystore
            keyStorePKCS12.load(raw, keyStorePassword.toCharArray());

            raw.close();

            String privateKeyAlias = null;
            // search for the private key in the key store
            Enumeration<String> e = keyStorePKCS12.aliases();

            // Stops at the first alias that holds a key entry; certificate-only aliases are
            // stepped over.
            while (e.hasMoreElements()) {
                privateKeyAlias = e.nextElement();

                if (keyStorePKCS12.isKeyEntry(privateKeyAlias)) {
                    break;
                }
            }

            // Stays null only when the keystore has no aliases at all.
            if (privateKeyAlias == null) {
                throw new AdobePassExceptions.ExtractingPrivateKeyException("Unable to extract private key, no key alias found");
            }

            // load the private key using the private key password
            return (KeyStore.PrivateKeyEntry) keyStorePKCS12.getEntry(privateKeyAlias, new KeyStore.PasswordProtection(keyStorePassword.toCharArray()));
        } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | IOException e) {
            throw new AdobePassExceptions.ExtractingPrivateKeyException("Unable to extract private key", e);
        }
    }
}
