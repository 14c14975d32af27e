/*
 * Receiver for an integer command code and raw video and audio byte payloads.
 */
package com.bribevex.android.jwlandroidlib.udp.inter;

public interface UiUdpDataCallback {
    void commandData(int cmd);

    void videoData(byte[] bytes);

    void audioData(byte[] bytes);

}
