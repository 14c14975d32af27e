/*
 * Packet bean carrying one UdpUser alongside the shared header fields.
 */
package com.bribevex.android.jwlandroidlib.udpbean;

public class UdpLockUserBean extends BaseUdpBean {

    private UdpUser user;

    public UdpUser getUser() {
        return user;
    }

    public void setUser(UdpUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Only the user is printed, and a null user shows as "null".
        return "UdpLockUserBean{" +
                "user=" + user +
                '}';
    }
}
