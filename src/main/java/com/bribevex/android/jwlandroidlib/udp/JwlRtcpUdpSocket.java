/*
 * Carries outgoing audio and incoming RTCP-port traffic over one ephemeral-port UDP socket. A
 * background thread started by `start()` receives datagrams while `UdpConfig.udpRunBoo` holds and
 * the socket is open. A datagram whose fourth byte equals `UdpConfig.COMM` is reported as the
 * fixed `RTCP_COMM` marker. Other datagrams lose their `HEAD_BT_SIZE` header and are passed to
 * `audioData`. Outgoing mapping commands and audio go to `UdpConfig.MAPPPORT`.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.utils.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * 发送声音和接收RTCP udp数据
 */
public class JwlRtcpUdpSocket{

    public static final String TAG = JwlRtcpUdpSocket.class.getSimpleName();
    private DatagramSocket ds;
    private byte[] buffer = new byte[2048];

    private static RtcpThread rtcpThread;
    private UdpDataCallback callback;
    private String strComm;
    private byte[] datas;

    public JwlRtcpUdpSocket(UdpDataCallback callback) throws SocketException {

        ds = new DatagramSocket();
        this.callback = callback;
    }

    public void start() {
        rtcpThread = new RtcpThread();
        rtcpThread.start();
    }

    class RtcpThread extends Thread {
        public void run() {
            super.run();

            while (UdpConfig.udpRunBoo && !ds.isClosed()) {
                try {
                    receive();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    int frameNumber = 0;
    int recLength = 0;
    byte[] data = null;

    private void receive() throws IOException {
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        ds.receive(dp);

        recLength = dp.getLength();
        byte[] data = dp.getData();

        // Byte 3 tells a command reply apart from audio. For a reply, the callback gets the bytes
        // of the constant string, not the packet's contents.
        int commI = data[3];
        if (commI == UdpConfig.COMM) {
            callback.commandData(UdpConfig.RTCP_COMM.getBytes());
            return;
        }

        // Drops datagrams too short to hold a header, which would otherwise give a negative array
        // size.
        if (recLength < UdpConfig.HEAD_BT_SIZE) {
            return;
        }

        // Keeps only the payload after the header, so `resData` is `recLength - HEAD_BT_SIZE`
        // bytes long.
        byte[] resData = new byte[recLength - UdpConfig.HEAD_BT_SIZE];
        System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, resData, 0, resData.length);
        callback.audioData(resData);
    }

    /**
     * Reads the `i`-th 4-byte little-endian word: bytes `01 00 00 00` at offset `4*i` give 1.
     */
    private int byteChangeInt(byte[] b, int i) {
        return ((b[i * 4+3] & 0xff) << 24) | ((b[i * 4+2] & 0xff) << 16)
                | ((b[i * 4+1] & 0xff) << 8) | (b[i * 4] & 0xff);
    }

    public void sendCommand(String host, int port, byte[] bytes) throws IOException {
        ds.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
    }

    /**
     * 发送命令  6：rtcp     5:rtp
     */
    public void sendRtcpCommand(int cmd, String deviceId, String clientId) throws IOException {

        // Type 6 marks the rtcp mapping, as the doc comment states. It is sent to `MAPPPORT`, not
        // `PORT`.
        byte[] bbs = UdpConfig.sendMappingInfo(cmd, 6, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        System.out.println(Arrays.toString(bbs));
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.MAPPPORT);
        LogHelper.print("", "send rtcp");
        ds.send(dp);
    }

    /**
     * Static, so it is shared by all instances.
     */
    private static DatagramPacket dpt;

    public void sendAudioData(byte[] bytes, String deviceId) throws IOException {

        // Audio is wrapped with `UdpConfig.AUDIO` instead of `COMM` before sending.
        byte[] bts = UdpConfig.getNewBts(bytes, UdpConfig.AUDIO, deviceId);
        dpt = new DatagramPacket(bts, bts.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.MAPPPORT);
        ds.send(dpt);
    }

    public void close() {
        if (ds != null) {
            ds.close();
        }
    }
}
