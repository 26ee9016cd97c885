/*
 * Account binding info: thirdAccounts nests one ThirdAccount per platform (wechat, qq, weibo), and
 * each one carries only a nickname.
 */
package com.miterix.androidhelper.uac.bean;

/**
 * 账号绑定信息
 */
public class AccountBindInfo {

    private ThirdAccountsBean thirdAccounts;

    public ThirdAccountsBean getThirdAccounts() {
        return thirdAccounts;
    }

    /**
     * 已绑定的第三方账号, null when that platform is not bound
     */
    public static class ThirdAccountsBean {

        /**
         * Each field is null when that platform is not bound, so callers must check for null
         * before reading the nickname.
         */
        private ThirdAccount wechat;
        private ThirdAccount qq;
        private ThirdAccount weibo;

        public ThirdAccount getWechat() {
            return wechat;
        }

        public ThirdAccount getQq() {
            return qq;
        }

        public ThirdAccount getWeibo() {
            return weibo;
        }
    }

    public static class ThirdAccount {

        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
