/*
 * Runs the app's side of a whole door-lock visit against local servers on ports 8080 (HTTP), 8081
 * (push line) and 8082 (lock setup line). It registers and logs in, gives a new lock its WiFi over
 * WifiTcpSocket, and binds the lock with the serial number and version the lock answers. It then
 * logs onto the push line, rings the doorbell by a plain HTTP request, and reads the incall id
 * from the push. With that id it fetches the incall, drives the UDP call, opens the lock and lists
 * the call logs. Every step waits through Cloud.await, and each step uses ids gathered by the
 * steps before it, so the order cannot change.
 */
package lockexample;

import com.bribevex.android.jwlandroidlib.Cloud;
import com.bribevex.android.jwlandroidlib.bean.BaseBean;
import com.bribevex.android.jwlandroidlib.bean.DevicesBean;
import com.bribevex.android.jwlandroidlib.bean.Incall;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.IncallLogsBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.http.HttpManager;
import com.bribevex.android.jwlandroidlib.init.JwlHttpCore;
import com.bribevex.android.jwlandroidlib.tcp.JwlTcpSocket;
import com.bribevex.android.jwlandroidlib.tcp.TCPSocketCallback;
import com.bribevex.android.jwlandroidlib.tcp.WifiTcpSocket;
import com.bribevex.android.jwlandroidlib.udp.UdpConfig;
import com.bribevex.android.jwlandroidlib.udp.UdpManager;
import com.bribevex.android.jwlandroidlib.udp.inter.CommInter;
import com.bribevex.android.jwlandroidlib.udp.inter.UiUdpDataCallback;
import com.bribevex.android.jwlandroidlib.udpbean.BaseUdpBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.bribevex.android.jwlandroidlib.Cloud.await;
import static com.bribevex.android.jwlandroidlib.Cloud.call;

/**
 * An app's part, run under Robolectric against the stand-ins that the README starts:
 * java stubs/lockcloud/LockCloud.java 8080 8081 8082 123456
 */
@RunWith(RobolectricTestRunner.class)
public class LockExample {
    /**
     * PASSWORD is the account password for register and login; LOCK_PASSWORD is the one
     * udp.openLock sends, and it matches the last argument of the start command above.
     */
    static final String PHONE = "13800000000", PASSWORD = "secret", LOCK_PASSWORD = "123456";

    /** Collects what a TCP line receives. */
    static class Line implements TCPSocketCallback {
        /**
         * Copy-on-write list and volatile flag so the polling loop in await sees what the callback
         * adds, whatever thread delivers it.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        volatile boolean connected;

        public void receive(byte[] data) {
            // Uses the platform charset; each receive call becomes one entry, and run reads
            // entries by index as whole messages.
            received.add(new String(data));
        }

        public void connected() {
            connected = true;
        }

        /**
         * Ignored, so a dropped line shows only as an await running out of time.
         */
        public void disconnect() {
        }
    }

    /** Prints a UDP answer and remembers that it came. */
    static class Printed implements CommInter<BaseUdpBean> {
        final String step;
        /**
         * Set only by complet; erro prints but leaves it false, so run keeps waiting until complet
         * comes.
         */
        volatile boolean done;

        Printed(String step) {
            this.step = step;
        }

        public void getDateComm(BaseUdpBean bean) {
            print(step, bean);
        }

        public void erro(String msg) {
            print(step + " error", msg);
        }

        public void complet() {
            done = true;
        }
    }

    static void print(String step, Object answer) {
        System.out.println("example | " + step + ": " + answer);
    }

    /**
     * Waits through await rather than Thread.sleep so the main looper keeps running its tasks
     * meanwhile; await gives up after 20000 ms, so longer pauses fail.
     */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        await("pause", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void run() throws Exception {
        // Must be set before HttpManager.getInstance so the manager talks to the local HTTP
        // server.
        JwlHttpCore.BASE_URL = "http://127.0.0.1:8080/LockSystem/";
        HttpManager http = HttpManager.getInstance(RuntimeEnvironment.getApplication());

        // A repeated run gets code 409 here; call only fails on an HTTP exception, so login still
        // goes ahead.
        print("register", Cloud.<BaseBean>call(cb -> http.register(PHONE, PASSWORD, "Example", "jwl", cb)));
        UserBean login = call(cb -> http.login(PHONE, PASSWORD, "jwl", cb));
        print("login", login);
        // Every later HTTP call and the push login need both values; a refused login leaves data
        // null and this line throws.
        String userId = login.getData().getUser().getUserId(), token = login.getData().getToken();

        // a new lock: give it the WiFi, it answers its serial number and version
        WifiTcpSocket wifi = WifiTcpSocket.getInstance();
        Line setup = new Line();
        // The callback is set before connecting so the connected event is not missed.
        wifi.setDataCallBack(setup);
        wifi.startTcpConnect("127.0.0.1", 8082);
        await("lock setup", () -> setup.connected);
        // Four digits with leading zeros, e.g. nextInt returning 42 gives "0042"; the same key
        // goes to bindLock and comes back from getIncall for UdpConfig.initEnc.
        String randomKey = String.format("%04d", new Random().nextInt(10000));
        // The four ints are the IP address the lock is given, 127.0.0.1.
        wifi.sendWifiData("HomeWifi", "wifi-password", randomKey, new int[]{127, 0, 0, 1});
        await("lock's answer", () -> !setup.received.isEmpty());
        wifi.close();
        // The lock answers "serial,version"; index 0 feeds bindLock as the serial number and index
        // 1 as the version.
        String[] serialAndVersion = setup.received.get(0).split(",");
        print("lock setup", setup.received.get(0));

        BaseBean bound = call(cb -> http.bindLock(userId, token, serialAndVersion[0], randomKey, "HomeWifi",
                serialAndVersion[1], "Front door", cb));
        print("bindLock", bound);
        print("getDeviceList", Cloud.<DevicesBean>call(cb -> http.getDeviceList(userId, token, cb)));

        JwlTcpSocket push = JwlTcpSocket.getInstance();
        Line pushes = new Line();
        push.setDataCallBack(pushes);
        push.startTcpConnect("127.0.0.1", 8081);
        await("push line", () -> pushes.connected);
        push.sendBgTcpLogin(userId, token);
        // Entry 0 is the login answer; waiting for it first makes the doorbell push entry 1.
        await("push login", () -> !pushes.received.isEmpty());
        print("push login", pushes.received.get(0));

        // the lock's part, not the app's: its doorbell is pressed
        try (Scanner ring = new Scanner(new URL("http://127.0.0.1:8080/lock/ring?serialNumber=" + serialAndVersion[0]).openStream())) {
            // Plays the lock's part with a GET to /lock/ring for this serial and prints the first
            // line of the reply.
            print("doorbell (the lock)", ring.nextLine());
        }
        await("push", () -> pushes.received.size() > 1);
        String pushed = pushes.received.get(1);
        print("push", pushed);
        // The first 16 characters hold the padded message type, so the search for the double space
        // starts at 16; in "JWLLoginRes     7  refused" it finds index 17, and 17 + 2 = 19 starts
        // "refused".
        String incallId = pushed.substring(pushed.indexOf("  ", 16) + 2);
        // Reports the incall id back on the push line, which sets the incall's status to 1.
        push.sendIncallIdToServer(incallId);

        Incall incall = Cloud.<IncallBean>call(cb -> http.getIncall(userId, token, incallId, cb)).getData().getIncall();
        print("getIncall", "deviceId " + incall.getDeviceId() + ", serverIp " + incall.getServerIp()
                + ", ssid " + incall.getSsid() + ", randomKey " + incall.getRandomKey() + ", version " + incall.getDeviceVersion());

        // Loads the static UdpConfig from this incall before the UDP session starts.
        UdpConfig.initEnc(incall.getDeviceVersion(), incall.getRandomKey(), incall.getDeviceId(), incall.getSsid());
        final List<Integer> commands = new CopyOnWriteArrayList<>();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        UdpManager udp = UdpManager.getinstance();
        udp.start(incall.getDeviceId(), PHONE, incallId, incall.getServerIp(), new UiUdpDataCallback() {
            public void commandData(int cmd) {
                commands.add(cmd);
            }

            public void videoData(byte[] bytes) {
                frames.add(bytes);
            }

            public void audioData(byte[] bytes) {
            }
        });
        // The first command code means the call is up.
        await("call", () -> !commands.isEmpty());
        print("call", "commandData(" + commands.get(0) + ")");
        await("video", () -> frames.size() >= 5);
        for (int i = 0; i < 5; i++) {
            // Byte 4 follows a four-byte H.264 start code, and its low five bits are the NAL unit
            // type, e.g. 0x67 & 0x1F = 7; a frame shorter than five bytes would throw here.
            print("video frame " + (i + 1), frames.get(i).length + " bytes, NAL type " + (frames.get(i)[4] & 0x1F));
        }
        pause(1000);

        Printed opened = new Printed("openLock");
        udp.openLock(LOCK_PASSWORD, opened);
        // Each UDP step ends only when its Printed callback gets complet.
        await("open", () -> opened.done);
        Printed tornDown = new Printed("tearDown");
        udp.tearDown(tornDown);
        await("tear down", () -> tornDown.done);
        // The UDP session closes before the push line, the reverse of the order they opened in.
        udp.close();
        push.close();

        // The wide date range takes in every log, including the one this call just made.
        print("incallLogs", Cloud.<IncallLogsBean>call(cb -> http.incallLogs(userId, token, 0, 1,
                "2000-01-01 00:00:00", "2999-12-31 23:59:59", cb)).getData());
    }
}
