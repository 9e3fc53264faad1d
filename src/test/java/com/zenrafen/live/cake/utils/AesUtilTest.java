package com.zenrafen.live.cake.utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The premium-video payload is hex AES/CBC, keyed by the invite code padded with '0' to 24 bytes. */
@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    private static String encrypt(String key24, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("1234567890123456".getBytes(StandardCharsets.UTF_8)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void shortKeyIsPaddedWithZeros() throws Exception {
        String json = "{\"url\":\"v.mp4\"}";
        assertEquals(json, AesUtil.decrypt("ab12", encrypt("ab12" + "00000000000000000000", json)));
    }

    @Test
    public void longKeyIsCutTo24() throws Exception {
        String key = "abcdefghijklmnopqrstuvwxyz";
        assertEquals("x", AesUtil.decrypt(key, encrypt(key.substring(0, 24), "x")));
    }
}
