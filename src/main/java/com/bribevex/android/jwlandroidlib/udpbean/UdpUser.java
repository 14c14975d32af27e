/*
 * One lock user from the UDP layer. setUserData keeps the array it is given and getUserData
 * returns that same array, so changes by either side show in both; toString prints the values
 * through Arrays.toString.
 */
package com.bribevex.android.jwlandroidlib.udpbean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One lock user: its id and its seven data values, as UdpConfig.getUsers reads them.
 */
public class UdpUser implements Serializable {

    private int userId;
    private int[] userData;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int[] getUserData() {
        return userData;
    }

    public void setUserData(int[] userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "UdpUser{" +
                "userId=" + userId +
                ", userData=" + Arrays.toString(userData) +
                '}';
    }
}
