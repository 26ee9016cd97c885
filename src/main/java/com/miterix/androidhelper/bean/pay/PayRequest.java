package com.miterix.androidhelper.bean.pay;

/**
 * 充值请求
 */
public class PayRequest {

    private int amount; // 金额, 单位: 分
    private String channel; // 支付渠道, 如 "wx"

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
