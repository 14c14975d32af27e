/*
 * Records one unlock event from a lock's log: its id, the lock name and battery reading, and the
 * unlock time and type. It also records who opened the lock, as a user number, key id and key
 * type, plus the same three values for a second operator in an emergency unlock. It is a
 * Serializable holder with direct accessors. All times and identifiers stay as strings, and
 * nothing here parses them.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.io.Serializable;

public class IncallLog implements Serializable {
    private long logId;
    /**
     * 日志的URL地址,连接IPC服务器的URL链接
     */
    private String picUrl;
    /**
     * 电池强度
     */
    private String powerStatus;
    /**
     * 锁的名字
     */
    private String deviceName;
    /**
     * 开锁的时间 格式: yyyy-MM-dd HH:mm:ss
     */
    private String openLockTime;
    /**
     * 开锁的类型（0:用户开锁，1:机械钥匙，2:复位钥匙，3:密保超级开锁，4:fail 失败 ）
     */
    private int openLockType;
    /**
     * 开锁用户的UserNo(身份证号码)
     */
    private String userNo;
    /**
     * 开锁用户的ID号(指纹模板号,密码卡号...)
     */
    private String keyId;
    /**
     * 开锁用户的类型
     */
    private String keyType;
    /**
     * 紧急开锁(家人或者管理员,或者是过后密保操作远程开锁,开锁第二个操作者的UserNo 即身份证号码)
     */
    private String secondUserNo;
    /**
     * 紧急开锁(家人或者管理员,或者是过后密保操作远程开锁,开锁第二个操作者的KeyId)
     */
    private String secondKeyId;
    /**
     * 紧急开锁(家人或者管理员,或者是过后密保操作远程开锁,开锁第二个操作者的keyType)
     */
    private String secondKeyType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getSecondUserNo() {
        return secondUserNo;
    }

    public void setSecondUserNo(String secondUserNo) {
        this.secondUserNo = secondUserNo;
    }

    /**
     * Reads secondKeyId; the accessor pair is spelled getSecondKeyid and setSecondKeyid, in a
     * different case from the field.
     */
    public String getSecondKeyid() {
        return secondKeyId;
    }

    public void setSecondKeyid(String secondKeyid) {
        this.secondKeyId = secondKeyid;
    }

    /**
     * Reads secondKeyType through the accessor spelled getSecondkeyType, matching
     * setSecondkeyType.
     */
    public String getSecondkeyType() {
        return secondKeyType;
    }

    public void setSecondkeyType(String secondkeyType) {
        this.secondKeyType = secondkeyType;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getOpenLockTime() {
        return openLockTime;
    }

    /**
     * Sets openLockTime; no setter named setOpenLockTime exists, so callers must use this name.
     */
    public void setOpenLockTeme(String openLockTeme) {
        this.openLockTime = openLockTeme;
    }

    /**
     * Returns the raw code, expected to be one of 0 to 4 as listed on the field; nothing here
     * rejects other values.
     */
    public int getOpenLockType() {
        return openLockType;
    }

    public void setOpenLockType(int openLockType) {
        this.openLockType = openLockType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "IncallLog{" +
                "logId=" + logId +
                ", deviceName='" + deviceName + '\'' +
                ", openLockType=" + openLockType +
                ", openLockTime='" + openLockTime + '\'' +
                ", ipcUrl='" + picUrl + '\'' +
                ", powerStatus='" + powerStatus + '\'' +
                ", userNo='" + userNo + '\'' +
                ", keyId='" + keyId + '\'' +
                ", keyType='" + keyType + '\'' +
                ", secondUserNo='" + secondUserNo + '\'' +
                ", secondKeyid='" + secondKeyId + '\'' +
                ", secondkeyType='" + secondKeyType + '\'' +
                '}' + "\r\n\r\n";
    }
}
