package com.bribevex.android.jwlandroidlib.udp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.bribevex.android.jwlandroidlib.Cloud.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The call's sockets against a lock server played here, on a loopback address of its own. */
@RunWith(RobolectricTestRunner.class)
public class UdpSocketsTest {
    private static final String LOCK = "a1b2c3d4e5f6a7b8";
    private DatagramSocket server;

    static class Received implements UdpDataCallback {
        final List<String> commands = new CopyOnWriteArrayList<>();
        final List<byte[]> video = new CopyOnWriteArrayList<>();

        @Override
        public void commandData(byte[] bytes) {
            commands.add(new String(bytes));
        }

        @Override
        public void videoData(byte[] bytes) {
            video.add(bytes);
        }

        @Override
        public void audioData(byte[] bytes) {
        }
    }

    @Before
    public void lockServer() {
        UdpConfig.HOST = "127.0.0.2";
        UdpConfig.udpRunBoo = true;
    }

    @After
    public void close() {
        UdpConfig.udpRunBoo = false;
        server.close();
    }

    /** Where the app's socket is, from the first packet that it sends to the server's port. */
    private SocketAddress app() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        server.receive(packet);
        return packet.getSocketAddress();
    }

    private static byte[] frame(int nalType, int fill, int size) {
        byte[] frame = new byte[size];
        Arrays.fill(frame, (byte) fill);
        frame[0] = frame[1] = frame[2] = 0;
        frame[3] = 1;
        frame[4] = (byte) nalType;
        return frame;
    }

    /** One piece of 10 bytes of a frame, as the lock sends it on RTP. */
    private void piece(SocketAddress app, int frameNo, byte[] frame, int index) throws Exception {
        int[] fields = {frameNo, frame.length / 10, index, frame.length, index * 10};
        byte[] body = new byte[30];
        for (int k = 0; k < 5; k++) {
            for (int b = 0; b < 4; b++) {
                body[k * 4 + b] = (byte) (fields[k] >> (8 * b));
            }
        }
        System.arraycopy(frame, index * 10, body, 20, 10);
        byte[] packet = UdpConfig.getNewBts(body, 2, LOCK);
        server.send(new DatagramPacket(packet, packet.length, app));
    }

    @Test
    public void aLatePieceOfAnOlderFrameStaysOutOfTheNewer() throws Exception {
        server = new DatagramSocket(9503, InetAddress.getByName(UdpConfig.HOST));
        Received received = new Received();
        JwlRtpUdpSocket rtp = new JwlRtpUdpSocket(received);
        rtp.start();
        rtp.sendRtpCommand(2, LOCK, "13800000001");
        SocketAddress app = app();

        byte[] sps = frame(0x67, 1, 10), older = frame(0x41, 2, 20), idr = frame(0x65, 3, 20);
        piece(app, 1, sps, 0);
        piece(app, 2, older, 0);
        piece(app, 3, idr, 0);
        piece(app, 3, idr, 1);
        piece(app, 2, older, 1);
        piece(app, 4, sps, 0);
        await("video", () -> received.video.size() == 2);
        assertArrayEquals(idr, received.video.get(1));
        rtp.close();
    }

    @Test
    public void closingOneSocketEndsItsThreadAndLeavesTheOther() throws Exception {
        server = new DatagramSocket(9502, InetAddress.getByName(UdpConfig.HOST));
        Received first = new Received(), second = new Received();
        JwlCommUdpSocket closed = new JwlCommUdpSocket(first), open = new JwlCommUdpSocket(second);
        closed.start();
        open.start();
        closed.close();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof JwlCommUdpSocket.CommThread) {
                thread.join(1000);
            }
        }
        long threads = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof JwlCommUdpSocket.CommThread && thread.isAlive()).count();
        assertEquals(1, threads);

        open.sendAskAlive(31, LOCK, "13800000001");
        byte[] answer = "rtp_comm".getBytes();
        server.send(new DatagramPacket(answer, answer.length, app()));
        await("answer", () -> !second.commands.isEmpty());
        assertEquals("rtp_comm", second.commands.get(0));
        assertTrue(first.commands.isEmpty());
        open.close();
    }
}
