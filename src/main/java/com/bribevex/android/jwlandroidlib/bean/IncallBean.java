/*
 * Carries a single Incall as the data payload of a BaseBean response, via the nested Data holder.
 */
package com.bribevex.android.jwlandroidlib.bean;

public class IncallBean extends BaseBean<IncallBean.Data> {
    private static final long serialVersionUID = 1L;

    public static class Data {
        private Incall incall;

        public Incall getIncall() {
            return incall;
        }

        public void setIncall(Incall incall) {
            this.incall = incall;
        }
    }

}
