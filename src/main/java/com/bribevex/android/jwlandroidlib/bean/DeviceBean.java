/*
 * Answer to getDevice whose data holds one Device; Data.toString lets the whole answer print with
 * the device.
 */
package com.bribevex.android.jwlandroidlib.bean;

public class DeviceBean extends BaseBean<DeviceBean.Data> {

    public static class Data {
        private Device device;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "device=" + device +
                    '}';
        }
    }
}
