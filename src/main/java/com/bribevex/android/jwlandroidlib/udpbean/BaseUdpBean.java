/*
 * Serializable holder for fields shared by every packet bean: version, data type, flag and
 * extension bits, header and data lengths, crc, device id, command, timestamp, endpoint type and
 * error code. Subclasses add their own payload fields on top of these. All fields are public, and
 * only some of them also have getters and setters.
 */
package com.bribevex.android.jwlandroidlib.udpbean;

import java.io.Serializable;

public class BaseUdpBean implements Serializable {


    public int version;
    public int dataType;
    public int flagBit;
    public int extensionBit;
    public int headlen;
    public int dataLen;
    public int crc;
    public String DeivceId;
    public int cmd;
    public String timeStamp;
    public int endpointType;
    /**
     * Each new instance starts with 200 here, while every other int field starts at 0 until it is
     * set.
     */
    public int erroCode = 200;

    public int getEndpointType() {
        return endpointType;
    }

    public void setEndpointType(int endpointType) {
        this.endpointType = endpointType;
    }

    public int getErroCode() {
        return erroCode;
    }

    public void setErroCode(int erroCode) {
        this.erroCode = erroCode;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDeivceId() {
        return DeivceId;
    }

    public void setDeivceId(String deivceId) {
        DeivceId = deivceId;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, so the base header fields show up when
        // debugging.
        return "BaseUdpBean{" +
                "version=" + version +
                ", dataType=" + dataType +
                ", flagBit=" + flagBit +
                ", extensionBit=" + extensionBit +
                ", headlen=" + headlen +
                ", dataLen=" + dataLen +
                ", crc=" + crc +
                ", DeivceId='" + DeivceId + '\'' +
                ", cmd=" + cmd +
                ", timeStamp='" + timeStamp + '\'' +
                ", endpointType=" + endpointType +
                ", erroCode=" + erroCode +
                '}';
    }
}
