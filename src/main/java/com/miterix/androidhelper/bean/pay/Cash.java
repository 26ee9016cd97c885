/*
 * Withdrawal request body: an amount in fen and the recipient's id, set through write-only
 * setters.
 */
package com.miterix.androidhelper.bean.pay;

/**
 * 提现请求
 */
public class Cash {

    private int amount; // 金额, 单位: 分
    private String recipient; // 收款人 (微信用户id)

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
