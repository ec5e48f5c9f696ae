package com.app.util;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ResourceUtils;

public class CryptoUtil {

    /**
     * RSA-encrypts plain with the public key in the PEM asset and returns it in base64. The key
     * asset is not passphrase-protected; the passphrase is taken as the callers write it.
     */
    public static String encrypt(String pemAsset, String passphrase, String plain) {
        // Strips the PEM header and footer lines and all whitespace, leaving the base64 key body.
        String key = ResourceUtils.readAssets2String(pemAsset)
                .replaceAll("-----[A-Z ]+-----", "")
                .replaceAll("\\s", "");
        // 1024 is the key size passed to EncryptUtils, so the asset's key must match it.
        byte[] data = EncryptUtils.encryptRSA2Base64(plain.getBytes(),
                EncodeUtils.base64Decode(key),
                1024,
                "RSA/ECB/PKCS1Padding");
        // The bytes are base64 text, so they decode the same in any ASCII-compatible charset.
        return new String(data);
    }
}
