/*
 * Activity that receives WeChat SDK payment callbacks. Each intent from onCreate or onNewIntent
 * goes through the IWXAPI to onResp. onResp resolves WxpayModule.promise with a map holding the
 * response's errCode, then finishes.
 */
package com.dordetra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.dordetra.WxpayModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	public static String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent pointing at the latest callback.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	
	}

	@Override
	public void onResp(final BaseResp resp) {
        Log.d(TAG, "code:"+resp.errCode+",errorstr:"+resp.errStr);
        try {
        	
        	WritableMap params = Arguments.createMap();
        	params.putInt("errCode", resp.errCode);
        	// The promise resolves even for a nonzero errCode, so callers must read errCode to
        	// tell success from failure. Rejection happens only on a view exception.
        	WxpayModule.promise.resolve(params);
		} catch (IllegalViewOperationException e) {
			WxpayModule.promise.reject(e);
		}
	 	finish();
	
	}

}
