/*
 * Receives push-SDK broadcasts and dispatches on the integer "action" extra. One action carries a
 * payload, which is acknowledged, parsed into PushData, turned into RxBus events and stored flags
 * or rows, and shown as a system notification while the app is in the background. The other
 * handled actions only log a client id, an online state or a tag-setting result. handlePushData
 * drives handleDataBusiness and then setNotification, which gets its tap target from
 * getDefaultIntent. Each receiver instance caches its NotificationManager, while a static buffer
 * collects raw payload text across all instances.
 */
package com.miterix.sunbar.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.igexin.sdk.PushManager;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.database.DBHelper;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.utils.SpManager;

public class GeTuiPushReceiver extends BroadcastReceiver {
    private static final String TAG = "GeTuiPushReceiver";
    /**
     * Fetched lazily on the first notification and reused by later notifications from the same
     * receiver instance.
     */
    private NotificationManager mNotificationManager;

    /**
     * Static, so every receiver instance shares it; each payload's raw text is appended with a
     * trailing newline, whether or not it parsed into PushData.
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "onReceive: ");
        Bundle bundle = intent.getExtras();
        LogUtils.e(TAG, "onReceive: action: " + bundle.getInt("action"));
        // getInt returns 0 when the extra is absent, which falls to the default branch and does
        // nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                handlePushData(context, intent, bundle);

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LogUtils.e(TAG, "onReceive: clientid=" + cid);
                break;

            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                LogUtils.d(TAG, "onReceive: GET_SDKONLINESTATE online " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");
                String text = "设置标签失败, 未知异常";
                // The code arrives as a string and is parsed here, so it must hold an integer; any
                // value not listed keeps the initial unknown-error text.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";

                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;
                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;
                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;
                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;
                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;
                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;
                    case 20008:
                        text = "还未登陆成功";
                        break;
                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;
                    case 20010:
                        text = "已存 tag 超过限制";
                        break;
                    default:
                        break;
                }

                LogUtils.e(TAG, "onReceive: settag result sn = " + sn + ", code = " + code);
                LogUtils.e(TAG, "onReceive: settag result sn = " + text);
                break;

            default:
                break;
        }
    }

    /**
     * Requires pushInfo.getPushFromInfo() to be non-null, because its nickname becomes the
     * notification title.
     */
    public void setNotification(PushData pushInfo, Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(pushInfo.getPushFromInfo().getNickName())//设置通知栏标题
                .setContentText(pushInfo.getContent())
                .setContentIntent(getDefaultIntent(context)) //设置通知栏点击意图
                .setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(NotificationCompat.PRIORITY_DEFAULT) //设置该通知优先级
                .setOngoing(false)//不是正在进行的通知
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)//使用默认振动效果
                .setAutoCancel(true)//点击后自动取消
                .setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON

        // The id is the current time in milliseconds modulo 1000, so it lies in 0–999; a time
        // ending in ...1234 gives 234. A newer notification whose time leaves the same remainder
        // replaces an older one still on screen.
        mNotificationManager.notify((int) (System.currentTimeMillis() % 1000), mBuilder.build());
    }

    public PendingIntent getDefaultIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class); //响应点击事件
        // Request code 0 and no flags are used with the same explicit Intent every time, so
        // tapping any of these notifications opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
        return contentIntent;
    }

    // 处理数据性通知
    private void handlePushData(Context context, Intent intent, Bundle bundle) {


        byte[] payload = bundle.getByteArray("payload");

        String taskid = bundle.getString("taskid");
        String messageid = bundle.getString("messageid");
        LogUtils.d(TAG, "onReceive: thread " + Thread.currentThread().getId());
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.e(TAG, "onReceive: 第三方回执接口调用:" + result);
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.e(TAG, "onReceive结果数据: payload data: " + data);
            PushData pushData = PushData.fromJson(data);
            if (pushData != null) {
                // The local user id is attached only when one is known; otherwise the PushData
                // keeps whatever id fromJson left in it.
                if (Config.getMyId() != null) {
                    pushData.setMyId(Config.getMyId());
                }
                LogUtils.d(TAG, "onReceive: " + pushData);
                // Events and stored state are handled for every parsed message. The system
                // notification below is extra: it appears only when the app is in the background
                // and the message asks for it.
                handleDataBusiness(pushData);
                if (MyApplication.getInstance().isAppRunningBackground()) {
                    if (pushData.isNeedSysBarNotify()) {
                        setNotification(pushData, context);
                    }

                }

            }

            payloadData.append(data);
            payloadData.append("\n");


        }
    }

    /**
     * Event TYPE_TAB is always posted first, then a subtype-specific event. A null subtype throws
     * NullPointerException in the string switch.
     */
    private void handleDataBusiness(PushData pushData) {
        RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_TAB));
        switch (pushData.getSubType()) {
            // Each of the first two subtypes posts its own event and sets a matching "new" flag
            // through SpManager; neither is written to the database.
            case PushData.SUBTYPE_CREATE_BLOG:
                RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_FOCUS));
                SpManager.setFocusNew(true);
                break;
            case PushData.SUBTYPE_RECOMMEND_BLOG:
                RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_RECOMMEND));
                SpManager.setRecommendNew(true);
                break;
            // These three subtypes share one path: they raise TYPE_NOTIFY and are stored in the
            // database.
            case PushData.SUBTYPE_FLOWER_BLOG:
            case PushData.SUBTYPE_FOLLOW_USER:
            case PushData.SUBTYPE_CREATE_TIP:
                //显示新的通知界面，同时存储在表里
                RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_NOTIFY));
                DBHelper.addPushData(pushData);
                break;
            // Any other subtype stops after the TYPE_TAB event already posted above.
            default:
                break;
        }
    }
}
