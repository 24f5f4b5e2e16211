/*
 * Encrypts short strings with an RSA public key embedded as a PEM-style constant and returns the
 * ciphertext as single-line Base64. The constructor prepares a PKCS#1 v1.5 cipher and also
 * generates a 2048-bit key pair. Each encipherContent call parses the constant into a PublicKey,
 * reinitialises the shared cipher with it, and encrypts the string's bytes. Any failure there is
 * printed and yields an empty string rather than an exception.
 */
package com.bravalio.platform.android.antispam;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {

    /**
     * Shared by every encipherContent call on this instance and reinitialised before each
     * encryption.
     */
    private Cipher cipher;
    private KeyPair keyPair;

    /**
     * stringToPublicKey strips exactly this header, including its newline, and this footer, then
     * removes all whitespace before Base64-decoding the rest.
     */
    private final static String publicKeyStr = "-----BEGIN RSA Public Key-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1GixQ1iT2SrsGmqoaDpq" +
            "nOz7rXYyrIaTVhANIRCDS0jJO2RuLL0KCwdpO5q5nKt1o4VbDSRn+9/vvgBj8WF7" +
            "zW9kjJGabVWi+JBlzwKUr7C9c3R5mSA9ANhiNN30eFuMe0/mYWZdkvI9yPXCyZu+" +
            "J0lHXK8VGa8XNM3flAptu2dQmG2hifBHsAb0pzvPWPuBHkmDrRaViOMtGsUaaEE2" +
            "318L/1AwLt96Y2+dX6jWMQSiReqL859E2XBRAV6bOFBhs1Vl84jZ6IXkJfZ16jqO" +
            "SoFU1mfMY0AC0S/B6HuBEtSv/zituDxMSu7aLoY0aHWwSh4LRfD3dFqGJTNtNRgJ" +
            "3wIDAQAB" +
            "-----END RSA Public Key-----";

    private static RSAUtils rsaUtils;

    public static RSAUtils getInstance() {
        if (rsaUtils == null) {
            rsaUtils = new RSAUtils();
        }
        return rsaUtils;
    }

    public RSAUtils() {

        try {
            // With PKCS#1 v1.5 padding one block holds at most the modulus length in bytes minus
            // 11, e.g. 245 bytes for a 2048-bit key. The random padding makes repeated encryptions
            // of the same input differ.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048);
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * content.getBytes uses the platform default charset. Errors are printed and return "", so
     * callers must treat an empty string as failure.
     */
    public String encipherContent(String content) {
        if (rsaUtils == null) {
            rsaUtils = new RSAUtils();
        }
        String result = "";
        try {
            cipher.init(Cipher.ENCRYPT_MODE, stringToPublicKey(publicKeyStr));
            byte[] encryptedData = cipher.doFinal(content.getBytes());
            result = new String(Base64.encode(encryptedData, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Turns the PEM-style text into an X.509 SubjectPublicKeyInfo spec. Base64.DEFAULT accepts the
     * unwrapped string left after whitespace removal.
     */
    private PublicKey stringToPublicKey(String key) throws Exception {
        String publicKeyPEM = key
                .replace("-----BEGIN RSA Public Key-----\n", "")
                .replace("-----END RSA Public Key-----", "")
                .replaceAll("\\s", "");
        byte[] publicKeyBytes = Base64.decode(publicKeyPEM, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

}
