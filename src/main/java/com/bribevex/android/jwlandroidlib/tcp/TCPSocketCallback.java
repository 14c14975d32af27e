package com.bribevex.android.jwlandroidlib.tcp;

public interface TCPSocketCallback {

    /**
     * 收到服务器发送来的数据
     */
    void receive(byte[] data);

    /**
     * Socket 连接成功
     */
    void connected();

    /**
     * Socket 断开连接
     */
    void disconnect();
}
