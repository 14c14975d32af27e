/*
 * Receives incoming packet bytes, split into command, video and audio streams.
 */
package com.bribevex.android.jwlandroidlib.udp;

public interface UdpDataCallback {
    void commandData(byte[] bts);
    void videoData(byte[] bts);
    void audioData(byte[] bts);
}
