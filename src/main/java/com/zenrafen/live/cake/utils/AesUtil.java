package com.zenrafen.live.cake.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * AES解密
     *
     * @param jsonPStr 十六进制的密文字符串
     */
    public static String decrypt(String key, String jsonPStr) {
        byte[] aesByte = null;
        try {
            aesByte = aesDecrypt(padKey(key), hexToBytes(jsonPStr));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new String(aesByte);
    }

    private static byte[] padKey(String key) {
        // 带补0的密钥
        StringBuilder sBuilder = new StringBuilder(key);
        // 需要补0的个数
        int paddingSize = 24 - key.length();
        for (int i = 0; i < paddingSize; i++) {
            sBuilder.append("0");
        }
        // 24位还强制截取前24位
        if (key.length() > 24) {
            sBuilder.setLength(24);
        }
        return sBuilder.toString().getBytes();
    }

    // AES解密数据
    private static byte[] aesDecrypt(byte[] keyByte, byte[] inputByte) throws Exception {
        String IV = "1234567890123456";
        SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(inputByte);
        return encrypted;
    }

    // hex转换为byte[]
    private static byte[] hexToBytes(String str) {
        byte[] bytes;
        if (str == null || str.length() < 2) {
            return new byte[0];
        } else {
            int len = str.length() / 2;
            bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16) & 0xff);
            }
        }
        return bytes;
    }
}
