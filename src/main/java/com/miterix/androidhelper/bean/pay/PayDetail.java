package com.miterix.androidhelper.bean.pay;

/**
 * 消费(收入)明细的一条. No field of it is read yet.
 */
public class PayDetail {
}
