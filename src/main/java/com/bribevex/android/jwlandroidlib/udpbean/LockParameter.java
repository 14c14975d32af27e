/*
 * Serializable bean that adds seven private int lock settings to the shared packet fields. Each
 * setting has a plain getter and setter and defaults to 0.
 */
package com.bribevex.android.jwlandroidlib.udpbean;

public class LockParameter extends BaseUdpBean {

    /**
     * These settings are private, unlike the public base fields, so callers reach them only
     * through the accessors below.
     */
    private int irMonitor, irWarning, irWarningTime, pwdMode, irWarningType, volumeSize, irIo;

    public int getIrIo() {
        return irIo;
    }

    public void setIrIo(int irIo) {
        this.irIo = irIo;
    }

    public int getIrMonitor() {
        return irMonitor;
    }

    public void setIrMonitor(int irMonitor) {
        this.irMonitor = irMonitor;
    }

    public int getIrWarning() {
        return irWarning;
    }

    public void setIrWarning(int irWarning) {
        this.irWarning = irWarning;
    }

    public int getIrWarningTime() {
        return irWarningTime;
    }

    public void setIrWarningTime(int irWarningTime) {
        this.irWarningTime = irWarningTime;
    }

    public int getPwdMode() {
        return pwdMode;
    }

    public void setPwdMode(int pwdMode) {
        this.pwdMode = pwdMode;
    }

    public int getIrWarningType() {
        return irWarningType;
    }

    public void setIrWarningType(int irWarningType) {
        this.irWarningType = irWarningType;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    public void setVolumeSize(int volumeSize) {
        this.volumeSize = volumeSize;
    }

    @Override
    public String toString() {
        // Prints only DeivceId, cmd, timeStamp and erroCode from the base class, so version, the
        // lengths, crc and endpointType never appear here. All seven lock settings follow.
        // erroCode is wrapped in quotes even though it is an int.
        return "LockParameter{" +
                ", DeivceId='" + DeivceId + '\'' +
                ", cmd=" + cmd +
                ", timeStamp='" + timeStamp + '\'' +
                ", erroCode='" + erroCode + '\'' +
                ", irMonitor=" + irMonitor +
                ", irWarning=" + irWarning +
                ", irWarningTime=" + irWarningTime +
                ", pwdMode=" + pwdMode +
                ", irWarningType=" + irWarningType +
                ", volumeSize=" + volumeSize +
                ", irIo=" + irIo +
                '}';
    }
}
