// Replacement for xUtils 2's RequestCallBack, written for this project: what HttpUtils.send answers
// on the main thread. onLoading and onCancelled are hooks the app may override; nothing calls them.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }
}
