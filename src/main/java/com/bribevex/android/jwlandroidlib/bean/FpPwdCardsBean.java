/*
 * Carries a list of FpPwdCard records as the data payload of a BaseBean response; the list stays
 * null if never set.
 */
package com.bribevex.android.jwlandroidlib.bean;

import java.util.List;

public class FpPwdCardsBean extends BaseBean<FpPwdCardsBean.Data> {

    public static class Data {
        private List<FpPwdCard> fpPwCardList;

        public List<FpPwdCard> getFpPwCardList() {
            return fpPwCardList;
        }

        public void setFpPwCardList(List<FpPwdCard> fpPwCardList) {
            this.fpPwCardList = fpPwCardList;
        }
    }
}
