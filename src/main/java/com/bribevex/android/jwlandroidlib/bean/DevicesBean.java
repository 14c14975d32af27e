package com.bribevex.android.jwlandroidlib.bean;

import java.util.List;

/**
 * 获取设备列表
 */
public class DevicesBean extends BaseBean<DevicesBean.Data> {

    public static class Data {
        private List<Device> devices;

        public List<Device> getDevices() {
            return devices;
        }

        public void setDevices(List<Device> devices) {
            this.devices = devices;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Data{ ");
            // A null list, as in an answer without devices, prints just "Data{ " and the closing
            // brace; devices are appended one after another with no separator.
            if (devices != null) {
                for (Device device : devices) {
                    stringBuilder.append(device.toString());
                }
            }
            stringBuilder.append("\r\n}");
            return stringBuilder.toString();
        }
    }
}
