/*
 * Sorts each Retrofit result into the onStandardSucceed or onStandardFailed hooks, which
 * subclasses override. An HTTP 200 with a body is dispatched by body type. A ResponseDto is routed
 * by its own success flag. A LoginDto first stores its tokens in UacDataInstance, then is routed.
 * Any other body type counts as a failure. A non-200 status or a null body fails and then goes to
 * handleRequestError, which tries mErrorCodeMap and then the status code. Custom error texts must
 * be added through setErrorCodeMap or addErrorCode before the response arrives.
 */
package com.miterix.androidhelper.uac;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.R;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.bean.LoginDto;
import com.miterix.androidhelper.uac.bean.MyHttpError;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UacCallback implements Callback {
    private static final String TAG = "UacCallback";
    /*标准返回结果的code*/
    private static final int CODE_SUCCEED = 200;
    /**
     * Status 401 is matched in handleRequestError but takes no action there. Only 500 leads to a
     * toast.
     */
    private static final int CODE_TOKEN_ERROR = 401;
    private static final int CODE_INFO_ERROR = 500;

    /**
     * Keys are server codes or error descriptions, and values are the toast text shown in their
     * place. The map stays null until setErrorCodeMap or addErrorCode runs, and while it is null
     * no mapped or server message is toasted.
     */
    private SimpleArrayMap<String, String> mErrorCodeMap;

    /**
     * Read once at construction. When it is null, the toasts in onFailure, onStandardFailed and
     * toastMapError are skipped.
     */
    private Context mContext;
    private boolean isCancelDialog = true;//是否取消dialog,网络请求后
    private boolean isToastError = true;//是否展示错误 Toast

    public UacCallback() {
        mContext = LibraryDataInstance.getContext();
    }

    /**
     * Each constructor chains to the no-argument one, so mContext is always fetched and each flag
     * stays true unless it is passed in.
     */
    public UacCallback(boolean isCancelDialog) {
        this();
        this.isCancelDialog = isCancelDialog;
    }

    public UacCallback(boolean isCancelDialog, boolean isToastError) {
        this(isCancelDialog);
        this.isToastError = isToastError;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (isCancelDialog) {
            DialogLoading.cancelDialog();
        }
        // Only a 200 with a non-null body goes through body-type dispatch. A 404, or a 200 with no
        // body, takes the else branch.
        if (response.body() != null && response.code() == CODE_SUCCEED) {
            LogUtils.d(TAG, "onResponse: " + response.body().toString());

            if (response.body() instanceof ResponseDto) {
                //标准返回格式
                LogUtils.d(TAG, "onResponse: standard ResponseDto response");
                if (((ResponseDto) response.body()).isCodeSucceed()) {
                    onStandardSucceed(call, ((ResponseDto) response.body()));
                } else {
                    onStandardFailed(call, ((ResponseDto) response.body()));
                }
                // Returning here keeps the fallback failure call below for bodies that are neither
                // ResponseDto nor LoginDto.
                return;
            }

            // 由于LoginDto和Dto基类不统一,所以由Login判断是否成功标准结构是否成功
            if (response.body() instanceof LoginDto) {
                LogUtils.d(TAG, "onResponse: standard LoginDto response");
                LoginDto data = (LoginDto) response.body();
                if (data.isSucceed()) {
                    // An empty refresh token marks an app-level token, which is kept as the app
                    // token. A non-empty one is a user login, so both the user and refresh tokens
                    // are stored. Example: access "a" with refresh "" calls setAppToken("a"),
                    // while access "a" with refresh "r" calls setLoginTk.
                    if(TextUtils.isEmpty(data.getRefresh_token())) {
                        //AppToken
                        UacDataInstance.setAppToken(data.getAccess_token());
                    } else {
                        //用户登录
                        UacDataInstance.setLoginTk(data);
                    }
                    // LoginDto is not a ResponseDto, so overriding hooks receive null as the
                    // response here and must not dereference it.
                    onStandardSucceed(call, null);
                } else {
                    onStandardFailed(call, null);
                }
                return;
            }
            // 非Login和Dto的结构,非标准解析
            onStandardFailed(call, null);
        } else {
            LogUtils.i(TAG, "onResponse: null body");
            // Passing null means onStandardFailed shows no mapped toast. handleRequestError then
            // gets its chance, using the raw error body and the status code.
            onStandardFailed(call, null);
            handleRequestError(call, response);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d(TAG, "onFailure: ");
        if (mContext != null) {
            Log.d(TAG, "onFailure: " + t.getMessage());
            // Shown on any transport failure, such as no connection or a timeout, whenever a
            // context exists. The throwable's message is only logged.
            CommonUtils.showToast(R.string.connot_connect_server);
        }
        onStandardFailed(call, null);
    }

    /**
     * Empty hook for subclasses. It receives the ResponseDto on success, or null after a
     * successful LoginDto.
     */
    public void onStandardSucceed(Call<ResponseDto<Object>> call, ResponseDto<Object> response) {

    }

    public void onStandardFailed(Call<ResponseDto<Object>> call, ResponseDto<Object> response) {
        // This runs even when isCancelDialog is false, so every failure path ends by calling
        // cancelDialog.
        DialogLoading.cancelDialog();
        if (response != null) {
            LogUtils.e(TAG, "onStandardFailed code: " + response.getCode());
            LogUtils.e(TAG, "onStandardFailed msg:" + response.getMsg());
        }
        if (mContext != null) {
            // Nothing is toasted for a null response, which covers transport failures, non-200
            // statuses and non-standard bodies.
            if (isToastError && response != null) {//根据错误Code显示错误信息
                toastMapError(response);
            }
        }
    }

    /**
     * 返回体为空或者状态码不是200时的处理
     */
    private void handleRequestError(Call call, Response response) {
        // The mapped text for the body's error_description wins. Only when nothing matches does
        // the status code decide.
        if ( response!=null) {
            // 根据错误代码处理
            if (mErrorCodeMap != null && response.errorBody() != null) {
                try {
                    // string() consumes the error body, so it can be read only once per response.
                    String errorJson = response.errorBody().string();
                    LogUtils.d(TAG, "handleRequestError: " + errorJson);
                    MyHttpError error = new Gson().fromJson(errorJson, MyHttpError.class);

                    // A match toasts the mapped text and returns, skipping the status switch. A
                    // null parse result or an unmapped description falls through to it.
                    if (error != null && !TextUtils.isEmpty(error.getError_description())
                            && mErrorCodeMap.get(error.getError_description()) != null) {
                        String toast = mErrorCodeMap.get(error.getError_description());
                        LibraryDataInstance.toastShow(toast);
                        return;
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "handleRequestError: ", e);
                }
            }

            // Only 500 shows a toast. 401 and every other status fall through silently.
            switch (response.code()) {
                case CODE_INFO_ERROR:
                    // 服务器无法处理该用户的登录信息
                    UacException.toastShow(mContext,R.string.service_timeout);
                    break;
                case CODE_TOKEN_ERROR:
                    break;
            }
        }
    }

    /**
     * 设置每个请求自己的错误码信息
     * @param errorCodeMap
     */
    public void setErrorCodeMap(SimpleArrayMap<String, String> errorCodeMap) {
        // Replaces any entries added earlier through addErrorCode, since the passed map becomes
        // the one used.
        this.mErrorCodeMap = errorCodeMap;
    }

    public void addErrorCode(String code,String msg) {
        // The map is created lazily. Putting an existing key again replaces its earlier message.
        if (mErrorCodeMap == null) {
            mErrorCodeMap = new SimpleArrayMap<>();
        }
        mErrorCodeMap.put(code,msg);
    }

    public void toastMapError(ResponseDto response) {
        // Looks up the ResponseDto code in the map. With addErrorCode("X", "Y"), a response whose
        // code matches key "X" shows "Y". An unmapped code shows the server's msg instead. With no
        // map, nothing is shown.
        if ( mErrorCodeMap != null && mContext != null && response != null) {
            String toast = mErrorCodeMap.get(response.getCode());
            if(!TextUtils.isEmpty(toast)) {//展示自定义ErrorCode
                LibraryDataInstance.toastShow(toast);
            } else {//展示接口中的错误描述
                LibraryDataInstance.toastShow(response.getMsg());
            }
        }
    }
}
