/*
 * Settings screen for a one-to-one chat with a single user, whose id arrives as "KEY_USER_ID". It
 * offers three actions: mute the conversation, block or unblock the user, and report them.
 * initView reads the current blacklist and mute state from the chat client and sets both switches,
 * then attaches listeners. Row taps flip a switch, and the switch's listener does the actual work.
 * The mute state lives in the conversation's ext field, while blacklist changes run on a
 * background thread and are tracked through isBlack.
 */
package com.miterix.sunbar.activity.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.exceptions.HyphenateException;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.MySwitchCompat;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.TipOff;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.List;

import retrofit2.Call;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 单个人聊天 设置
 */
public class SingleChatInfoActivity extends BaseSunbarActivity implements View.OnClickListener {

    @Bind(R.id.sChatInfo_noNotifySwitch)
    MySwitchCompat mNoNotifySwitch;
    @Bind(R.id.sChatInfo_NotifyL)
    RelativeLayout mNotifyL;
    @Bind(R.id.sChatInfo_blackListSwitch)
    MySwitchCompat mBlackListSwitch;
    @Bind(R.id.sChatInfo_blackListL)
    RelativeLayout mBlackListL;
    @Bind(R.id.sChatInfo_report)
    SettingItemArrow mReport;

    /**
     * Peer's user id, used both as the blacklist username and as the conversation id.
     */
    private String mTargetId;
    /**
     * Last blacklist state confirmed by the chat client. The switch can differ from it while a
     * change is pending.
     */
    private boolean isBlack;
    private static final String TAG = "SingleChatInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_info);
        mTargetId = getIntent().getStringExtra("KEY_USER_ID");
        initView();
    }

    private void initView() {
        mNotifyL.setOnClickListener(this);
        mBlackListL.setOnClickListener(this);
        mReport.setOnClickListener(this);

        // Initial states are set before the listeners are attached, so these setChecked calls
        // trigger neither a mute toggle nor a blacklist request.
        List<String> blackListUsernames = EMClient.getInstance().contactManager().getBlackListUsernames();
        isBlack = blackListUsernames.contains(mTargetId);
        mBlackListSwitch.setChecked(isBlack);

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mTargetId);
        // A conversation counts as muted when its ext field is non-empty and not
        // "conversation_receive". An empty field means notifications are on.
        if (!TextUtils.isEmpty(conversation.getExtField())&&!TextUtils.equals(conversation.getExtField(),"conversation_receive")) {
            mNoNotifySwitch.setChecked(true);
        }else {
            mNoNotifySwitch.setChecked(false);
        }

        // The new checked value is ignored, because noNotifyConversation flips the stored ext
        // field itself. The switch and the field therefore stay in step only while every change
        // goes through this listener.
        mNoNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noNotifyConversation();
            }
        });
        mBlackListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                send2BlackList(isChecked);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sChatInfo_NotifyL:
                // A row tap flips its switch, which runs the same listener as touching the switch
                // directly.
                switchSwitch(mNoNotifySwitch);
                break;
            case R.id.sChatInfo_blackListL:
                switchSwitch(mBlackListSwitch);
                break;
            case R.id.sChatInfo_report:
                reportType();
                break;
            default:
                break;
        }
    }
    private void switchSwitch(SwitchCompat switchCompat){
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    public void reportType() {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.report_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Takes the text of the chosen entry, which is the string at index which
                        // in R.array.report_type, since setItems fills the list from that array.
                        String reportType = ((AlertDialog) dialog).getListView().getAdapter().getItem(which).toString();
                        LogUtils.d(TAG, "onClick: " + reportType);
                        reportBlog(reportType);
                    }
                }).show();
    }
    public void reportBlog(String reportType){
        // The report carries the peer id and the chosen reason. The thank-you toast appears only
        // on a standard success response.
        TipOff tipOff = new TipOff(mTargetId,reportType);
        DialogLoading.showDialog(getContext());
        APIRequest.tipOff(tipOff, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(R.string.tksForReport);
            }
        });
    }

    public static void start(Context context,String userId){
        Intent starter = new Intent(context, SingleChatInfoActivity.class);
        starter.putExtra("KEY_USER_ID", userId);
        context.startActivity(starter);
    }

    /**
     * 免打扰
     */
    private void noNotifyConversation() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mTargetId);
        // Uses the same muted test as initView. A muted conversation is set to
        // "conversation_receive", and an empty or receiving one is set to "conversation_forbid".
        if (!TextUtils.isEmpty(conversation.getExtField())&&!TextUtils.equals(conversation.getExtField(),"conversation_receive")) {
            conversation.setExtField("conversation_receive");
            LogUtils.d(TAG, "initView: extfix CONVERSATION_RECEIVE="+conversation.getExtField());
        }else {
            conversation.setExtField("conversation_forbid");
            LogUtils.d(TAG, "initView: extfix CONVERSATION_FORBID="+conversation.getExtField());
        }
    }

    /**
     * 黑名单设置
     * @param targetState 黑名单状态
     */
    private void send2BlackList(final boolean targetState){
        // Skips the request when the target state already matches isBlack. This also makes the
        // switch revert after a failure a no-op.
        if (isBlack != targetState) {
            DialogLoading.showDialog(getContext());
            // The blacklist calls block, so they run on the io scheduler and the result is handled
            // on the main thread.
            Observable.just(mTargetId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String target) {
                            try {
                                if (targetState) {
                                    EMClient.getInstance().contactManager().addUserToBlackList(target, false);
                                } else {
                                    EMClient.getInstance().contactManager().removeUserFromBlackList(target);
                                }
                            } catch (HyphenateException e) {
                                LogUtils.e(TAG, "call: ", e);
                                // A null result tells the subscriber the change failed.
                                return null;
                            }
                            return target;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            DialogLoading.cancelDialog();
                            // Example: with isBlack false, the user checks the switch, so
                            // targetState is true. On success isBlack becomes true. On failure the
                            // switch is flipped back, the listener calls send2BlackList(false),
                            // and that call matches isBlack and does nothing.
                            if (TextUtils.isEmpty(s)){
                                switchSwitch(mBlackListSwitch);
                            }else {
                                isBlack = targetState;
                            }
                        }
                    });
        }
    }

}
