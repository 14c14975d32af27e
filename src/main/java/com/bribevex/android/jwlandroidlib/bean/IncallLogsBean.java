/*
 * Carries a list of unlock log entries as the data payload of a BaseBean response.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.util.List;

public class IncallLogsBean extends BaseBean<IncallLogsBean.Data> {
    private static final long serialVersionUID = 1L;

    public static class Data {
        private List<IncallLog> incallLogs;

        public List<IncallLog> getIncallLogs() {
            return incallLogs;
        }

        public void setIncallLogs(List<IncallLog> incallLogs) {
            this.incallLogs = incallLogs;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Data{ ");
            if (incallLogs != null) {
                for (IncallLog incallLog : incallLogs) {
                    stringBuilder.append(incallLog.toString());
                }
            }
            stringBuilder.append("\r\n}");
            return stringBuilder.toString();
        }
    }
}
