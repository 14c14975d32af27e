/*
 * Wraps a lock's user list as the data payload of a BaseBean response, with Datas holding the
 * lock's id and its DeviceUser entries.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.util.List;

/**
 * 获取该智能锁所连接的用户列表
 */
public class DeviceUsersBean extends BaseBean<DeviceUsersBean.Datas> {
    public static class Datas {
        private String deviceId;
        private List<DeviceUser> deviceUsers;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public List<DeviceUser> getDeviceUsers() {
            return deviceUsers;
        }

        public void setDeviceUsers(List<DeviceUser> deviceUsers) {
            this.deviceUsers = deviceUsers;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Datas{ ");
            if (deviceUsers != null) {
                for (DeviceUser deviceUser : deviceUsers) {
                    stringBuilder.append(deviceUser.toString());
                }
            }
            stringBuilder.append("\r\n }");
            return stringBuilder.toString();
        }
    }
}
