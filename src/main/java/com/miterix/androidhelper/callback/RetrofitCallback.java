/*
 * Retrofit callback base that hides the loading dialog, sorts replies into standard success and
 * failure by the body's own success flag, and toasts failure messages. Subclasses override
 * onStandardSucceed, onStandardFailed, handleUnStandardFailed and onRequestFinish, and
 * onRequestFinish runs first in both onResponse and onFailure. Failure toasts come from a
 * per-instance map of code to text, falling back to the server message.
 */
package com.miterix.androidhelper.callback;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.R;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit回调. T is the response body type, a ResponseDto; used raw for other bodies.
 */
public class RetrofitCallback<T extends ResponseDto> implements Callback<T> {

    public static final int FAILED = 9999;
    private static final int CODE_SUCCEED = 200;
    private static final String TAG = "RetrofitCallback";
    /**
     * When true, onResponse closes the loading dialog before dispatching. onStandardFailed and
     * handleUnStandardFailed close it regardless of this flag.
     */
    private boolean isCancelDialog = true;
    /**
     * Only gates the toast in onStandardFailed; onFailure always shows its network toast.
     */
    private boolean isToastError = true;
    private SimpleArrayMap<String, String> mErrorCodeMap;
    private Context mContext;

    public RetrofitCallback() {
        // The context comes from the library-wide instance, so a callback can be built anywhere.
        // Every constructor chains here.
        mContext = LibraryDataInstance.getContext();
    }

    //是否取消弹出框
    public RetrofitCallback(boolean isCancelDialog) {
        this();
        this.isCancelDialog = isCancelDialog;
    }

    //是否toast错误信息
    public RetrofitCallback(boolean isCancelDialog, boolean isToastError) {
        this();
        this.isCancelDialog = isCancelDialog;
        this.isToastError = isToastError;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onRequestFinish();
        if (isCancelDialog) {
            DialogLoading.cancelDialog();
        }

        // A status other than 200, or an empty body, is only logged; no failure hook is called. A
        // 200 body that is not a ResponseDto is ignored as well.
        // read raw: a raw callback may get a body that is no ResponseDto
        Object body = ((Response) response).body();
        if (body == null || response.code() != CODE_SUCCEED) {
            LogUtils.i(TAG, "onResponse: null body");
        } else if (body instanceof ResponseDto) {

            LogUtils.d(TAG, "onResponse: 标准返回");
            //resultcode相应方法
            if (((ResponseDto) body).isCodeSucceed()) {
                onStandardSucceed(call, (T) body);
            } else {
                onStandardFailed(call, (T) body);
            }

        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport errors such as no connection land here. The toast ignores isToastError, and
        // handleUnStandardFailed receives null because there is no response.
        onRequestFinish();
        Log.d(TAG, "onFailure: " + t.getMessage());
        CommonUtils.showToast(R.string.connot_connect_server);
        handleUnStandardFailed(null);
    }

    //默认隐藏弹出框
    public void setCancelDialog(boolean cancelDialog) {
        isCancelDialog = cancelDialog;
    }

    /**
     * 成功
     *
     * @param call
     * @param body
     */
    public void onStandardSucceed(Call<T> call, T body) {
    }

    /**
     * 失败
     *
     * @param call
     * @param body
     */
    public void onStandardFailed(Call<T> call, T body) {
        DialogLoading.cancelDialog();
        if (body != null) {
            LogUtils.e(TAG, "onStandardFailed code: " + body.getCode());
            LogUtils.e(TAG, "onStandardFailed msg:" + body.getMsg());
        }
        // toastMapError shows nothing when no error map has been set, even when isToastError is
        // true.
        if (mContext != null && isToastError) {
            toastMapError(body);
        }
    }


    /**
     * 非标准错误回调
     */
    public void handleUnStandardFailed(Response response) {
        DialogLoading.cancelDialog();
    }

    /**
     * 请求结束回调, 无论成功失败
     */
    public void onRequestFinish() {

    }

    public void setErrorCodeMap(SimpleArrayMap<String, String> errorCodeMap) {
        // Replaces the whole map, dropping any codes added earlier with addErrorCode.
        this.mErrorCodeMap = errorCodeMap;
    }

    public void addErrorCode(String errorCode, String toast) {
        // The map is created lazily, and adding the same code again replaces its text.
        if (mErrorCodeMap == null) {
            mErrorCodeMap = new SimpleArrayMap<>();
        }
        mErrorCodeMap.put(errorCode, toast);
    }

    public void toastMapError(ResponseDto body) {
        if (mErrorCodeMap != null && mContext != null) {
            // For example, a code mapped to "Please log in again" shows that text. An unmapped
            // code, or a code mapped to empty text, falls back to the server message.
            String errorToast = mErrorCodeMap.get(body.getCode());
            if (!TextUtils.isEmpty(errorToast)) {
                Toast.makeText(mContext, errorToast, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
