/*
 * Runs a request and reply command exchange with a lock device over three UDP sockets (RTP, RTCP
 * and a command socket), and passes video, audio and replies on to the app. Each public request
 * method stores its parameters in fields and calls sendUdpCommandMessage. That method accepts one
 * command at a time by setting commandkey under the shared object monitor and waking ResendThread,
 * which sends the packet through sendUdpMessage and repeats it with growing delays until a reply
 * or a timeout. Replies reach the data callback, which matches the decrypted command byte against
 * commandkey, clears the state with toInit, and then either chains the next command or posts the
 * result to mainUiHandler. The handler turns results, timeouts and busy notices into calls on the
 * caller's UiUdpDataCallback or CommInter.
 */
package com.bribevex.android.jwlandroidlib.udp;

import android.os.Handler;
import android.os.Message;

import com.bribevex.android.jwlandroidlib.udp.inter.CommInter;
import com.bribevex.android.jwlandroidlib.udp.inter.UiUdpDataCallback;
import com.bribevex.android.jwlandroidlib.udpbean.BaseUdpBean;
import com.bribevex.android.jwlandroidlib.utils.Encryption;
import com.bribevex.android.jwlandroidlib.utils.LogHelper;

import java.io.IOException;
import java.net.SocketException;

/**
 * Most state is static, so every instance shares the sockets, callback, handler and
 * pending-command state, and building a new instance replaces them.
 */
public class UdpManager {
    public static final String TAG = UdpManager.class
            .getSimpleName();
    /**
     * Base resend interval in milliseconds; ResendThread sleeps this times the pass number, so
     * with the default count the waits are 400, 800, 1200 and 1600 ms, 4000 ms in all before the
     * timeout.
     */
    public static final int RESENDTIME = 400;// 毫秒

    /**
     * Multiplied by 60 for adding a user (90000 ms) and by 30 for admin verification (45000 ms);
     * both are sent with a count of 1, for which ResendThread never sleeps, so these values only
     * end up stored in reSendtime.
     */
    public static final int LONGTIME = 1500;

    /**
     * The pass whose number equals the count reports the timeout instead of sending, so five
     * passes mean four transmissions.
     */
    public static final int RESENDCOUNT = 5;// 默认重发五次
    // 当前重发时间
    private static volatile int reSendtime = RESENDTIME;
    // 当前次数
    private static volatile int reSendcount = 0;
    /**
     * 发送状态
     */
    private static volatile int initial = 0;
    // 发送的命令类型
    private static volatile int commandkey = 0;

    /**
     * Filled by Utils.createUdpManager and cleared by close, so the next getinstance after close
     * builds a fresh instance.
     */
    private static UdpManager udpManager = null;

    /**
     * Created in the constructor; start refuses to run when any of them is null, and close closes
     * whichever exist.
     */
    private static JwlRtpUdpSocket rtpSocket;
    private static JwlRtcpUdpSocket rtcpSocket;
    private static JwlCommUdpSocket commSocket;
    private static UdpDataCallback callback; // UDP回调
    /**
     * Built with the no-argument Handler, which binds to the constructing thread's Looper, so the
     * constructor must run on a Looper thread and every UI callback runs there.
     */
    private static Handler mainUiHandler = null; // 用于界面交互



    private String deviceId;
    private String incallId;
    private String clientId; //账号
    /**
     * The parameter fields below are written by the public request methods and read by
     * sendUdpMessage on ResendThread at each transmission, so their values at send time are what
     * goes out.
     */
    private int lockKey = 0;
    private int lockValue = 0;
    private int userType = 0;
    private int userId = 0;
    private int oneKeyType = 0;
    private int oneKeyValue = 0;
    private String pwd; // 开锁密码
    private CommInter<BaseUdpBean> commInter; // UDP通讯回调
    private UiUdpDataCallback uiDataCallback;
    private ResendThread resendThread;
    private AliveThread aliveThread;



    /**
     * arg1 200 marks a reply (sendUiMessage type 1); arg1 100 marks a timeout, or a busy rejection
     * when arg2 is 3.
     */
    private void initMainUiHandler() {
        mainUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For the video setup commands the reply data is dropped and the UI callback only
                // receives 200; other replies are handed to bytesToUdpBean with msg.what as the
                // command number, using the packet bytes exactly as the data callback posted them.
                if (msg.arg1 == 200) {
                    switch (msg.what) {
                        case UdpConfig.ASKSWITCH:
                        case UdpConfig.RTPMAPPINEINFO:
                        case UdpConfig.RTCPMAPPINEINFO:
                        case UdpConfig.ASKVIDEO:
                            uiDataCallback.commandData(200);
                            break;
                        default:
                            byte[] datas = (byte[]) msg.obj;
                            commInter.getDateComm(UdpConfig.bytesToUdpBean(msg.what, datas));
                            commInter.complet();
                            break;
                    }
                } else if (msg.arg1 == 100) {
                    // A timeout arrives with arg2 0 from obtainMessage and clears the pending
                    // state so the next command is accepted; a busy notice leaves the
                    // still-running command alone.
                    if (msg.arg2 != 3) {
                        toInit();
                    }
                    switch (msg.what) {
                        case UdpConfig.ASKSWITCH:
                        case UdpConfig.RTPMAPPINEINFO:
                        case UdpConfig.RTCPMAPPINEINFO:
                        case UdpConfig.ASKVIDEO:
                            // Video setup failures pass the failing command number to the UI
                            // callback, whereas success passes 200.
                            uiDataCallback.commandData(msg.what);
                            break;
                        case UdpConfig.TEARDOWN:
                        case UdpConfig.OPEN_LOCK:
                        case UdpConfig.SET_LOCK_PARAMETER:
                        case UdpConfig.VERIFY_ADMIN:
                        case UdpConfig.ADD_USER:
                        case UdpConfig.DEL_USER:
                        case UdpConfig.DEL_USER_ONEKEY:
                        case UdpConfig.CANCEL_ADDUSER:
                        case UdpConfig.QUERY_ALL_USERS:
                        case UdpConfig.GET_ALL_PARAMETER:
                        case UdpConfig.ADD_USER_ONEKEY:
                            // Lock commands report the timeout or busy text to commInter and then
                            // call complet, the same closing call made after a successful reply.
                            commInter.erro((String) msg.obj);
                            commInter.complet();
                            break;
                        default:
                            break;
                    }
                }
            }
        };

    }

    /**
     * Last received packet decoded as a String; it is overwritten for every packet, binary replies
     * included.
     */
    public String comStr = "";


    private void initDataCallBack() {

        callback = new UdpDataCallback() {
            @Override
            public void commandData(byte[] data) {
                // Each packet is first compared as text with the fixed control strings from
                // UdpConfig; anything that matches none of them is treated as an encrypted reply.
                comStr = new String(data);
                if (UdpConfig.START_VIDEO.equals(comStr)) {

                } else if (UdpConfig.NALUTYPE.equals(comStr)) {
                    // Each chained send is preceded by toInit because sendUdpCommandMessage
                    // rejects a new command while commandkey or initial is nonzero.
                    toInit();
                    sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                            UdpConfig.NALUFRAME);
                } else if (UdpConfig.RTP_COMM.equals(comStr)) {// 启动RTP端口成功
                    // The mapping confirmations only advance the video setup when they answer the
                    // pending command: RTP mapping leads to RTCP mapping, which leads to ASKVIDEO.
                    if (commandkey == UdpConfig.RTPMAPPINEINFO) {
                        toInit();
                        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                                UdpConfig.RTCPMAPPINEINFO);
                    }
                } else if (UdpConfig.RTCP_COMM.equals(comStr)) {// 启动RTCP端口成功
                    if (commandkey == UdpConfig.RTCPMAPPINEINFO) {
                        toInit();
                        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                                UdpConfig.ASKVIDEO);
                    }
                } else {
                    // Packets no longer than the header carry no payload and are ignored.
                    if (data.length <= UdpConfig.HEAD_BT_SIZE) {
                        return;
                    }
                    // Example: with the 30-byte header named below, a 46-byte packet leaves a
                    // 16-byte encrypted body.
                    byte[] reply = new byte[data.length - UdpConfig.HEAD_BT_SIZE];
                    try {
                        // 去除前30个长度
                        System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, reply, 0, reply.length);
                        // A decryption failure drops the packet without touching the pending
                        // command, so ResendThread keeps resending until it times out.
                        reply = Encryption.desEncrypt(reply);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                    if (reply == null || reply.length == 0) {
                        return;
                    }
                    // The first decrypted byte, read unsigned (0 to 255), names the command the
                    // device is answering.
                    int cmd = reply[0] & 0xff;

                    LogHelper.print("",".......cmd = "+cmd +".......commandkey = "+commandkey);
                    // 此命令是发送指令后反馈的指令
                    if (commandkey == cmd) {
                        // ASKVIDEO success continues the setup with ASKSWITCH; the UI hears of
                        // success only when ASKSWITCH is answered.
                        if (commandkey == UdpConfig.ASKVIDEO) {
                            // 请求视频成功后继续请求切换
                            toInit();
                            sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                                    UdpConfig.ASKSWITCH);

                        }else if (commandkey == UdpConfig.ASKSWITCH) {
                            toInit();
                            // Results posted to the UI carry the received packet with its header,
                            // not the decrypted reply.
                            sendUiMessage(1,
                                    UdpConfig.ASKSWITCH, data);

                        }else if (commandkey == UdpConfig.SET_LOCK_PARAMETER) {
                            // 设置参数成功后重新读取参数
                            toInit();
                            // A successful parameter set is followed by GET_ALL_PARAMETER, so the
                            // caller's commInter receives the re-read parameters rather than the
                            // set reply.
                            sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                                    UdpConfig.GET_ALL_PARAMETER);
                        } else if (commandkey == UdpConfig.GET_ALL_PARAMETER) {
                            toInit();

                            sendUiMessage(1,
                                    UdpConfig.GET_ALL_PARAMETER, data);
                        } else if (commandkey == UdpConfig.TEARDOWN) {
                            toInit();

                            sendUiMessage(1,
                                    UdpConfig.TEARDOWN, data);

                        } else if (commandkey == UdpConfig.ADD_USER) {
                            toInit();

                            sendUiMessage(1,
                                    UdpConfig.ADD_USER, data);

                        } else if (commandkey == UdpConfig.QUERY_ALL_USERS) {
                            toInit();

                            sendUiMessage(1,
                                    UdpConfig.QUERY_ALL_USERS, data);

                        } else if (commandkey == UdpConfig.NALUFRAME) {
                            // NALUFRAME is answered silently: the state is cleared and nothing
                            // reaches the UI.
                            toInit();

                        } else if (commandkey == UdpConfig.OPEN_LOCK) { // 开锁
                            toInit();


                            sendUiMessage(1,
                                    UdpConfig.OPEN_LOCK, data);

                        } else if (commandkey == UdpConfig.VERIFY_ADMIN) {
                            toInit();
                            sendUiMessage(1,
                                    UdpConfig.VERIFY_ADMIN, data);
                        } else if (commandkey == UdpConfig.DEL_USER) {
                            toInit();
                            sendUiMessage(1,
                                    UdpConfig.DEL_USER, data);
                        } else if (commandkey == UdpConfig.DEL_USER_ONEKEY || commandkey == UdpConfig.CANCEL_ADDUSER || commandkey == UdpConfig.ADD_USER_ONEKEY) {
                            toInit();
                            sendUiMessage(1,
                                    cmd, data);
                        }


                    }

                }
            }

            @Override
            public void videoData(byte[] data) {
                // Video and audio payloads bypass the command state and mainUiHandler and go
                // straight to the UI callback.
                uiDataCallback.videoData(data);
            }

            @Override
            public void audioData(byte[] data) {
                uiDataCallback.audioData(data);
            }
        };

    }

    /**
     * All three sockets get the shared callback; a SocketException propagates to the constructor,
     * and sockets after the failing one keep their earlier value, which is null on a first
     * construction.
     */
    private void initSocket() throws SocketException {
        rtpSocket = new JwlRtpUdpSocket(callback);
        rtcpSocket = new JwlRtcpUdpSocket(callback);
        commSocket = new JwlCommUdpSocket(callback);
    }


    /**
     * If any socket is missing, start closes everything and reports an RTP mapping timeout, which
     * the handler turns into uiDataCallback.commandData(RTPMAPPINEINFO).
     */
    public void start(String deviceId,String clientId,String incallId,String IP, UiUdpDataCallback callback) {
        // Set before any thread starts so their loops do not exit at once.
        UdpConfig.udpRunBoo = true;

        this.uiDataCallback = callback;
        this.deviceId = deviceId;
        this.incallId = incallId;
        this.clientId = clientId;
        if (rtpSocket == null || rtcpSocket == null || commSocket == null) {
            close();
            sendUiMessage(2, UdpConfig.RTPMAPPINEINFO, null);
            return;
        }
        // Each start creates new resend and heartbeat threads; they end when close clears
        // udpRunBoo.
        resendThread = new ResendThread();
        resendThread.start();
        rtpSocket.start();
        rtcpSocket.start();
        commSocket.start();
        UdpConfig.HOST = IP;

        aliveThread = new AliveThread();
        aliveThread.start();

        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Starts the video setup chain (RTP mapping, RTCP mapping, ASKVIDEO, ASKSWITCH) that the
        // data callback continues.
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.RTPMAPPINEINFO);
    }


    // 调用方法
    public static class Utils {

        /**
         * The constructor runs on the calling thread, which therefore needs a Looper for the
         * handler.
         */
        public static UdpManager createUdpManager() {
            if (udpManager == null) {
                udpManager = new UdpManager();
            }
            return udpManager;
        }

    }


    /**
     * After close this returns a new instance, because close clears udpManager.
     */
    public static UdpManager getinstance() {
        if (udpManager == null) {
            udpManager = Utils.createUdpManager();
        }
        return udpManager;
    }

    /**
     * Order matters: the handler and callback must exist before initSocket hands the callback to
     * the sockets. A SocketException closes everything, so on a first construction start then
     * finds a null socket.
     */
    public UdpManager() {
        initMainUiHandler();
        initDataCallBack();
        try {
            initSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            close();
        }


    }

    // 关闭所有服务
    public void close() {
        // Clearing the flag first stops every loop; the notify wakes ResendThread out of its wait
        // so it can see the flag.
        UdpConfig.udpRunBoo = false;
        synchronized (object) {
            object.notify();
        }
        if (rtpSocket != null)
            rtpSocket.close();
        if (rtcpSocket != null)
            rtcpSocket.close();
        if (commSocket != null)
            commSocket.close();

        // With the singleton dropped, the next getinstance builds new sockets, handler and
        // callback.
        udpManager = null;
    }


    /**
     * Returns the pending-command state to idle, with all three values zero, which is what
     * sendUdpCommandMessage checks before accepting a command. It locks this rather than object
     * and does not notify, since ResendThread waits exactly while commandkey is 0.
     */
    synchronized void toInit() {
        initial = 0;
        reSendcount = 0;
        commandkey = 0;
    }

    // 发送心跳
    class AliveThread extends Thread {

        /**
         * Sends a heartbeat every 2000 ms while udpRunBoo is set; a failed send also waits 2000 ms
         * so errors do not spin the loop, and after close the loop ends within one sleep.
         */
        @Override
        public void run() {

            while (UdpConfig.udpRunBoo) {
                try {
                    LogHelper.print("AliveThread","AliveThread========");
                    LogHelper.print("AliveThread UdpConfig.Lock_alive","UdpConfig.Lock_alive========31");
                    commSocket.sendAskAlive(
                            UdpConfig.Lock_alive, deviceId, clientId);
                    sleep(2000);
                } catch (Exception e) {
                    try {
                        sleep(2000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    // 重发消息线程
    private static Object object = new Object();

    /**
     * A command is pending for this thread when commandkey is nonzero and initial is zero;
     * sendUdpCommandMessage hands it over under the object monitor.
     */
    class ResendThread extends Thread {

        @Override
        public void run() {
            while (UdpConfig.udpRunBoo) {
                synchronized (object) {
                    try {
                        // Waits while idle (commandkey 0), or while a single-send command still
                        // awaits its reply (initial left above 0).
                        while (UdpConfig.udpRunBoo && (initial != 0 || commandkey == 0)) {
                            object.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Pass numbers start at 1; with count 5, passes 1 to 4 send and sleep 400, 800,
                // 1200 and 1600 ms, and pass 5 reports the timeout. A reply's toInit sets the
                // count to 0, so the next check fails and the loop ends.
                while (++initial <= reSendcount) {
                    // 超时发送超时消息
                    if (initial == reSendcount
                            && reSendcount != 1) {
                        // A count of 1 is excluded so the single send is not replaced by a
                        // timeout; after toInit the count is 0, so continue leaves the loop.
                        sendUiMessage(2, commandkey,
                                null);
                        toInit();
                        continue;
                    }
                    try {
                        LogHelper.print(this,".......rsendThread....initial = "+initial+".....sendkey = "+commandkey);
                        // If a reply cleared commandkey just before this call, sendUdpMessage
                        // takes its default branch and sends nothing.
                        sendUdpMessage();
                        if (reSendcount != 1) {
                            sleep(reSendtime * initial);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The increment in the loop test leaves initial at 1 or more even after a reply,
                // so this reset restores idle. For a count of 1 it is skipped, so initial stays
                // above 0 and every new request is rejected as busy until a matching reply calls
                // toInit.
                if (reSendcount != 1) {
                    toInit();
                }
            }

        }

    }


    /**
     * Reads the parameter fields at the moment of each transmission; the RTP and RTCP mapping
     * requests go out on their own sockets with UdpConfig.MAPPINGINFO as the command, and all
     * others on the command socket.
     */
    void sendUdpMessage() throws IOException {

        switch (commandkey) {
            case UdpConfig.ASKSWITCH:
                commSocket.sendAskSwitch(commandkey,
                        deviceId, clientId);
                break;
            case UdpConfig.TEARDOWN:
                commSocket.sendTearDown(commandkey,
                        deviceId, clientId);
                break;
            case UdpConfig.SET_LOCK_PARAMETER:

                commSocket
                        .sendSetLockParameter(commandkey,
                                lockKey, lockValue,
                                deviceId, clientId);
                break;
            case UdpConfig.GET_ALL_PARAMETER:
                commSocket
                        .sendGetLockParameter(commandkey,
                                deviceId, clientId);
                break;
            case UdpConfig.VERIFY_ADMIN:
                commSocket.verifyAdmin(commandkey, deviceId,
                        clientId);
                break;
            case UdpConfig.ADD_USER:
                commSocket.sendAddLockUser(commandkey,
                        deviceId, userType, clientId);
                break;
            case UdpConfig.DEL_USER:
                commSocket.sendDeleteLockUser(commandkey,
                        deviceId, userId, clientId);
                break;
            case UdpConfig.QUERY_ALL_USERS:
                commSocket
                        .sendQueryAllLockUsers(commandkey,
                                deviceId, clientId);
                break;
            case UdpConfig.ADD_USER_ONEKEY:
                commSocket.sendAddLockUserType(commandkey,
                        deviceId, userId, oneKeyType, clientId);
                break;
            case UdpConfig.DEL_USER_ONEKEY:
                commSocket.sendDeleteLockUserOneKeyType(
                        commandkey, deviceId, oneKeyType,
                        oneKeyValue, clientId);
                break;
            case UdpConfig.CANCEL_ADDUSER:
                commSocket.sendCancelInputAddUser(
                        commandkey, deviceId, clientId);
                break;
            case UdpConfig.ASKVIDEO:
                commSocket.sendAskVideo(commandkey, deviceId,
                        clientId, incallId);
                break;
            case UdpConfig.OPEN_LOCK:// 开锁
                commSocket.openLock(commandkey, deviceId,
                        clientId, pwd);
                break;
            case UdpConfig.RTCPMAPPINEINFO:// 语音
                rtcpSocket.sendRtcpCommand(
                        UdpConfig.MAPPINGINFO, deviceId,
                        clientId);
                break;
            case UdpConfig.NALUFRAME:
                commSocket.sendNaluFrame(commandkey, 0,
                        deviceId, clientId);
                break;
            case UdpConfig.RTPMAPPINEINFO:
                rtpSocket.sendRtpCommand(
                        UdpConfig.MAPPINGINFO, deviceId,
                        clientId);
                break;
            // A key of 0, set when a reply cleared the state, or an unknown key sends nothing.
            default:
                break;
        }

    }


    /**
     * Accepts the command only when idle; otherwise the caller receives a type 3 busy message and
     * the pending command continues untouched. time and count set the resend schedule that
     * ResendThread follows.
     */
    private void sendUdpCommandMessage(int time, int count, int key) {
        LogHelper.print(this,"initial = "+initial+"--->  time = "+time+"--->  count = "+count+"--->  key = "+key);
        synchronized (object) {
            if (initial == 0 && commandkey == 0) {
                reSendtime = time;
                reSendcount = count;
                commandkey = key;
                object.notify();
            } else {
                sendUiMessage(3, key, null);
            }
        }

    }


    /**
     * 设置监视
     *
     * @param ms
     * @param commInter
     */
    public void setIrMonitor(int ms, CommInter<BaseUdpBean> commInter) {
        // Each of these setters stores commInter and sends SET_LOCK_PARAMETER with its own key
        // from 1 to 7; because of the chained re-read, commInter finally receives the
        // GET_ALL_PARAMETER reply.
        this.commInter = commInter;
        setLockParaMeter(1, ms);
    }

    /**
     * 设置最大误报
     *
     * @param count
     * @param commInter
     */
    public void setIrWarning(int count, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(2, count);
    }

    /**
     * 设置误报有效时间
     *
     * @param ms
     * @param commInter
     */
    public void setIrWarningTime(int ms, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(3, ms);
    }

    /**
     * 设置显示模拟
     *
     * @param type
     * @param commInter
     */
    public void setPwdModel(int type, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(4, type);
    }

    /**
     * 设置开关显示
     *
     * @param type
     * @param commInter
     */
    public void setShowType(int type, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(5, type);
    }

    /**
     * 设置音量大小
     *
     * @param type
     * @param commInter
     */
    public void setLockVolum(int type, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(6, type);
    }

    /**
     * 设置IO
     *
     * @param type
     * @param commInter
     */
    public void setIrIo(int type, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        setLockParaMeter(7, type);
    }

    /**
     * Unlike the other request methods, this one stores the key and value only when no command is
     * pending, so a rejected call leaves a pending parameter request's values intact;
     * sendUdpCommandMessage then repeats the busy check under the lock.
     */
    public void setLockParaMeter(int locktypeKey, int locktypeValue) {
        if (initial == 0 && commandkey == 0) {
            lockKey = locktypeKey;
            lockValue = locktypeValue;
        }
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.SET_LOCK_PARAMETER);
    }

    // 挂机
    public void tearDown(CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.TEARDOWN);
    }

    /**
     * 添加用户
     *
     * @param userType
     * @param commInter
     */
    public void addLockUser(int userType, CommInter<BaseUdpBean> commInter) {
        // Sent once with no resend or timeout from ResendThread, so the command stays pending
        // until the device answers ADD_USER.
        this.userType = userType;
        this.commInter = commInter;
        sendUdpCommandMessage(LONGTIME * 60, 1,
                UdpConfig.ADD_USER);
    }

    /**
     * 获取所有io数据
     *
     * @param commInter
     */

    public void getAllIo(CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;

        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.GET_ALL_PARAMETER);
    }


    /**
     * 添加指定用户 开门方式
     *
     * @param userId
     * @param onekeyType
     * @param commInter
     */
    public void addLockUserOneKeyType(int userId, int onekeyType,
                                      CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        // userId and oneKeyType are written even when the request is then rejected as busy.
        this.userId = userId;
        this.oneKeyType = onekeyType;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.ADD_USER_ONEKEY);
    }

    /**
     * 删除指定用户
     *
     * @param userId
     * @param commInter
     */

    public void deleteLockUser(int userId, CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        this.userId = userId;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.DEL_USER);
    }

    /**
     * 删除一键式
     *
     * @param type
     * @param times
     * @param commInter
     */
    public void deleteLockUserType(int type, int times,
                                   CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        this.oneKeyType = type;
        this.oneKeyValue = times;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.DEL_USER_ONEKEY);
    }

    /**
     * 授权密码
     *
     * @param commInter
     */

    public void verifyAdmin(CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        // A single send like addLockUser, so further requests are rejected as busy until the admin
        // verification reply arrives.
        sendUdpCommandMessage(LONGTIME * 30, 1,
                UdpConfig.VERIFY_ADMIN);
    }

    /**
     * 取消添加
     *
     * @param commInter
     */

    public void cancelAddUser(CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.CANCEL_ADDUSER);
    }

    /**
     * 查询用户
     *
     * @param commInter
     */

    public void queryLockUsers(CommInter<BaseUdpBean> commInter) {
        this.commInter = commInter;
        sendUdpCommandMessage(RESENDTIME, RESENDCOUNT,
                UdpConfig.QUERY_ALL_USERS);
    }

    /**
     * 开锁
     *
     * @param password
     * @param commInter
     */
    public void openLock(String password, CommInter<BaseUdpBean> commInter) {
        this.pwd = password;
        this.commInter = commInter;
        // Sent once; the 7000 passed as time is stored but not used by ResendThread for a count of
        // 1.
        sendUdpCommandMessage(7000, 1, UdpConfig.OPEN_LOCK);
    }

    // type: 1 收到反馈, 2 超时, 3 上一条操作未完成
    synchronized void sendUiMessage(int type, int comm, byte[] data) {

        // obtainMessage returns a message with arg2 0, so only type 3 carries the arg2 value 3
        // that tells the handler to skip its reset; posting moves the result onto the handler's
        // Looper thread.
        Message msg = mainUiHandler.obtainMessage();
        LogHelper.print(this,"commKey = "+comm);
        msg.what = comm;

        switch (type) {
            case 1:
                msg.arg1 = 200;
                msg.obj = data;
                break;
            case 2:
                msg.arg1 = 100;
                msg.obj = "已经超时了, " + comm + "  没有接收到";
                break;
            case 3:
                msg.arg1 = 100;
                msg.arg2 = 3;
                msg.obj = "上一条操作没有完成";
                break;
            // Any other type posts a message with arg1 0, which the handler ignores.
            default:
                break;
        }

        mainUiHandler.sendMessage(msg);
    }

    /**
     * Audio goes out directly on the RTCP socket, outside the command queue and its busy check; an
     * I/O failure is only logged.
     */
    public void sendAudio(byte[] data) {
        try {
            rtcpSocket.sendAudioData(data,deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
