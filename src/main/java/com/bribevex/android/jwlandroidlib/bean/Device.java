/*
 * Pairs one lock's DeviceInfo with per-user values for that lock: a type code, a status code, a
 * manager string, the number of users assigned to the lock, and a firmware flag. It is a plain
 * Serializable value object. Its getters and setters read and write the fields directly, with no
 * validation and no copying. A caller that shares the DeviceInfo reference therefore sees any
 * later change to it.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.io.Serializable;

public class Device implements Serializable {
    private DeviceInfo device;
    private int deviceUserType;
    private int deviceUserStatus;
    private String deviceUserManager;
    /**
     * 当前智能锁分配的用户数
     */
    private int deviceUserSize;
    /**
     * 该设备有没有新的固件版本
     */
    private boolean lastVersion;

    /**
     * Leaves device and deviceUserManager null, the int fields at 0 and lastVersion false, so
     * callers must null-check getDevice() before using it.
     */
    public Device() {
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public int getDeviceUserType() {
        return deviceUserType;
    }

    public void setDeviceUserType(int deviceUserType) {
        this.deviceUserType = deviceUserType;
    }

    public int getDeviceUserStatus() {
        return deviceUserStatus;
    }

    public void setDeviceUserStatus(int deviceUserStatus) {
        this.deviceUserStatus = deviceUserStatus;
    }

    public String getDeviceUserManager() {
        return deviceUserManager;
    }

    public void setDeviceUserManager(String deviceUserManager) {
        this.deviceUserManager = deviceUserManager;
    }

    public int getDeviceUserSize() {
        return deviceUserSize;
    }

    public void setDeviceUserSize(int deviceUserSize) {
        this.deviceUserSize = deviceUserSize;
    }

    public boolean isLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(boolean lastVersion) {
        this.lastVersion = lastVersion;
    }

    /**
     * Sets all six fields at once; the DeviceInfo is stored by reference, not copied.
     */
    public Device(DeviceInfo device, int deviceUserType, int deviceUserStatus, String deviceUserManager, int deviceUserSize, boolean lastVersion) {
        this.device = device;
        this.deviceUserType = deviceUserType;
        this.deviceUserStatus = deviceUserStatus;
        this.deviceUserManager = deviceUserManager;
        this.deviceUserSize = deviceUserSize;
        this.lastVersion = lastVersion;
    }

    @Override
    public String toString() {
        return "Device{" +
                "device=" + device +
                ", deviceUserType=" + deviceUserType +
                ", deviceUserStatus=" + deviceUserStatus +
                ", deviceUserManager='" + deviceUserManager + '\'' +
                ", deviceUserSize=" + deviceUserSize +
                ", lastVersion=" + lastVersion +
                '}';
    }
}
