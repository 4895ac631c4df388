/*
 * Runs an RSA self-check with the fixed key texts below. A fixed text goes through public-key
 * encryption and private-key decryption, and a second text through private-key encryption and
 * public-key decryption, both via RsaUtils. The original, encrypted and decrypted values of each
 * pass go to the debug log under the tag rsa, so they can be compared by eye.
 */
package app.debug;

import com.zallarix.util.AppLogger;
import com.zallarix.util.RsaUtils;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Encrypts and decrypts sample texts with a fixed key pair in both directions and logs the results.
 */
public class RsaSelfTest {
    public static final String publicKeyText = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB";
    public static final String privateKeyText = "PRIVATE_KEY_PLACEHOLDER";

    public static void runRsaRoundTripTest(String input) {
        PublicKey publicKey = RsaUtils.parsePublicKey(publicKeyText);
        PrivateKey privateKey = RsaUtils.parsePrivateKey(privateKeyText);

        String content = "04a69d0362f721465c3371a461d64ca6";
        String encrytResult = RsaUtils.encryptWithPublicKey(content.getBytes(), publicKey);
        String decrytResult = RsaUtils.decryptStringWithPrivateKey(encrytResult, privateKey);
        AppLogger.logDebug("rsa", "公钥加密，私钥解密测试：\n" + "原文:" + content + "\n公钥加密结果:" + encrytResult + "\n私钥解密结果:" + decrytResult);

        // getBytes uses the platform default charset, which is UTF-8 on Android; this sample has
        // non-ASCII characters, so the decrypted string shows whether that encoding survives the
        // round trip.
        content = "rsa加密测试2";
        encrytResult = RsaUtils.encryptWithPrivateKey(content.getBytes(), privateKey);
        decrytResult = RsaUtils.decryptStringWithPublicKey(encrytResult, publicKey);
        AppLogger.logDebug("rsa", "私钥加密，公钥解密测试：\n" + "原文：" + content + "\n私钥加密结果:" + encrytResult + "\n公钥解密结果:" + decrytResult);
    }
}
