/*
 * Receives video over UDP and reassembles frames that arrive split into pieces. Each data datagram
 * loses its header and carries five little-endian ints: frame number, piece count, piece index,
 * frame size and offset, followed by payload from byte 20. Pieces are copied into `datas` and
 * marked in `pieceReceived`. When a higher frame number arrives, the previous frame is passed to
 * `videoData` only if every piece arrived and `streamIntact` is set. `frameNumber`, `datas`,
 * `pieceReceived`, `streamIntact` and `result` persist across receives on the single receive
 * thread.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.utils.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class JwlRtpUdpSocket {

    private static final String TAG = JwlRtpUdpSocket.class.getSimpleName();
    private DatagramSocket ds;
    private byte[] buffer;
    private static RtpThread rtpThread;
    private UdpDataCallback callback;

    public JwlRtpUdpSocket(UdpDataCallback callback) throws SocketException {
        ds = new DatagramSocket();

        this.callback = callback;
    }

    public void start() {

        rtpThread = new RtpThread();
        rtpThread.start();
    }

    public void close() {
        if (ds != null) {
            ds.close();
        }
    }

    class RtpThread extends Thread {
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
    int[] pieceReceived;
    int curFrameNo = 0;
    boolean streamIntact = false;

    int oldFrameSize = 0;
    int result = 0;
    int recLength = 0;
    byte[] datas = null;
    private static DatagramPacket dpt;

    private void receive() throws IOException {
        // A fresh buffer is made on each receive, so `buffer.length` used in `isValidPiece` is
        // always `UdpConfig.DataSize`.
        buffer = new byte[UdpConfig.DataSize];
        dpt = new DatagramPacket(buffer, buffer.length);
        ds.receive(dpt);

        recLength = dpt.getLength();
        byte[] data = dpt.getData();

        // A reply whose byte 3 is `COMM` is reported as the fixed `RTP_COMM` marker and is not
        // parsed as video.
        int commI = data[3];
        if (commI == UdpConfig.COMM) {
            callback.commandData(UdpConfig.RTP_COMM.getBytes());

            return;
        }

        // 去掉30字节的包头
        System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, data, 0, data.length - UdpConfig.HEAD_BT_SIZE);

        int frameNo = byteChangeInt(data, 0);
        int pieceSum = byteChangeInt(data, 1);
        int pieceIndex = byteChangeInt(data, 2);
        int frameSize = byteChangeInt(data, 3);// 整帧长度
        int frameOffset = byteChangeInt(data, 4);
        LogHelper.print("JwlRtpSocket ","video data---frameNo = " + frameNo + "--pieceSum = " + pieceSum + "--pieceIndex = " + pieceIndex + "-- frameSize = " + frameSize);

        // Frames older than the current one are dropped; pieces with the same number as the
        // current frame pass through.
        if (!isValidPiece(pieceSum, pieceIndex, frameSize, frameOffset) || frameNo < frameNumber) {
            return;
        }

        // A newer frame number closes out the frame being assembled, before the buffers are
        // replaced.
        if (frameNumber < frameNo) {
            frameNumber = frameNo;

            if (datas != null && pieceReceived != null) {

                if (frameNo - curFrameNo == 1) {
                    streamIntact = true;
                }
                // NAL type 5 is an H.264 IDR slice. It sets `streamIntact`, but the piece check
                // below can still clear it.
                int key = getImportFrame(datas);

                if (key == 5) {
                    streamIntact = true;
                }

                // Any missing piece clears `streamIntact`, so a frame with a gap is never
                // delivered.
                for (int b : pieceReceived) {
                    if (b == 0) {
                        streamIntact = false;
                    }
                }
                if (streamIntact) {
                    callback.videoData(datas);
                }
            }

            // Buffers are sized from the first piece seen for the new frame; later pieces of that
            // frame are copied into these sizes.
            datas = new byte[frameSize];
            pieceReceived = new int[pieceSum];
        }
        try {
            // `result` flips once per instance, so `START_VIDEO` is signalled only for the first
            // accepted piece.
            if (result == 0) {
                result = 1;
                callback.commandData(UdpConfig.START_VIDEO.getBytes());

                LogHelper.print("第一帧------", "UdpConfig.START_VIDEO" + UdpConfig.START_VIDEO.getBytes());
            }

            if (pieceIndex + 1 == pieceSum) {
                // The last piece copies the rest of the frame: with `frameSize` 3000 and
                // `frameOffset` 2800, it copies 200 bytes from `data[20]`.
                System.arraycopy(data, 20, datas, frameOffset, frameSize - frameOffset);
                pieceReceived[pieceIndex] = 1;
                oldFrameSize = frameSize;

                int key = getImportFrame(datas);

                // Type 7 is an H.264 SPS. Only a fully received SPS frame triggers `NALUTYPE` and
                // sets `streamIntact`.
                if (key == 7) {
                    for (int b : pieceReceived) {
                        if (b == 0) {
                            return;
                        }
                    }
                    callback.commandData(UdpConfig.NALUTYPE.getBytes());
                    streamIntact = true;
                }
            } else {
                pieceReceived[pieceIndex] = 1;
                // 50 covers the 30-byte header plus the 20 bytes of fields, so `recLength - 50` is
                // this piece's payload.
                System.arraycopy(data, 20, datas, frameOffset, recLength - 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 每片最多携带 buffer.length - 50 字节，分片数不超过整帧长度
    private boolean isValidPiece(int pieceSum, int pieceIndex, int frameSize, int frameOffset) {
        // Example: with a 1050-byte buffer, each piece holds at most 1000 bytes, so a 3500-byte
        // frame needs `pieceSum` of at least 4. The `long` cast keeps the product from
        // overflowing. `Math.max` lets a 0-byte frame have one piece.
        int maxPiecePayload = buffer.length - 50;
        if (recLength < 50 || frameSize < 0 || pieceSum <= 0 || pieceSum > Math.max(frameSize, 1)) {
            return false;
        }
        if ((long) pieceSum * maxPiecePayload < frameSize) {
            return false;
        }
        return pieceIndex >= 0 && pieceIndex < pieceSum && frameOffset >= 0 && frameOffset <= frameSize;
    }

    private String strComm = "";

    public void sendRtpCommand(int cmd, String deviceId, String clientId) throws IOException {

        // Type 5 marks the rtp mapping, matching the "5:rtp" note in the RTCP socket.
        byte[] bbs = UdpConfig.sendMappingInfo(cmd, 5, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.MAPPPORT);
        LogHelper.print("", "send rtp");
        ds.send(dp);

    }

    private int byteChangeInt(byte[] b, int i) {
        return ((b[i * 4 + 3] & 0xff) << 24) | ((b[i * 4 + 2] & 0xff) << 16)
                | ((b[i * 4 + 1] & 0xff) << 8) | (b[i * 4] & 0xff);
    }

    // 返回第一个起始码 00 00 00 01 之后的 NAL 类型，找不到返回0
    public int getImportFrame(byte[] dds) {

        int key = 0;

        // For arrays shorter than 5 bytes, the first iteration returns 0.
        for (int i = 0; i < dds.length; i++) {
            // Stops before `i + 4` would run past the end of the array.
            if (i > dds.length - 5) {
                return key;
            }

            if (dds[i] == 0 && dds[i + 1] == 0 && dds[i + 2] == 0 && dds[i + 3] == 1) {
                // If the forbidden bit 0x80 is set, the start code is skipped and scanning
                // continues.
                if ((dds[i + 4] & 0x80) == 0) {
                    return dds[i + 4] & 0x1f;
                }
            }

        }

        return key;
    }
}
