/*
 * Signs request parameters with RSA and decrypts RSA-encrypted text with a private key. sign turns
 * the parameter map into a canonical string with buildSignContent, then signs its UTF-8 bytes with
 * SHA1WithRSA using a PKCS#8 key decoded by Base64Codec. It returns the signature as encoded text,
 * or null on any failure. loadPrivateKey uses the same key-loading steps but throws on failure.
 * decrypt uses it to decrypt the decoded ciphertext in 128-byte blocks and joins the plaintexts as
 * UTF-8.
 */
package app.util.common;

import android.text.TextUtils;

import com.welrevio.client.api.utils.SGInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 数据签名和解密的工具类
 */
public class SignUtils {

    //数据签名的默认私钥
    private static String SIGN_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    //私钥配置项的名字
    private static final String SIGN_KEY_NAME = "SgSignKey";

    /**
     * The signature algorithm name given to Signature.getInstance in signContent.
     */
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * 对参数进行签名
     *
     * @param params key/value参数
     * @return 签名
     */
    public static String sign(Map<String, Object> params) {
        // A key configured under SgSignKey overrides the default. Either must be PKCS#8 in the
        // form Base64Codec.decode accepts.
        String privateKey = SGInfo.getValue(SIGN_KEY_NAME, SIGN_PRIVATE_KEY);
        // The key is applied only to this canonical string, so any change to its rules changes
        // every signature.
        String content = SignUtils.buildSignContent(params);
        return signContent(content, privateKey);
    }

    /**
     * 构建签名内容 <br>
     * 注意：key=value，不进行urlencode，空值跳过 <br>
     * 多个key/value按key自然排序以&拼接
     *
     * @param params 参数列表
     * @return 签名内容
     */

    public static String buildSignContent(Map<String, Object> params) {
        // Keys are sorted in natural String order, where upper case comes before lower case, so
        // "B" sorts ahead of "a".
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        StringBuilder signContent = new StringBuilder();
        for (String key : keys) {
            // Null values and values whose String.valueOf is empty are skipped. {b=2, a=1, c=""}
            // gives "a=1&b=2".
            if (params.get(key) == null || TextUtils.isEmpty(String.valueOf(params.get(key)))) {
                continue;
            }
            // "&" goes only between pairs, so there is no leading or trailing separator.
            if (signContent.length() > 0) {
                signContent.append("&");
            }
            // Values are appended through their string form with no URL encoding.
            signContent.append(key).append("=").append(params.get(key));
        }
        return signContent.toString();
    }

    /**
     * 用私钥解密
     */
    public static String decrypt(String content, String privateKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // An invalid key makes loadPrivateKey throw, and the exception passes straight to the
        // caller.
        java.security.PrivateKey priKey = SignUtils.loadPrivateKey(privateKey);
        // Plain "RSA" leaves mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        InputStream ins = new ByteArrayInputStream(com.welrevio.client.utils.Base64Codec.decode(content));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // 将需要解密的内容，按128字节拆开解密
        byte[] buf = new byte[128];
        // 128 bytes matches the ciphertext size of a 1024-bit key. 256 decoded bytes lead to two
        // doFinal calls.
        int bufl;
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;
            // A short final read is copied into an exact-size array, so doFinal sees only the
            // bytes read. 200 bytes give a 128-byte block and then a 72-byte block.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }
            // doFinal resets the cipher, so the same instance decrypts the next block.
            writer.write(cipher.doFinal(block));
        }
        // The decrypted blocks are joined in order and read as UTF-8 text.
        return new String(writer.toByteArray(), "utf-8");
    }

    /**
     * 使用私钥对内容进行签名
     */
    private static String signContent(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    com.welrevio.client.utils.Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(
                    SIGN_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            return com.welrevio.client.utils.Base64Codec.encode(signed).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //加载私钥
    public static java.security.PrivateKey loadPrivateKey(String privateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Same decoding as signContent, but failures are thrown to the caller.
        byte[] keyBytes = com.welrevio.client.utils.Base64Codec.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

}
