/*
 * Describes one incoming call or bell event from a lock. For the call it holds a sequence number,
 * an id, an integer type and a key, plus the server IP. For the lock it holds the id, name, serial
 * number, tag, version and SSID. It also keeps the bell time as a string, a data header, a status
 * code, a boolean deviceManager flag and a randomKey. It is a plain mutable holder with direct
 * getters and setters, no validation and no toString of its own.
 */
package com.bribevex.android.jwlandroidlib.bean;

public class Incall {
    /**
     * Stored as given; nothing in this class orders, compares or increments it.
     */
    private int incallSeq;
    private String incallId;
    private int incallType;
    private String incallKey;
    private String serverIp;
    /**
     * 智能锁的DeviceId
     */
    private String deviceId;

    private String deviceName;
    /**
     * 智锁的序列号
     */
    private String deviceSerialNumber;
    private String deviceTag;
    /**
     * Kept as text; no date format is applied or checked here.
     */
    private String bellTime;

    private String datahead;
    private int status;
    /**
     * Read through isDeviceManager, following the JavaBean naming for boolean getters; it defaults
     * to false.
     */
    private boolean deviceManager;
    private String ssid;
    /**
     * 获取Randomkey
     * get the randomkey for lock
     */
    private String randomKey;
    private String deviceVersion;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDatahead() {
        return datahead;
    }

    public void setDatahead(String datahead) {
        this.datahead = datahead;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }


    public int getIncallSeq() {
        return incallSeq;
    }

    public void setIncallSeq(int incallSeq) {
        this.incallSeq = incallSeq;
    }

    public String getIncallId() {
        return incallId;
    }

    public void setIncallId(String incallId) {
        this.incallId = incallId;
    }

    public int getIncallType() {
        return incallType;
    }

    public void setIncallType(int incallType) {
        this.incallType = incallType;
    }

    public String getIncallKey() {
        return incallKey;
    }

    public void setIncallKey(String incallKey) {
        this.incallKey = incallKey;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getBellTime() {
        return bellTime;
    }

    public void setBellTime(String bellTime) {
        this.bellTime = bellTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(boolean deviceManager) {
        this.deviceManager = deviceManager;
    }
}
