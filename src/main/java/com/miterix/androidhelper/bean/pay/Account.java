package com.miterix.androidhelper.bean.pay;

/**
 * 钱包账户
 */
public class Account {

    private int amount; // 余额, 单位: 分

    public int getAmount() {
        return amount;
    }
}
