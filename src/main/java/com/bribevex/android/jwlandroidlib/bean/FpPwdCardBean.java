/*
 * Carries one user's FpPwdCard as the data payload of a BaseBean response through the nested Data
 * holder.
 */
package com.bribevex.android.jwlandroidlib.bean;

public class FpPwdCardBean extends BaseBean<FpPwdCardBean.Data> {
    public static class Data {
        private FpPwdCard fpPwCard;

        public FpPwdCard getFpPwCard() {
            return fpPwCard;
        }

        public void setFpPwCard(FpPwdCard fpPwCard) {
            this.fpPwCard = fpPwCard;
        }
    }
}
