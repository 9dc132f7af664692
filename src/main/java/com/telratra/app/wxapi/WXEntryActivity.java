/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared WeChat API,
 * which calls back onResp with the outcome. On success, an id is parsed from the page URL held in
 * LightAppActivity.mCurrentUrl and reported to the server with a POST. Every response ends the
 * activity.
 */
package com.telratra.app.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.activity.LightAppActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(
            Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WeChat.getInstance(this).getWxApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 starts the report. For -2 and any other code, the activity just closes.
		switch (resp.errCode) {
		case 0:
			// 分享成功
            startShareResultTask();
			break;
		case -2:
			// 取消分享
			break;
		}
		// Runs after every response, so this activity does not stay open once WeChat has answered.
		finish();
	}

    private void startShareResultTask() {
        // Player pages take the text after the last '#'. For example, .../mobile/player#812 gives
        // "812". A URL with no '#' sends nothing.
        if (LightAppActivity.mCurrentUrl!=null&&LightAppActivity.mCurrentUrl.contains("mobile/player")) {
            try {
                if(LightAppActivity.mCurrentUrl.lastIndexOf("#")!=-1){
                    String id= LightAppActivity.mCurrentUrl.substring(LightAppActivity.mCurrentUrl.lastIndexOf("#") + 1);
                    new VoiceShareTask(id).doQuery();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (LightAppActivity.mCurrentUrl!=null&&LightAppActivity.mCurrentUrl.contains("mobile/personal")) {
            try {
                // Personal pages take the text after the last '='. For example,
                // ...mobile/personal?uid=57 gives "57". A trailing '=' yields an empty id, which
                // is still sent.
                if(LightAppActivity.mCurrentUrl.lastIndexOf("=")!=-1){
                    String id= LightAppActivity.mCurrentUrl.substring(LightAppActivity.mCurrentUrl.lastIndexOf("=") + 1);
                    new VoiceShareTask(id).doQuery();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the share-report URL from the author id and the current page URL in doQuery, then
     * posts it. The response is only logged.
     */
    private class VoiceShareTask extends BaseRequestCallBack {

        private String author_id;

        public VoiceShareTask(String author_id) {
            this.author_id = author_id;
        }

        @Override
        public void doQuery(){
            super.doQuery();
            String API_VOICE_REVIEW_ADD = APIActions.ApiApp_Voice_Share(author_id, LightAppActivity.mCurrentUrl);
            new HttpPostTask(WXEntryActivity.this.getActivity(), API_VOICE_REVIEW_ADD, this).execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            LogManager.getInstance().e(WXEntryActivity.this.TAG, "RESULT=" + response.toString());
        }

        @Override
        public void onError(int code, String errorMesage) {
            super.onError(code, errorMesage);
        }
    }
}
