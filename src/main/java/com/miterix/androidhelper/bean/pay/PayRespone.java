package com.miterix.androidhelper.bean.pay;

import com.google.gson.JsonObject;

/**
 * 充值的返回: the payment service's charge object itself (not a ResponseDto). The app hands it,
 * written back to JSON, to the payment SDK, so every field it needs is kept here.
 */
public class PayRespone {

    private String id;
    private String object;
    private String channel;
    private String order_no;
    private int amount; // 单位: 分
    private boolean paid;
    private JsonObject credential; // 支付凭据, passed on unread
}
