/*
 * Drives the push line (JwlTcpSocket) and the lock setup line (WifiTcpSocket) against the Cloud
 * server and against a port with nothing listening. Line records what each socket reports,
 * including whether disconnect ran on the main looper. Some tests send before connecting, so the
 * sockets must hold that data until connected and send it then. Each test waits through
 * Cloud.await, so main-looper callbacks run.
 */
package com.bribevex.android.jwlandroidlib.tcp;

import android.os.Looper;

import com.bribevex.android.jwlandroidlib.Cloud;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lockcloud.LockCloud;

import static com.bribevex.android.jwlandroidlib.Cloud.await;
import static com.bribevex.android.jwlandroidlib.Cloud.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TcpSocketsTest {

    static class Line implements TCPSocketCallback {
        final List<String> received = new CopyOnWriteArrayList<>();
        /**
         * Volatile because await polls these while callbacks set them.
         */
        volatile boolean connected, disconnected, disconnectedOnMainThread;

        @Override
        public void receive(byte[] data) {
            received.add(new String(data));
        }

        @Override
        public void connected() {
            connected = true;
        }

        @Override
        public void disconnect() {
            // Both connection-failure tests require disconnect to arrive on the main looper.
            disconnectedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            disconnected = true;
        }

        /**
         * Throws IndexOutOfBoundsException if nothing was received yet.
         */
        String last() {
            return received.get(received.size() - 1);
        }
    }

    /**
     * Closing the socket frees the port, so a connect there is refused unless another program
     * takes it meanwhile.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @Test
    public void pushLineBringsTheDoorbell() throws Exception {
        LockCloud cloud = Cloud.get();
        HttpManager http = Cloud.http();
        UserBean.Data user = Cloud.login(http);
        String userId = user.getUser().getUserId(), token = user.getToken();
        // A bound serial is needed for ring to make an incall for this account.
        assertEquals(200, code(cb -> http.bindLock(userId, token, "SN-TCP-1", "k9x2", "HomeWifi", "V1.0", "Door", cb)));

        JwlTcpSocket push = JwlTcpSocket.getInstance();
        Line line = new Line();
        push.setDataCallBack(line);
        push.startTcpConnect("127.0.0.1", cloud.pushPort);
        await("connected", () -> line.connected);
        push.sendBgTcpLogin(userId, token);
        // The login answer comes first, so after the ring the push is entry 2.
        await("login answer", () -> !line.received.isEmpty());

        String incallId = cloud.ring("SN-TCP-1");
        await("push", () -> line.received.size() == 2);
        String pushed = line.last();
        // The first 16 characters are the padded message type.
        assertEquals("JWLIncall", pushed.substring(0, 16).trim());
        assertEquals(incallId, pushed.substring(pushed.indexOf("  ", 16) + 2));

        push.sendIncallIdToServer(incallId);
        // Each await pass makes a full HTTP call until the reported id sets the status to 1.
        await("answered incall", () -> Cloud.<IncallBean>call(cb -> http.getIncall(userId, token, incallId, cb))
                .getData().getIncall().getStatus() == 1);
        push.close();
    }

    @Test
    public void pushLineToNothingDisconnects() throws Exception {
        JwlTcpSocket push = JwlTcpSocket.getInstance();
        Line line = new Line();
        push.setDataCallBack(line);
        push.startTcpConnect("127.0.0.1", freePort());
        await("disconnect", () -> line.disconnected);
        assertTrue(line.disconnectedOnMainThread);
    }

    @Test
    public void aLoginQueuedBeforeConnectingIsSentAndARefusalEndsTheLine() throws Exception {
        LockCloud cloud = Cloud.get();
        JwlTcpSocket push = JwlTcpSocket.getInstance();
        Line line = new Line();
        push.setDataCallBack(line);
        // Sent before connecting: the login waits and goes out once connected, and the bad token
        // makes the server answer a refusal and end the line.
        push.sendBgTcpLogin("10001", "not-a-token");
        push.startTcpConnect("127.0.0.1", cloud.pushPort);
        await("disconnect", () -> line.disconnected);
        // The refusal is the last thing received before disconnect.
        assertEquals("JWLLoginRes     7  refused", line.last());
    }

    @Test
    public void newLockGetsItsWifi() throws Exception {
        LockCloud cloud = Cloud.get();
        WifiTcpSocket wifi = WifiTcpSocket.getInstance();
        Line line = new Line();
        wifi.setDataCallBack(line);
        wifi.startTcpConnect("127.0.0.1", cloud.setupPort);
        await("connected", () -> line.connected);
        wifi.sendWifiData("HomeWifi", "wifi-pass", "k9x2", new int[]{127, 0, 0, 1});
        await("the lock's answer", () -> !line.received.isEmpty());

        // The server records each setup; the first four values are what sendWifiData sent, with
        // the IP array joined as dotted text.
        String[] setup = cloud.setups.get(cloud.setups.size() - 1);
        assertArrayEquals(new String[]{"HomeWifi", "wifi-pass", "k9x2", "127.0.0.1"}, java.util.Arrays.copyOf(setup, 4));
        // The lock answers the fifth recorded value and "V1.0" joined by a comma, the form
        // LockExample splits.
        assertEquals(setup[4] + "," + "V1.0", line.last());
        wifi.close();
    }

    @Test
    public void wifiSetupToNothingDisconnects() throws Exception {
        WifiTcpSocket wifi = WifiTcpSocket.getInstance();
        Line line = new Line();
        wifi.setDataCallBack(line);
        wifi.startTcpConnect("127.0.0.1", freePort());
        await("disconnect", () -> line.disconnected);
        assertTrue(line.disconnectedOnMainThread);
    }

    @Test
    public void wifiDataQueuedBeforeConnectingIsSentAndTheLockEndsTheLine() throws Exception {
        LockCloud cloud = Cloud.get();
        WifiTcpSocket wifi = WifiTcpSocket.getInstance();
        Line line = new Line();
        wifi.setDataCallBack(line);
        // Queued before connecting like the login above; the lock answers, then closes the line.
        wifi.sendWifiData("HomeWifi", "wifi-pass", "k9x2", new int[]{127, 0, 0, 1});
        wifi.startTcpConnect("127.0.0.1", cloud.setupPort);
        await("disconnect", () -> line.disconnected);
        assertTrue(line.last().endsWith(",V1.0"));
    }
}
