/*
 * Holds, for one user on one lock, five fingerprint integers (the first two named as alarm
 * fingerprints), a password integer and an RF card integer, keyed by a deviceId string and an
 * integer userId. It is a plain holder: its accessors read and write fields with no checks, and
 * any int that was never set reads as 0.
 */
package com.bribevex.android.jwlandroidlib.bean;

/**
 * Package-private, so code outside this package cannot name this type, even though the bean
 * classes here return it from public getters.
 */
class FpPwdCard {
    private String deviceId;
    private int userId;                 //用户的userId
    private int alarmFpNumber1;
    private int alarmFpNumber2;
    private int fpNumber3;
    private int fpNumber4;
    private int fpNumber5;
    private int passwordNumber;
    private int rfCardNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAlarmFpNumber1() {
        return alarmFpNumber1;
    }

    public void setAlarmFpNumber1(int alarmFpNumber1) {
        this.alarmFpNumber1 = alarmFpNumber1;
    }

    public int getAlarmFpNumber2() {
        return alarmFpNumber2;
    }

    public void setAlarmFpNumber2(int alarmFpNumber2) {
        this.alarmFpNumber2 = alarmFpNumber2;
    }

    public int getFpNumber3() {
        return fpNumber3;
    }

    public void setFpNumber3(int fpNumber3) {
        this.fpNumber3 = fpNumber3;
    }

    public int getFpNumber4() {
        return fpNumber4;
    }

    public void setFpNumber4(int fpNumber4) {
        this.fpNumber4 = fpNumber4;
    }

    public int getFpNumber5() {
        return fpNumber5;
    }

    public void setFpNumber5(int fpNumber5) {
        this.fpNumber5 = fpNumber5;
    }

    public int getPasswordNumber() {
        return passwordNumber;
    }

    public void setPasswordNumber(int passwordNumber) {
        this.passwordNumber = passwordNumber;
    }

    public int getRfCardNumber() {
        return rfCardNumber;
    }

    public void setRfCardNumber(int rfCardNumber) {
        this.rfCardNumber = rfCardNumber;
    }
}
