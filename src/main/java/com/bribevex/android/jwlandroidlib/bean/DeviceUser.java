/*
 * Links one User to a lock through two integer codes, a status and a type, held as a Serializable
 * value with direct getters and setters.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.io.Serializable;

public class DeviceUser implements Serializable {
    private int deviceUserStatus;
    private int deviceUserType;
    private User user;

    public int getDeviceUserStatus() {
        return deviceUserStatus;
    }

    public void setDeviceUserStatus(int deviceUserStatus) {
        this.deviceUserStatus = deviceUserStatus;
    }

    public int getDeviceUserType() {
        return deviceUserType;
    }

    public void setDeviceUserType(int deviceUserType) {
        this.deviceUserType = deviceUserType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "DeviceUser{" +
                "deviceUserStatus=" + deviceUserStatus +
                ", deviceUserType=" + deviceUserType +
                ", user=" + user +
                '}';
    }
}
