/*
 * An account as the lock cloud returns it in login and device-user answers. userId is a String
 * here, yet HttpManagerTest passes it through Integer.parseInt for deleteFpPwCard, so the cloud's
 * ids must be numeric for that call.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.io.Serializable;

public class User implements Serializable {
    private String userId;
    private String userName;
    private String phoneNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
