/*
 * Keeps a single TCP connection, used here to send a fixed Wi-Fi setup record, and reports events
 * to a TCPSocketCallback through a Handler. startTcpConnect runs a ConnectThread that makes up to
 * three attempts with a 2000 ms timeout, then starts a SendThread and reads incoming bytes,
 * posting each chunk to the handler. writeDate queues byte arrays in a shared synchronized list
 * and wakes the SendThread through a shared lock, and the SendThread writes them in order. All
 * connection state is static and shared; close tears it down and clears the instance reference.
 */
package com.bribevex.android.jwlandroidlib.tcp;

import android.os.Handler;
import android.os.Message;

import com.bribevex.android.jwlandroidlib.utils.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiTcpSocket {
    // tcp socket
    private static DataOutputStream out;
    /**
     * Null until tcpConnect succeeds and again after close.
     */
    private static DataInputStream in;

    private static Socket mSocket;
    private static SocketAddress address;
    // tcp连接超时时间，单位是毫秒
    private int timeOut = 2000;

    // tcp 接收到数据后的回调接口
    private TCPSocketCallback callBack;
    /**
     * Reused for every read; each chunk is copied into a new array before being posted.
     */
    private byte[] buffer = new byte[1024];
    private byte[] tmpBuffer;
    // 待发送的数据
    private static List<byte[]> datas = Collections.synchronizedList(new ArrayList<byte[]>());
    // 连接次数的初始值
    private static int INDEX = 0;
    // tcp正常连接尝试的次数
    private static int COUNT = 3;
    // 当前的连接次数
    private static int index = INDEX;
    // tcp连接是否成功
    private static boolean tcpBoo = false;

    // handle msg
    private static final int C_FAIL = 100;
    /**
     * Handler codes: C_OK leads to connected(), C_DATA carries a chunk in msg.obj, C_FAIL leads to
     * disconnect().
     */
    private static final int C_OK = 200;
    private static final int C_DATA = 300;

    private static SendThread sendThread;
    private static ConnectThread connThread;

    /**
     * close sets this to null, so the next getInstance creates a new object whose callback must be
     * set again.
     */
    private static WifiTcpSocket tcpSocket = null;
    /**
     * Static, so each constructor call replaces the handler used by all threads.
     */
    private static Handler mainUiHandler;


    static class TcpSocketUtils {
        static WifiTcpSocket createTcpSocket() {
            tcpSocket = new WifiTcpSocket();
            return tcpSocket;
        }
    }

    public static WifiTcpSocket getInstance() {
        if (tcpSocket == null) {
            tcpSocket = TcpSocketUtils.createTcpSocket();
        }
        return tcpSocket;
    }

    public WifiTcpSocket() {
        initHandler();
    }

    public void initHandler() {
        // The no-argument Handler binds to the Looper of the constructing thread, so callbacks run
        // there.
        mainUiHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                // Messages arriving while no callback is set are dropped.
                if (callBack == null)
                    return;
                switch (msg.what) {
                    case C_FAIL:
                        callBack.disconnect();
                        // Clearing the callback makes any further C_FAIL from the same teardown a
                        // no-op.
                        callBack = null;
                        break;
                    case C_OK:
                        callBack.connected();
                        break;
                    case C_DATA:
                        LogHelper.print("", new String((byte[]) msg.obj));
                        callBack.receive((byte[]) msg.obj);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Must be set before startTcpConnect, or the C_OK message is dropped.
     */
    public void setDataCallBack(TCPSocketCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * start Tcp connect
     */
    public void startTcpConnect(String ip, int port) {
        connThread = new ConnectThread(ip, port);
        connThread.start();
    }

    /**
     * 写数据到发送服务器数据线程
     */
    public synchronized void writeDate(byte[] data) {
        // Queued even before connecting; the SendThread drains it once connected.
        datas.add(data);
        // notify under the shared monitor wakes a SendThread waiting for data.
        synchronized (object) {
            object.notify();
        }
    }

    /**
     * 发送Wifi名称、密码、随机数、IP地址
     */
    public void sendWifiData(String wifiName, String wifiPwd, String randomStr, int[] ip) {
        // All three strings use the platform default charset.
        byte[] wifiBts = wifiName.getBytes();
        byte[] pwdBts = wifiPwd.getBytes();
        byte[] randBts = randomStr.getBytes();

        // 1、wifiName（64字节） 2、wifiPwd（64字节） 3、随机字符串（4字节） 4、IP地址（4字节）
        byte[] dbs = new byte[136];
        byte[] ips = new byte[4];
        // Each int keeps only its low 8 bits, so {192, 168, 4, 1} becomes four bytes at offsets
        // 132-135; ip needs at least four elements.
        ips[0] = (byte) (ip[0] & 0xFF);
        ips[1] = (byte) (ip[1] & 0xFF);
        ips[2] = (byte) (ip[2] & 0xFF);
        ips[3] = (byte) (ip[3] & 0xFF);

        System.arraycopy(wifiBts, 0, dbs, 0, wifiBts.length);
        System.arraycopy(pwdBts, 0, dbs, 64, pwdBts.length);
        System.arraycopy(randBts, 0, dbs, 128, randBts.length);
        System.arraycopy(ips, 0, dbs, 132, ips.length);

        writeDate(dbs);
    }

    /**
     * 创建socket连接 线程
     */
    class ConnectThread extends Thread {
        String ip;
        int port;

        public ConnectThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
            // Resets the shared counter and flag so each connect request gets three fresh
            // attempts.
            index = INDEX;
            tcpBoo = false;
        }

        @Override
        public void run() {
            address = new InetSocketAddress(ip, port);

            // For example, failures set index to 1, then 2, then 3; at 3 closeTcp runs and the
            // loop ends.
            while (!tcpBoo && index < COUNT) {
                try {
                    mSocket = new Socket();
                    tcpConnect(mSocket, address);
                    tcpBoo = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    index++;
                    if (index == COUNT) {
                        closeTcp();
                    }
                }
            }
            // If every attempt failed the streams are still null, so no SendThread starts.
            if (in == null || out == null) {
                tcpBoo = false;
                closeTcp();
            }
            if (tcpBoo) {
                sendThread = new SendThread();
                sendThread.start();

                int len = 0;
                try {
                    // read blocks and returns -1 at end of stream, ending the loop.
                    while ((len = in.read(buffer)) > 0) {
                        tmpBuffer = new byte[len];
                        System.arraycopy(buffer, 0, tmpBuffer, 0, len);
                        Message msg = mainUiHandler.obtainMessage();
                        msg.what = C_DATA;
                        msg.obj = tmpBuffer;
                        mainUiHandler.sendMessage(msg);
                    }
                    // Server-side close; skipped if close already cleared the flag.
                    if (tcpBoo) {
                        closeTcp();
                    }
                } catch (IOException e) {
                    closeTcp();
                }
            }
        }
    }

    private void tcpConnect(Socket mSocket, SocketAddress address) throws IOException {
        if (mSocket == null){
            closeTcp();
            return;
        }
        // Throws after 2000 ms without a connection, which the retry loop counts as a failed
        // attempt.
        mSocket.connect(address, timeOut);
        mSocket.isConnected();
        out = new DataOutputStream(mSocket.getOutputStream());
        in = new DataInputStream(mSocket.getInputStream());
        // Posted only after both streams exist.
        mainUiHandler.sendEmptyMessage(C_OK);
    }

    public void closeTcp() {
        // Guarded because close may run when no handler has been created.
        if (mainUiHandler != null) {
            mainUiHandler.sendEmptyMessage(C_FAIL);
        }
        close();
    }

    /**
     * Shared monitor for writeDate, the SendThread wait and close.
     */
    private static Object object = new Object();

    /**
     * 写数据线程
     */
    class SendThread extends Thread {
        @Override
        public void run() {
            while (tcpBoo) {
                synchronized (object) {
                    try {
                        // Wakes when data arrives or when close clears the flag and notifies.
                        while (tcpBoo && datas.isEmpty()) {
                            object.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                while (datas.size() > 0) {
                    // Oldest entry first, so send order matches queue order.
                    byte[] data = datas.remove(0);
                    try {
                        if (data != null && out != null) {
                            out.write(data);
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write tears the connection down; the cleared flag then ends
                        // this thread.
                        closeTcp();
                    }
                }
            }
        }
    }

    public void close() {
        // Clearing the flag and waking the sender first lets the SendThread exit before the socket
        // closes.
        tcpBoo = false;
        synchronized (object) {
            object.notify();
        }
        try {
            if (mSocket != null) {
                if (!mSocket.isInputShutdown())
                    mSocket.shutdownInput();
                if (!mSocket.isOutputShutdown())
                    mSocket.shutdownOutput();
            }
            if (mSocket != null && !mSocket.isClosed())
                mSocket.close();
            if (out != null)
                out.close();
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The callback is checked at send time; the handler still ignores this if an earlier
            // C_FAIL cleared it.
            if (callBack != null) {
                mainUiHandler.sendEmptyMessage(C_FAIL);
            }
            out = null;
            in = null;
            mSocket = null;
            connThread = null;
            sendThread = null;
            // Clearing every static reference lets the next getInstance and connect start from
            // scratch.
            tcpSocket = null;
        }
    }
}
