package com.miterix.sunbar.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miterix.androidhelper.bean.pay.Account;
import com.miterix.androidhelper.bean.pay.PayRequest;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.bean.reward.Reward;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.PayDialog;
import com.miterix.sunbar.widget.wallet.DialogUtils;
import com.pingplusplus.android.Pingpp;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Payments: charging through Ping++ (the wallet service creates the charge) and rewarding a blog's
 * author. A reward paid by WeChat waits until the charge that pays it reports "success" to the
 * activity (BaseSunbarActivity.onActivityResult → payResult → reward); one paid from the wallet is
 * posted at once. Amounts are in fen.
 */
public class PayHelper {
    private static final String TAG = "PayHelper";

    public static final String CHANNEL_WX = "wx";
    public static final int PAY_WAY_WALLET = 1;
    public static final int PAY_WAY_WX = 2;
    public static final String REWARD_TYPE_BLOG = "blog";
    private static final String PAY_SUCCESS = "success";

    /**
     * The reward waiting for its charge; dropped when the charge does not succeed.
     */
    private static Reward sPendingReward;

    public static PayRequest getPayRequest(int amount, String channel) {
        PayRequest payRequest = new PayRequest();
        payRequest.setAmount(amount);
        payRequest.setChannel(channel);
        return payRequest;
    }

    /**
     * Has the wallet service create a charge and hands it to Ping++. The outcome comes back to
     * act.onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
     */
    public static void pay(final Activity act, PayRequest payRequest) {
        DialogLoading.showDialog(act);
        UacAPIRequest.charge(payRequest, new RetrofitCallback(true) {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
                // The charge is no ResponseDto, so the base class leaves it to this method.
                Object charge = response.body();
                if (response.isSuccessful() && charge != null) {
                    Pingpp.createPayment(act, MyApplication.getGson().toJson(charge));
                } else {
                    LogUtils.e(TAG, "pay: no charge, http " + response.code());
                    sPendingReward = null;
                    DialogUtils.showToastDialog(act, R.mipmap.ic_home_fail, R.string.pay_fail, 3000);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                sPendingReward = null;
            }
        });
    }

    /**
     * The Ping++ result ("success", "fail", "cancel" or "invalid") of a payment activity result,
     * or null for any other result.
     */
    public static String payResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
            return null;
        }
        String result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            result = data.getExtras().getString("pay_result");
        }
        LogUtils.d(TAG, "payResult: " + result);
        if (!TextUtils.equals(PAY_SUCCESS, result)) {
            sPendingReward = null;
        }
        return result;
    }

    /**
     * Posts the pending reward, if any.
     */
    public static void reward(Context context) {
        Reward reward = sPendingReward;
        sPendingReward = null;
        if (reward == null) {
            return;
        }
        DialogLoading.showDialog(context);
        APIRequest.reward(reward, new RetrofitCallback(true) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(R.string.reward_succeed);
            }
        });
    }

    /**
     * Reads the wallet balance, then offers a random amount to reward the blog with; the balance
     * decides the default pay way. context must be an Activity.
     */
    public static void callReward(final Context context, final String receiverIconUrl, final String blogId) {
        DialogLoading.showDialog(context);
        UacAPIRequest.getAccount(new RetrofitCallback(true) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                Account account = (Account) body.getPayload();
                int balance = account == null ? 0 : account.getAmount();
                PayDialog.showDialog(context, receiverIconUrl, R.string.reward_go, balance, new ChargeCashCallBack() {
                    @Override
                    public void backAmout(int amount, int payWay) {
                        Reward reward = new Reward();
                        reward.setRewardId(blogId);
                        reward.setRewardType(REWARD_TYPE_BLOG);
                        reward.setAmount(amount);
                        sPendingReward = reward;
                        if (payWay == PAY_WAY_WALLET) {
                            reward(context);
                        } else {
                            pay((Activity) context, getPayRequest(amount, CHANNEL_WX));
                        }
                    }
                });
            }
        });
    }

    /**
     * An amount chosen in a pay dialog, with payWay PAY_WAY_WALLET or PAY_WAY_WX.
     */
    public interface ChargeCashCallBack {
        void backAmout(int amount, int payWay);
    }
}
