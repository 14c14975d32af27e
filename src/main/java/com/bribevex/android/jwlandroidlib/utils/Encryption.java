package com.bribevex.android.jwlandroidlib.utils;

import com.bribevex.android.jwlandroidlib.udp.UdpConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * UDP 协议的加密: AES/ECB without padding; a tail that is not a multiple of 16 is filled with zeros.
 */
public class Encryption {

    /**
     * 用 UdpConfig.keyByte 加密
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        return encryptNew(data, UdpConfig.keyByte);
    }

    /**
     * 用 UdpConfig.keyByte 解密
     */
    public static byte[] desEncrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, data, UdpConfig.keyByte);
    }

    /**
     * 用给定的 key 加密
     */
    public static byte[] encryptNew(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] cipher(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        byte[] blocks = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, blocks, 0, data.length);
        return cipher.doFinal(blocks);
    }

    /**
     * int 转为 length 个字节, 高位在前
     */
    public static byte[] int2byte(int value, int length) {
        byte[] bts = new byte[length];
        for (int i = 0; i < length; i++) {
            bts[i] = (byte) (value >> (8 * (length - 1 - i)) & 0xFF);
        }
        return bts;
    }
}
