/*
 * Turns server error strings into toast messages. toastErrorDescription matches four exact error
 * descriptions and shows nothing for any other. toastErrMessage matches error codes and shows a
 * generic network-exception string for unknown ones. Messages are either literals or string
 * resources, and both end in the context-checked toastShow.
 */
package com.miterix.androidhelper.uac;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.miterix.androidhelper.R;

public class UacException {
    /**
     * 根据错误描述显示对应的提示
     * @param context
     * @param error_description
     */
    public static void toastErrorDescription(Context context, String error_description) {
        // A null or empty description, or a null context, shows nothing.
        if(!TextUtils.isEmpty(error_description) && context != null) {
            // The switch compares with String.equals, so matching is exact and case-sensitive. For
            // example, "no password presented" matches no case, and there is no default.
            switch (error_description) {
                case "No password presented":
                    toastShow(context, "缺少密码参数");
                    break;
                case "No userId presented":
                    toastShow(context, "缺少用户Id参数,比如手机号，第三方登录ID等");
                    break;
                case "Illegal loginType: mobilex":
                    toastShow(context, "错误的登录类型，目前可用的登录类型有weibo,qq,wechat,mobile,mobileQuick");
                    break;
                case "Unsupported grant type: soundbusx":
                    toastShow(context, "不支持的授权类型，目前仅支持complex");
                    break;
            }
        }
    }

    /**
     * 根据错误码显示对应的提示
     * @param context
     * @param code
     */
    public static void toastErrMessage(Context context, String code) {
        // Only null is rejected here. An empty code reaches the switch and takes the default.
        if(code != null && context != null) {
            switch (code) {
                // Literal messages and string resources are mixed. PASSWORD_EMPTY and
                // USER_REGISTER_EMPTY_PASSWORD show the same literal text.
                case "USER_REGISTER_MOBILE_EXISTS":
                    toastShow(context, "手机号码已经被注册");
                    break;
                case "USER_REGISTER_EMPTY_MOBILE":
                    toastShow(context,"手机号码为空");
                    break;
                case "USER_REGISTER_EMPTY_PASSWORD":
                    toastShow(context,"密码为空");
                    break;
                case "USER_REGISTER_EMPTY_CAPTCHA":
                    toastShow(context,"验证码为空");
                    break;
                case "USER_REGISTER_EMPTY_TYPE":
                    toastShow(context,"注册类型为空");
                    break;
                case "USER_REGISTER_EXPIRED_CAPTCHA":
                    toastShow(context,"验证码过期");
                    break;
                case "USER_REGISTER_ERROR_CAPTCHA":
                    toastShow(context,"验证码不正确");
                    break;
                case "USER_REGISTER_ERROR_TYPE":
                    toastShow(context,"错误的注册类型");
                    break;

                case "UNSUPPORT_THIRD_ACCOUT_TYPE":
                    toastShow(context,"不支持的第三方账号类型");
                    break;

                case "THIRD_ACCOUT_TYPE_HAS_BIND":
                    toastShow(context,"账号类型已绑定");
                    break;
                case "THIRD_ACCOUT_HAS_BIND":
                    toastShow(context,"账号已经被绑定");
                    break;
                case "USER_HAS_BIND_MOBILE":
                    toastShow(context, R.string.USER_HAS_BIND_MOBILE);
                    break;
                case "MOBILE_HAS_BIND":
                    toastShow(context, R.string.MOBILE_HAS_BIND);
                    break;
                case "MOBILE_EMPTY":
                    toastShow(context, R.string.MOBILE_EMPTY);
                    break;
                case "CAPTCHA_EMPTY":
                    toastShow(context, R.string.CAPTCHA_EMPTY);
                    break;
                case "USER_CAPTCHA_EXPIRED":
                    toastShow(context, R.string.USER_CAPTCHA_EXPIRED);
                    break;
                case "USER_CAPTCHA_ERROR":
                    toastShow(context, R.string.USER_CAPTCHA_ERROR);
                    break;
                case "UNSUPPORT_BIND_TYPE":
                    toastShow(context, R.string.UNSUPPORT_BIND_TYPE);
                    break;
                case "MOBILE_NO_BIND":
                    toastShow(context,"未绑定手机号");
                    break;
                case "BIND_TOKEN_EXPIRED":
                    toastShow(context, R.string.BIND_TOKEN_EXPIRED);
                    break;
                case "BIND_TOKEN_ERROR":
                    toastShow(context, R.string.BIND_TOKEN_ERROR);
                    break;
                case "PASSWORD_ORIGINAL_NO_MATCH":
                    toastShow(context,"旧密码不正确");
                    break;
                case "PASSWORD_NEW_EMPTY":
                    toastShow(context,"新密码不能为空");
                    break;
                case "PASSWORD_OLD_EMPTY":
                    toastShow(context,"旧密码不能为空");
                    break;
                case "BIND_MOBILE_OR_EMAIL_FIRST":
                    toastShow(context,"请先绑定手机号或者邮件");
                    break;

                case "TOKEN_EMPTY":
                    toastShow(context,"Token为空");
                    break;
                case "TOKEN_EXPIRED":
                    toastShow(context,"token已过期");
                    break;
                case "TOKEN_ERROR":
                    toastShow(context,"token错误");
                    break;

                case "USER_NO_FOUND":
                    toastShow(context,"手机用户不存在");
                    break;
                case "PASSWORD_EMPTY":
                    toastShow(context,"密码为空");
                    break;
                case "SMS_CAPTCHA_SEND_FREQUENTLY":
                    toastShow(context,R.string.SMS_CAPTCHA_SEND_FREQUENTLY);
                    break;
                case "UNSUPPORT_SMS_CAPTCHA_TYPE":
                    toastShow(context,R.string.UNSUPPORT_SMS_CAPTCHA_TYPE);
                    break;

                default:
                    // Any unlisted code, including "" or a new server code, shows this generic
                    // message.
                    toastShow(context, R.string.NETWORK_EXCEPTION);
                    break;

            }
        }
    }

    public static void toastShow(Context context, String msg) {
        // A null context shows nothing.
        if(context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastShow(Context context, @StringRes int msg) {
        // The context must be non-null here, because getString is called on it before the String
        // overload's null check.
        toastShow(context, context.getString(msg));
    }
}
