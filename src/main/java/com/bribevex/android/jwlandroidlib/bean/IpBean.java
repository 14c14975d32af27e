/*
 * Carries the VoIP server IP string returned in a BaseBean response, via the nested Data holder.
 */
package com.bribevex.android.jwlandroidlib.bean;

public class IpBean extends BaseBean<IpBean.Data> {

    public static class Data {
        private String voipServerIp;

        public String getVoipServerIp() {
            return voipServerIp;
        }

        public void setVoipServerIp(String voipServerIp) {
            this.voipServerIp = voipServerIp;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "voipServerIp='" + voipServerIp + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
