/*
 * RSA helpers that work on Base64 text through Base64Codec. A Base64 PKCS#8 private key is parsed
 * and used either to decrypt Base64 ciphertext, block by block, into a UTF-8 string, or to sign
 * UTF-8 content, returning a Base64 signature. A Base64 X.509 public key is used to check such a
 * signature. Decryption throws its exceptions to the caller, while signing and verifying catch
 * every exception, print it and return null or false.
 */
package com.welrevio.client.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * Fixed algorithm for signData and verifySignature; signWithAlgorithm takes its algorithm from
     * the caller.
     */
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    public static String decryptByPrivateKey(String encryptedValue,
                                             String privateKeyStr) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        PrivateKey privateKey = parsePrivateKey(privateKeyStr);
        // A bare "RSA" transformation leaves mode and padding to the provider's default.
        Cipher cr = Cipher.getInstance("RSA");
        cr.init(Cipher.DECRYPT_MODE, privateKey);

        InputStream ins = new ByteArrayInputStream(
                Base64Codec.decode(encryptedValue));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // An RSA ciphertext block is as long as the key modulus, so these 128-byte chunks line up
        // with blocks only for a 1024-bit key; for example 256 decoded bytes give two blocks,
        // decrypted one after the other.
        byte[] buf = new byte[128];

        int bufl;
        // ByteArrayInputStream.read returns full 128-byte chunks until a possibly shorter last
        // one, then -1, so empty input yields an empty string.
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;
            // A full chunk is passed as buf itself, while a short last chunk is copied to an
            // exact-length array so doFinal does not see stale bytes past bufl.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }
            // doFinal resets the cipher after each call, so the same instance decrypts the next
            // block.
            writer.write(cr.doFinal(block));

        }
        // The plaintexts of all blocks are joined before the UTF-8 decode.
        return new String(writer.toByteArray(), "utf-8");
    }

    /**
     * Same steps as signWithAlgorithm with SIGNATURE_ALGORITHM fixed; a malformed key or any other
     * failure yields null.
     */
    public static String signData(String content, String priKey) {
        try {
            // 从字符串中得到私钥
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(priKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey myPrikey = keyf.generatePrivate(keySpec);

            // 用私钥对信息生成数字签名
            java.security.Signature signet = java.security.Signature
                    .getInstance(SIGNATURE_ALGORITHM);
            signet.initSign(myPrikey);
            signet.update(content.getBytes("utf-8"));
            byte[] signed = signet.sign(); // 对信息的数字签名
            return Base64Codec.encode(signed).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used by decryptByPrivateKey, which lets these exceptions reach its own caller.
     */
    public static PrivateKey parsePrivateKey(String keyStr)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] buffer = Base64Codec.decode(keyStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }


    /**
     * algorithm is any Signature name the provider supports, for example SHA256WithRSA; an unknown
     * name is caught and gives null.
     */
    public static String signWithAlgorithm(String content, String priKey,
                                           String algorithm) {
        try {
            // 从字符串中得到私钥
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(priKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey myPrikey = keyf.generatePrivate(keySpec);

            // 用私钥对信息生成数字签名
            java.security.Signature signet = Signature.getInstance(algorithm);
            signet.initSign(myPrikey);
            signet.update(content.getBytes("utf-8"));
            byte[] signed = signet.sign(); // 对信息的数字签名
            return Base64Codec.encode(signed).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Content is encoded with the caller's charset while both signing methods use UTF-8, so a
     * signature made by them checks out only if charset gives the same bytes.
     */
    public static boolean verifySignature(String content, String signature,
                                          String pubKey, String charset) {
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(
                    Base64Codec.decode(pubKey));
            PublicKey mypublickey = keyFac.generatePublic(x509);

            java.security.Signature signatureCheck = java.security.Signature
                    .getInstance(SIGNATURE_ALGORITHM);
            signatureCheck.initVerify(mypublickey);
            signatureCheck.update(content.getBytes(charset));
            byte[] bysign = Base64Codec.decode(signature);
            // Returns false for a signature that does not match, and the catch below returns false
            // as well for a bad key, bad Base64 or unknown charset.
            return signatureCheck.verify(bysign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

}
