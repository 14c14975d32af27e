/*
 * Packet bean carrying a list of UdpUser entries alongside the shared header fields.
 */
package com.bribevex.android.jwlandroidlib.udpbean;

import java.util.List;

public class UdpLockUsersBean extends BaseUdpBean {

    private List<UdpUser> usersBean;

    public List<UdpUser> getUsersBean() {
        return usersBean;
    }

    public void setUsersBean(List<UdpUser> usersBean) {
        this.usersBean = usersBean;
    }

    @Override
    public String toString() {
        // Prints none of the base header fields. An empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        // A null list throws NullPointerException here. Each user is written followed by CRLF.
        for (int i = 0; i < usersBean.size(); i++) {
            builder.append(usersBean.get(i).toString() + "\r\n");
        }
        return builder.toString();
    }

}
