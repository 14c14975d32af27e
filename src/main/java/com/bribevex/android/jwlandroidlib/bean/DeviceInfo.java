/*
 * Describes a single lock: its id, serial number and name, its firmware version, battery level and
 * Wi-Fi SSID (all kept as strings), an integer status code, and four extra strings used for
 * Bluetooth unlocking and key exchange. Getters and setters are direct field access. Nothing
 * checks formats or ranges, so a battery reading or version is held exactly as it was set.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String deviceId;
    private String serialNumber;
    private String version;
    private String batteryPower;
    private String wifiSSID;
    private String deviceName;
    private int status;  // 设备状态 1正常使用 0取消授权 2异常

    /**
     * 扫描wifi锁,临时设置的字段,获取wifi锁新的randomKey
     * get 蓝牙 randomKey
     */
    private String randomKey;
    /**
     * 蓝牙开门 蓝牙锁名
     */
    private String bloothName;
    /**
     * 蓝牙开门  蓝牙锁mac地址
     */
    private String bloothMacaddress;
    /**
     * 蓝牙开门  蓝牙锁开锁的key
     */
    private String openDoorKey;


    public String getBloothName() {
        return bloothName;
    }

    public void setBloothName(String bloothName) {
        this.bloothName = bloothName;
    }

    public String getBloothMacaddress() {
        return bloothMacaddress;
    }

    public void setBloothMacaddress(String bloothMacaddress) {
        this.bloothMacaddress = bloothMacaddress;
    }

    public String getOpenDoorKey() {
        return openDoorKey;
    }

    public void setOpenDoorKey(String openDoorKey) {
        this.openDoorKey = openDoorKey;
    }

    public String getRandomKey() {
        return randomKey;
    }

    /**
     * Overwrites any earlier value; only the latest randomKey is kept.
     */
    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBatteryPower() {
        return batteryPower;
    }

    public void setBatteryPower(String batteryPower) {
        this.batteryPower = batteryPower;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the raw code; nothing here rejects values other than the 0, 1 and 2 listed on the
     * field, so callers should handle unknown codes.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves every String null and status at 0, which by the field's own comment reads as
     * authorization cancelled rather than unset.
     */
    public DeviceInfo() {
    }


    /**
     * Sets only the seven descriptive fields; randomKey, bloothName, bloothMacaddress and
     * openDoorKey stay null until their setters are called.
     */
    public DeviceInfo(String deviceId, String serialNumber, String version, String batteryPower, String wifiSSID, String deviceName, int status) {
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.version = version;
        this.batteryPower = batteryPower;
        this.wifiSSID = wifiSSID;
        this.deviceName = deviceName;
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", version='" + version + '\'' +
                ", batteryPower='" + batteryPower + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", status=" + status +
                ", randomKey='" + randomKey + '\'' +
                ", bloothName='" + bloothName + '\'' +
                ", bloothMacaddress='" + bloothMacaddress + '\'' +
                ", openDoorKey='" + openDoorKey + '\'' +
                '}';
    }
}
