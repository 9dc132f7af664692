/*
 * Loads the boards for one campus id from SeniorPublishService and splits the outcome into three
 * listener callbacks: success, empty and failure. It returns silently when the service, listener
 * or owner is null. The owner is not passed to RetrofitUtil.request.
 */
package com.telratra.app.mm.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.callback.ISelectBlockCallback;
import com.telratra.app.mm.callback.ISelectBlockResultListener;
import com.telratra.app.mm.service.SeniorPublishService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class SelectBlockRequest implements ISelectBlockCallback {

    private final SeniorPublishService mService = RetrofitUtil.createService(SeniorPublishService.class);

    private final ISelectBlockResultListener listener;

    private final LifecycleOwner mOwner;

    public SelectBlockRequest(ISelectBlockResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getBoards(int campusId) {
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<List<BlockBean>>> call = mService.getBlockList(campusId);
        RetrofitUtil.request(call, new CallBack<List<BlockBean>>() {
            @Override
            public void onResponse(List<BlockBean> result) {
                // A null list and an empty list both take the empty path, so
                // showSelectBlockSuccess only ever receives at least one block.
                if (result != null && result.size() > 0) {
                    listener.showSelectBlockSuccess(result);
                } else {
                    listener.showSelectBlockEmptyResult();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showSelectBlockFailure(errorCode, errorMsg);
            }
        });
    }
}
