/*
 * Checks each HttpManager endpoint against the shared Cloud server. logIn gives every test a new
 * account, so bound locks, device users and call logs start empty for it. Server refusals (401,
 * 403, 404, 409) arrive as the bean's code, not as exceptions, and the tests assert those codes.
 * bind binds a lock and returns the newest device id for the calls that need it.
 */
package com.bribevex.android.jwlandroidlib.http;

import com.bribevex.android.jwlandroidlib.Cloud;
import com.bribevex.android.jwlandroidlib.bean.Device;
import com.bribevex.android.jwlandroidlib.bean.DeviceBean;
import com.bribevex.android.jwlandroidlib.bean.DeviceUser;
import com.bribevex.android.jwlandroidlib.bean.DeviceUsersBean;
import com.bribevex.android.jwlandroidlib.bean.DevicesBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardsBean;
import com.bribevex.android.jwlandroidlib.bean.Incall;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.IncallLog;
import com.bribevex.android.jwlandroidlib.bean.IncallLogsBean;
import com.bribevex.android.jwlandroidlib.bean.IpBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.init.JwlHttpCore;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

import static com.bribevex.android.jwlandroidlib.Cloud.call;
import static com.bribevex.android.jwlandroidlib.Cloud.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpManager http;
    private String userId, token, phone;

    @Before
    public void logIn() throws Exception {
        // Called to start the server and set BASE_URL; the manager the tests use comes from
        // getInstance below.
        Cloud.http();
        http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
        UserBean.Data user = Cloud.login(http);
        userId = user.getUser().getUserId();
        token = user.getToken();
        phone = user.getUser().getPhoneNumber();
    }

    /**
     * Binds with random key "r4nd", SSID "HomeWifi" and version "V1.0", the values incomingCall
     * later expects back from getIncall.
     */
    private String bind(String serialNumber) {
        assertEquals(200, code(cb -> http.bindLock(userId, token, serialNumber, "r4nd", "HomeWifi", "V1.0", "Front door", cb)));
        List<Device> devices = Cloud.<DevicesBean>call(cb -> http.getDeviceList(userId, token, cb)).getData().getDevices();
        // Takes the last device; with a fresh account per test, that is the one just bound.
        return devices.get(devices.size() - 1).getDevice().getDeviceId();
    }

    @Test
    public void account() {
        // Registering this account's phone again gives 409, and a wrong password gives 403 in the
        // login answer's code.
        assertEquals(409, code(cb -> http.register(phone, "other", "other", "jwl", cb)));
        assertEquals(403, Cloud.<UserBean>call(cb -> http.login(phone, "wrong", "jwl", cb)).getCode());

        // After logout the old token is refused with 401.
        assertEquals(200, code(cb -> http.logout(userId, token, cb)));
        DevicesBean refused = call(cb -> http.getDeviceList(userId, token, cb));
        assertEquals(401, refused.getCode());
    }

    @Test
    public void bindingAndLocks() {
        String deviceId = bind("SN-HTTP-1");
        assertEquals(16, deviceId.length());
        // bindDeviceIsOk gives 200 for a bound serial and 404 for an unknown one.
        assertEquals(200, code(cb -> http.bindDeviceIsOk(userId, token, "SN-HTTP-1", cb)));
        assertEquals(404, code(cb -> http.bindDeviceIsOk(userId, token, "SN-NOT-BOUND", cb)));

        assertEquals(200, code(cb -> http.updateDeviceName(userId, token, deviceId, "Back door", cb)));
        Device device = Cloud.<DeviceBean>call(cb -> http.getDevice(userId, token, deviceId, cb)).getData().getDevice();
        assertEquals("Back door", device.getDevice().getDeviceName());
        assertEquals("SN-HTTP-1", device.getDevice().getSerialNumber());
        assertEquals("r4nd", device.getDevice().getRandomKey());
        // The account that bound the lock is recorded as its DeviceUserManager.
        assertEquals(userId, device.getDeviceUserManager());

        assertEquals(200, code(cb -> http.deleteDevice(userId, token, deviceId, cb)));
        assertTrue(Cloud.<DevicesBean>call(cb -> http.getDeviceList(userId, token, cb)).getData().getDevices().isEmpty());
        // After deletion the list is empty and getDevice answers 404.
        assertEquals(404, Cloud.<DeviceBean>call(cb -> http.getDevice(userId, token, deviceId, cb)).getCode());
    }

    @Test
    public void usersOfALock() {
        String deviceId = bind("SN-HTTP-2");
        UserBean.Data other = Cloud.login(http);
        String otherPhone = other.getUser().getPhoneNumber();

        assertEquals(200, code(cb -> http.addDeviceUserSingle(userId, token, deviceId, otherPhone, cb)));
        // Adding by an unregistered phone gives 404; the list holds the owner first, then the
        // added user.
        assertEquals(404, code(cb -> http.addDeviceUserSingle(userId, token, deviceId, "10000000000", cb)));
        List<DeviceUser> users = Cloud.<DeviceUsersBean>call(cb -> http.getDeviceUserList(userId, token, deviceId, cb)).getData().getDeviceUsers();
        assertEquals(2, users.size());
        assertEquals(otherPhone, users.get(1).getUser().getPhoneNumber());

        String otherId = other.getUser().getUserId();
        // Removal goes by user id, not phone, and leaves only the owner.
        assertEquals(200, code(cb -> http.delDeviceUser(userId, token, deviceId, otherId, cb)));
        assertEquals(1, Cloud.<DeviceUsersBean>call(cb -> http.getDeviceUserList(userId, token, deviceId, cb)).getData().getDeviceUsers().size());

        // JSON without a user list must still convert and print, so toString handles a null list.
        String noList = "{\"code\":200,\"data\":{\"deviceId\":\"" + deviceId + "\"}}";
        assertTrue(new Gson().fromJson(noList, DeviceUsersBean.class).toString().contains("Datas{ "));
    }

    @Test
    public void incomingCall() throws Exception {
        String deviceId = bind("SN-HTTP-3");
        // ring returns the new incall's id.
        String incallId = Cloud.get().ring("SN-HTTP-3");

        Incall incall = Cloud.<IncallBean>call(cb -> http.getIncall(userId, token, incallId, cb)).getData().getIncall();
        assertEquals(deviceId, incall.getDeviceId());
        assertEquals("SN-HTTP-3", incall.getDeviceSerialNumber());
        assertEquals("r4nd", incall.getRandomKey());
        assertEquals("HomeWifi", incall.getSsid());
        assertEquals("V1.0", incall.getDeviceVersion());
        // The incall carries the values bind sent, and the server IP is the local address.
        assertEquals("127.0.0.1", incall.getServerIp());

        assertEquals(200, code(cb -> http.openLock(userId, token, incallId, cb)));
        List<IncallLog> logs = Cloud.<IncallLogsBean>call(cb -> http.incallLogs(userId, token, 0, 1, "2000-01-01 00:00:00", "2999-12-31 23:59:59", cb)).getData().getIncallLogs();
        // Ringing and then opening give two logs, with open-lock types 4 and 0 in that order.
        assertEquals(2, logs.size());
        assertEquals(4, logs.get(0).getOpenLockType());
        assertEquals(0, logs.get(1).getOpenLockType());
        // A range ending early in 2000 holds none of today's logs.
        assertTrue(Cloud.<IncallLogsBean>call(cb -> http.incallLogs(userId, token, 0, 1, "2000-01-01 00:00:00", "2000-01-02 00:00:00", cb)).getData().getIncallLogs().isEmpty());

        long first = logs.get(0).getLogId();
        // Deletes by log id and device id; repeating it gives 404, so the log is really gone.
        assertEquals(200, code(cb -> http.deleteIncallLogs(userId, token, first, deviceId, cb)));
        logs = Cloud.<IncallLogsBean>call(cb -> http.incallLogs(userId, token, 0, 1, "2000-01-01 00:00:00", "2999-12-31 23:59:59", cb)).getData().getIncallLogs();
        assertEquals(1, logs.size());
        assertEquals(404, code(cb -> http.deleteIncallLogs(userId, token, first, deviceId, cb)));
    }

    @Test
    public void voipServer() {
        // Only userId is sent, no token.
        IpBean ip = call(cb -> http.getVoipServer(userId, cb));
        assertEquals("127.0.0.1", ip.getData().getVoipServerIp());
    }

    @Test
    public void fingerprintsPasswordsAndCards() {
        String deviceId = bind("SN-HTTP-4");
        // The caller is also the target user; of the seven values, 6 lands in passwordNumber, as
        // the check below shows.
        assertEquals(200, code(cb -> http.updateFpPwCard(userId, token, deviceId, userId, 1, 2, 3, 4, 5, 6, 7, cb)));
        assertEquals(1, Cloud.<FpPwdCardsBean>call(cb -> http.getFpPwCardList(userId, token, deviceId, 0, cb)).getData().getFpPwCardList().size());
        FpPwdCardBean own = call(cb -> http.getFpPwCard(userId, token, deviceId, 0, cb));
        assertNotNull(own.getData().getFpPwCard());
        String card = new Gson().toJson(own.getData().getFpPwCard());
        // userId is unquoted in the card's JSON, so it is a number there; the JSON is the failure
        // message.
        assertTrue(card, card.contains("\"userId\":" + userId) && card.contains("\"passwordNumber\":6"));

        // Takes the user id as an int, so a non-numeric id would throw NumberFormatException here.
        assertEquals(200, code(cb -> http.deleteFpPwCard(userId, token, deviceId, Integer.parseInt(userId), cb)));
        assertTrue(Cloud.<FpPwdCardsBean>call(cb -> http.getFpPwCardList(userId, token, deviceId, 0, cb)).getData().getFpPwCardList().isEmpty());
        assertEquals(404, Cloud.<FpPwdCardBean>call(cb -> http.getFpPwCard(userId, token, deviceId, 0, cb)).getCode());
    }

    @Test
    public void clientReport() {
        assertEquals(200, code(cb -> http.androidClient("1.0.0", userId, "client-1", "15", token, cb)));
        // The same report with a wrong token is refused with 401.
        assertEquals(401, code(cb -> http.androidClient("1.0.0", userId, "client-1", "15", "bad-token", cb)));
    }

    @Test
    public void nothingListening() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that nothing listens on when the
        // manager connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        JwlHttpCore.BASE_URL = "http://127.0.0.1:" + port + "/LockSystem/";
        // A fresh manager built after BASE_URL changes, so it uses the dead URL.
        HttpManager dead = HttpManager.Utils.createManager(RuntimeEnvironment.getApplication());
        Cloud.Answer<DevicesBean> answer = new Cloud.Answer<>();
        dead.getDeviceList(userId, token, answer);
        // Cloud.call would fail on the exception, so the Answer is polled directly; a refused
        // connection reaches httpException and never complet.
        Cloud.await("httpException", () -> answer.failed);
        assertFalse(answer.completed);
    }
}
