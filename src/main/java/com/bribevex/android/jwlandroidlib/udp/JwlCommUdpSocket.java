/*
 * Opens a UDP command channel on an ephemeral local port and reads replies on a background thread.
 * Sends and receives share that one socket, so the server's replies come back to the port the
 * commands left from. `start()` launches a thread that keeps receiving while `UdpConfig.udpRunBoo`
 * is true and the socket is open. It hands each datagram, trimmed to its real length, to
 * `callback.commandData`. Every send method builds a payload with a `UdpConfig` builder, passes it
 * through `getNewBts` with `UdpConfig.COMM` and the device id, and sends it to
 * `UdpConfig.HOST:PORT`. `close()` ends the receive loop.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.utils.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class JwlCommUdpSocket {

    public static final String TAG = JwlCommUdpSocket.class.getSimpleName();
    private DatagramSocket ds;
    /**
     * Reused by every receive, so a datagram longer than `UdpConfig.DataSize` is cut to the buffer
     * length by `DatagramSocket`.
     */
    private byte[] buffer = new byte[UdpConfig.DataSize];
    /**
     * Static, so a later `start()` on any instance replaces this reference, while the earlier
     * thread keeps running until its own loop condition fails.
     */
    private static CommThread commThread;
    private UdpDataCallback callback;

    public JwlCommUdpSocket(UdpDataCallback callback) throws SocketException {
        ds = new DatagramSocket();

        this.callback = callback;
    }

    /**
     * Call once after construction; a second call starts another thread that reads from the same
     * socket.
     */
    public void start(){
        commThread = new CommThread();
        commThread.start();
    }

    class CommThread extends Thread {
        public void run() {
            super.run();

            // Clearing `udpRunBoo` only takes effect after the blocked `receive` returns.
            // `close()` makes the pending `receive` throw a `SocketException`, which is printed,
            // and then `isClosed()` ends the loop.
            while (UdpConfig.udpRunBoo && !ds.isClosed()) {
                try {
                    receive();
                } catch (IOException e) {
                    // Errors do not stop the loop, so a failing receive on an open socket is
                    // simply retried.
                    e.printStackTrace();
                }
            }
        }
    }

    int recLength = 0;

    private void receive() throws IOException {
        LogHelper.print(this, "JwlCommUdpSocket_____comm....receive");
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        ds.receive(dp);

        // Kept as a field, and overwritten by each datagram.
        recLength = dp.getLength();
        byte[] data = dp.getData();

        // Copies only the bytes received: a 12-byte reply in the shared buffer yields a 12-byte
        // array. The copy is needed because the next receive overwrites `buffer`, and the callback
        // may keep the array.
        byte[] resData = new byte[recLength];
        System.arraycopy(data, 0, resData, 0, resData.length);
        // Runs on the receive thread, so a slow callback delays reading the next datagram.
        callback.commandData(resData);
    }

    /**
     * Closing releases the port and unblocks the receive thread, which then exits its loop.
     */
    public void close(){
        if (ds != null){
            ds.close();
        }
    }

    /**
     * Every send method uses the same three steps: build, wrap with `COMM` and `deviceId`, send.
     * `InetAddress.getByName` resolves `HOST` on every call and throws `UnknownHostException`, an
     * `IOException`, when it cannot be resolved. A send runs on the caller's thread, not the
     * receive thread.
     */
    public void sendAskVideo(int cmd, String deviceId, String clientId, String incallId) throws IOException {

        byte[] bbs = UdpConfig.sendAskVideo(cmd, deviceId, clientId, incallId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendAskSwitch(int cmd, String deviceId, String clientId) throws IOException {

        byte[] bbs = UdpConfig.sendAskSwitchVideo(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendAskAlive(int cmd, String deviceId, String clientId) throws IOException {

        byte[] bbs = UdpConfig.sendAliveVideo(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    /**
     * `phoneType` is passed only to the builder; the wrapping and destination are the same as for
     * the other commands.
     */
    public void sendNaluFrame(int cmd, int phoneType, String deviceId, String clientId) throws IOException {

        byte[] bbs = UdpConfig.sendNaluFrame(cmd, phoneType, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    /**
     * `lockKey` and `lockValue` go to the builder unchanged; no range is checked here.
     */
    public void sendSetLockParameter(int cmd, int lockKey, int lockValue, String deviceId, String clientId) throws IOException {

        byte[] bbs = UdpConfig.sendSetLockParameter(cmd, lockKey, lockValue, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendGetLockParameter(int cmd, String deviceId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendGetLockParameter(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendTearDown(int cmd, String deviceId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendTearDown(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendAddLockUser(int cmd, String deviceId, int userType, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendAddLockUser(cmd, deviceId, userType, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    /**
     * `userId` and `userType` are passed to the builder in that order, which differs from
     * `sendAddLockUser`'s argument order.
     */
    public void sendAddLockUserType(int cmd, String deviceId, int userId, int userType, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendAddLockUserType(cmd, deviceId, userId, userType, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendDeleteLockUser(int cmd, String deviceId, int userId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendDeleteLockUser(cmd, deviceId, userId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendDeleteLockUserOneKeyType(int cmd, String deviceId, int keyType, int keyValue, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendDeleteLockUserOneKeyType(cmd, deviceId, keyType, keyValue, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendCancelInputAddUser(int cmd, String deviceId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendCancelInputAddUser(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    public void sendQueryAllLockUsers(int cmd, String deviceId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.sendQueryAllLockUsers(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    /**
     * `pwd` is handed to the builder as given and sent in the datagram that `getNewBts` produces.
     */
    public void openLock(int cmd, String deviceId, String clientId, String pwd) throws IOException {
        byte[] bbs = UdpConfig.sendOpenLock(cmd, deviceId, clientId, pwd);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }

    /**
     * Any answer arrives through the receive thread via `commandData`, not as a return value.
     */
    public void verifyAdmin(int cmd, String deviceId, String clientId) throws IOException {
        byte[] bbs = UdpConfig.verifyAdmin(cmd, deviceId, clientId);
        bbs = UdpConfig.getNewBts(bbs, UdpConfig.COMM, deviceId);
        DatagramPacket dp = new DatagramPacket(bbs, bbs.length, InetAddress.getByName(UdpConfig.HOST), UdpConfig.PORT);
        ds.send(dp);
    }
}
