package com.bribevex.android.jwlandroidlib.udpbean;

/**
 * Adds only a one-key type id to the shared header fields.
 */
public class UdpUserOneKey extends BaseUdpBean {

    private int oneKeyTypeId;

    public int getOneKeyTypeId() {
        return oneKeyTypeId;
    }

    public void setOneKeyTypeId(int oneKeyTypeId) {
        this.oneKeyTypeId = oneKeyTypeId;
    }
}
