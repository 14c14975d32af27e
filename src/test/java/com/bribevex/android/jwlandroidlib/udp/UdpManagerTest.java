package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.Cloud;
import com.bribevex.android.jwlandroidlib.bean.Incall;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.http.HttpManager;
import com.bribevex.android.jwlandroidlib.udp.inter.CommInter;
import com.bribevex.android.jwlandroidlib.udp.inter.UiUdpDataCallback;
import com.bribevex.android.jwlandroidlib.udpbean.BaseUdpBean;
import com.bribevex.android.jwlandroidlib.udpbean.LockParameter;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUserBean;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUsersBean;
import com.bribevex.android.jwlandroidlib.udpbean.UdpUser;
import com.bribevex.android.jwlandroidlib.udpbean.UdpUserOneKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import lockcloud.LockCloud;

import static com.bribevex.android.jwlandroidlib.Cloud.await;
import static com.bribevex.android.jwlandroidlib.Cloud.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UdpManagerTest {
    private static final AtomicInteger LOCKS = new AtomicInteger();

    static class Ui implements UiUdpDataCallback {
        final List<Integer> commands = new CopyOnWriteArrayList<>();
        final List<byte[]> video = new CopyOnWriteArrayList<>(), audio = new CopyOnWriteArrayList<>();

        @Override
        public void commandData(int cmd) {
            commands.add(cmd);
        }

        @Override
        public void videoData(byte[] bytes) {
            video.add(bytes);
        }

        @Override
        public void audioData(byte[] bytes) {
            audio.add(bytes);
        }
    }

    static class Comm implements CommInter<BaseUdpBean> {
        volatile BaseUdpBean bean;
        volatile String erro;
        volatile boolean completed;

        @Override
        public void getDateComm(BaseUdpBean bean) {
            this.bean = bean;
        }

        @Override
        public void erro(String msg) {
            erro = msg;
        }

        @Override
        public void complet() {
            completed = true;
        }
    }

    private LockCloud cloud;
    private UdpManager udp;
    private final Ui ui = new Ui();

    /** As an app: a bound lock rings, getIncall gives its values, and the call starts at its server. */
    private void call() throws Exception {
        call("HomeWifi");
    }

    private void call(String ssid) throws Exception {
        cloud = Cloud.get();
        HttpManager http = Cloud.http();
        UserBean.Data user = Cloud.login(http);
        String userId = user.getUser().getUserId(), token = user.getToken(), serial = "SN-UDP-" + LOCKS.incrementAndGet();
        assertEquals(200, code(cb -> http.bindLock(userId, token, serial, "k9x2", ssid, "V1.0", "Door", cb)));
        String incallId = cloud.ring(serial);
        Incall incall = Cloud.<IncallBean>call(cb -> http.getIncall(userId, token, incallId, cb)).getData().getIncall();

        UdpConfig.initEnc(incall.getDeviceVersion(), incall.getRandomKey(), incall.getDeviceId(), incall.getSsid());
        int nalu = cloud.naluFrames;
        udp = UdpManager.getinstance();
        udp.start(incall.getDeviceId(), user.getUser().getPhoneNumber(), incallId, incall.getServerIp(), ui);
        await("call", () -> ui.commands.contains(200));
        await("NALU frame command", () -> cloud.naluFrames > nalu);
        Thread.sleep(100);
    }

    private static BaseUdpBean run(Consumer<CommInter<BaseUdpBean>> job) {
        Comm comm = new Comm();
        job.accept(comm);
        await("answer", () -> comm.completed);
        assertNull(comm.erro);
        return comm.bean;
    }

    @After
    public void close() throws Exception {
        if (udp != null) {
            udp.close();
            // the next call starts once this one's threads have ended, as an app's next call does
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof UdpManager.ResendThread || thread instanceof UdpManager.AliveThread) {
                    thread.join(5000);
                }
            }
        }
    }

    @Test
    public void callBringsVideoAndAudioBothWays() throws Exception {
        call();
        await("video", () -> ui.video.size() >= 5);
        assertEquals(Arrays.asList(24, 2600, 400, 1200, 500), Arrays.asList(ui.video.get(0).length,
                ui.video.get(1).length, ui.video.get(2).length, ui.video.get(3).length, ui.video.get(4).length));
        assertEquals(0x67, ui.video.get(0)[4]);
        assertEquals(0x65, ui.video.get(1)[4]);
        await("audio", () -> !ui.audio.isEmpty());
        assertEquals(320, ui.audio.get(0).length);

        byte[] voice = "the app's voice".getBytes();
        udp.sendAudio(voice);
        await("audio at the lock", () -> cloud.audioIn.stream().anyMatch(a -> Arrays.equals(a, voice)));
    }

    @Test
    public void callToAnUnknownLockTimesOut() throws Exception {
        UdpConfig.initEnc("V1.0", "k9x2", "0000000000000000", "HomeWifi");
        udp = UdpManager.getinstance();
        udp.start("0000000000000000", "13900000000", "0000000000000000", "127.0.0.1", ui);
        await("time-out", () -> ui.commands.contains(101));
        assertTrue(ui.video.isEmpty());

        Comm comm = new Comm();
        udp.tearDown(comm);
        await("tear-down time-out", () -> comm.completed);
        assertTrue(comm.erro.startsWith("已经超时了, 5"));
    }

    @Test
    public void openLockChecksThePassword() throws Exception {
        call();
        assertEquals(200, run(comm -> udp.openLock(Cloud.PASSWORD, comm)).getErroCode());
        BaseUdpBean wrong = run(comm -> udp.openLock("654321", comm));
        assertEquals(7, wrong.getCmd());
        assertEquals(100, wrong.getErroCode());
    }

    @Test
    public void openLockWithALongWifiName() throws Exception {
        call("HomeWifi-Upstairs-5G");
        assertEquals(200, run(comm -> udp.openLock(Cloud.PASSWORD, comm)).getErroCode());
    }

    @Test
    public void aCommandWhileAnotherIsPendingIsRefused() throws Exception {
        call();
        Comm comm = new Comm();
        udp.setLockVolum(9, comm);
        udp.setIrWarningTime(30, comm);
        await("answer", () -> comm.bean != null);
        assertEquals("上一条操作没有完成", comm.erro);
        LockParameter set = (LockParameter) comm.bean;
        assertEquals(9, set.getVolumeSize());
        assertEquals(10, set.getIrWarningTime());
    }

    @Test
    public void settingsAreStoredAndRead() throws Exception {
        call();
        LockParameter set = (LockParameter) run(comm -> udp.setLockVolum(9, comm));
        assertEquals(9, set.getVolumeSize());
        run(comm -> udp.setIrWarningTime(30, comm));
        LockParameter all = (LockParameter) run(comm -> udp.getAllIo(comm));
        assertEquals(9, all.getVolumeSize());
        assertEquals(30, all.getIrWarningTime());
    }

    private List<UdpUser> users() {
        return ((UdpLockUsersBean) run(comm -> udp.queryLockUsers(comm))).getUsersBean();
    }

    @Test
    public void lockUsers() throws Exception {
        call();
        UdpUser first = ((UdpLockUserBean) run(comm -> udp.addLockUser(1, comm))).getUser();
        UdpUser second = ((UdpLockUserBean) run(comm -> udp.addLockUser(2, comm))).getUser();
        assertEquals(2, users().size());
        run(comm -> udp.deleteLockUser(first.getUserId(), comm));
        assertEquals(second.getUserId(), users().get(0).getUserId());
        assertEquals(1, users().size());

        UdpUserOneKey oneKey = (UdpUserOneKey) run(comm -> udp.addLockUserOneKeyType(second.getUserId(), 1, comm));
        assertEquals(200, oneKey.getErroCode());
        assertEquals(1, oneKey.getOneKeyTypeId());
        assertEquals(1, users().get(0).getUserData()[2]);
        run(comm -> udp.deleteLockUserType(1, 0, comm));
        assertTrue(users().isEmpty());

        assertEquals(11, run(comm -> udp.verifyAdmin(comm)).getCmd());
        assertEquals(15, run(comm -> udp.cancelAddUser(comm)).getCmd());
    }

    @Test
    public void tearDownEndsTheCall() throws Exception {
        call();
        assertEquals(5, run(comm -> udp.tearDown(comm)).getCmd());
    }
}
