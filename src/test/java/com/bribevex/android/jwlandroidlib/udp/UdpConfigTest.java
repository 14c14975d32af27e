package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.udpbean.LockParameter;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUserBean;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUsersBean;
import com.bribevex.android.jwlandroidlib.utils.ByteUtils;
import com.bribevex.android.jwlandroidlib.utils.Encryption;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UdpConfigTest {
    private static final String LOCK = "a1b2c3d4e5f6a7b8";

    @Before
    public void defaultKey() {
        UdpConfig.keyByte = UdpConfig.oldKeyByte.clone();
    }

    /** A reply as the lock sends it: the 30-byte head, then command, time stamp, end point, error code and data, encrypted. */
    private static byte[] reply(int cmd, int erroCode, int... data) throws Exception {
        byte[] plain = new byte[17 + data.length];
        plain[0] = (byte) cmd;
        System.arraycopy("20261216120000".getBytes(), 0, plain, 1, 14);
        plain[15] = 2;
        plain[16] = (byte) erroCode;
        for (int i = 0; i < data.length; i++) {
            plain[17 + i] = (byte) data[i];
        }
        return UdpConfig.getNewBts(Encryption.encrypt(plain), 1, LOCK);
    }

    @Test
    public void commandDecryptsToItsCommandTimeStampAndClient() throws Exception {
        byte[] packet = UdpConfig.getNewBts(UdpConfig.sendGetLockParameter(UdpConfig.GET_ALL_PARAMETER, LOCK, "13800000001"), 1, LOCK);

        assertEquals(LOCK, new String(packet, 14, 16));
        byte[] plain = Encryption.desEncrypt(Arrays.copyOfRange(packet, UdpConfig.HEAD_BT_SIZE, packet.length));
        assertEquals(17, plain[0]);
        assertTrue(new String(plain, 1, 14).matches("20\\d{12}"));
        assertEquals(1, plain[15]);
        assertEquals("13800000001", new String(ByteUtils.getValitDatas(Arrays.copyOfRange(plain, 16, plain.length))));
    }

    @Test
    public void repliesBecomeTheirBeans() throws Exception {
        LockParameter parameter = (LockParameter) UdpConfig.bytesToUdpBean(17, reply(17, 200, 1, 2, 3, 4, 5, 6, 7));
        assertEquals(200, parameter.getErroCode());
        assertEquals(LOCK, parameter.getDeivceId());
        assertEquals("20261216120000", parameter.getTimeStamp());
        assertEquals(2, parameter.getEndpointType());
        assertEquals(1, parameter.getIrMonitor());
        assertEquals(6, parameter.getVolumeSize());
        assertEquals(7, parameter.getIrIo());

        UdpLockUsersBean users = (UdpLockUsersBean) UdpConfig.bytesToUdpBean(16,
                reply(16, 200, 2, 0, 1, 1, 0, 0, 0, 0, 0, 9, 1, 2, 0, 5, 0, 0, 0, 0, 0));
        assertEquals(2, users.getUsersBean().size());
        assertEquals(1, users.getUsersBean().get(0).getUserId());
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 9}, users.getUsersBean().get(0).getUserData());
        assertEquals(258, users.getUsersBean().get(1).getUserId());

        UdpLockUserBean user = (UdpLockUserBean) UdpConfig.bytesToUdpBean(12, reply(12, 200, 0, 3, 0, 1, 0, 0, 0, 0, 0));
        assertEquals(3, user.getUser().getUserId());
        assertArrayEquals(new int[]{0, 1, 0, 0, 0, 0, 0}, user.getUser().getUserData());
    }

    @Test
    public void shortRepliesGiveNull() throws Exception {
        assertNull(UdpConfig.bytesToUdpBean(17, Arrays.copyOf(reply(17, 200, 1, 2, 3), 40)));
        assertNull(UdpConfig.bytesToUdpBean(7, new byte[29]));
    }

    @Test
    public void lockKeyReplacesTheDefaultAndOpenLockCarriesThePassword() throws Exception {
        byte[] plain = "a command for the lock server...".getBytes();
        byte[] underDefault = Encryption.encrypt(plain);

        UdpConfig.initEnc("V1.2", "k9x2", LOCK, "HomeWifi");
        assertEquals(32, UdpConfig.keyByte.length);
        assertFalse(Arrays.equals(plain, Encryption.desEncrypt(underDefault)));

        byte[] packet = UdpConfig.getNewBts(UdpConfig.sendOpenLock(7, LOCK, "13800000001", "123456"), 1, LOCK);
        byte[] outer = Encryption.desEncrypt(Arrays.copyOfRange(packet, 30, packet.length));
        assertEquals(7, outer[0]);
        byte[] innerKey = Encryption.encryptNew((LOCK + "HomeWifiV1.20000").getBytes(), UdpConfig.oldKeyByte);
        byte[] inner = decrypt(Arrays.copyOfRange(outer, 48, 80), innerKey);
        assertEquals("123456", new String(inner, 0, 6));
    }

    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    @Test
    public void validDataEndsAtTheFirstTwoZeros() {
        assertArrayEquals(new byte[]{5, 0, 7}, ByteUtils.getValitDatas(new byte[]{5, 0, 7, 0, 0, 9}));
        assertArrayEquals(new byte[]{5, 0}, ByteUtils.getValitDatas(new byte[]{5, 0}));
    }
}
