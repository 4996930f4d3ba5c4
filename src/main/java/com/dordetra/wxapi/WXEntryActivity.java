/*
 * Activity that receives WeChat SDK callbacks for login. onCreate and onNewIntent pass the
 * launching intent to the IWXAPI, which calls onReq or onResp. onResp settles the static
 * loginPromise in WxpayModule for responses of type 1 only. It closes the activity after every
 * response.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";

    public static String orderId;

    /**
     * Created in onCreate, and onNewIntent relies on it being set there.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the response being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "::"+resp.errCode+","+resp.errStr);
        // Only type 1 responses are cast to SendAuth.Resp and touch the promise. Other types go
        // straight to finish.
        if(resp.getType() == 1) {
            try {
                // Only a zero errCode with a non-null code resolves loginPromise, with a map
                // holding that code. Anything else rejects it with the errCode.
                String code = ((SendAuth.Resp) resp).code;
                if (resp.errCode == 0 && code != null) {
                    WritableMap user = Arguments.createMap();
                    user.putString("code",code);
                    WxpayModule.loginPromise.resolve(user);
                } else {
                    WxpayModule.loginPromise.reject("" + resp.errCode, resp.errStr);
                }
            } catch (IllegalViewOperationException e) {
                // A view exception raised while building or resolving the result rejects the
                // promise instead of leaving it pending.
                WxpayModule.loginPromise.reject(e);
            }
        }
        // Runs for every response, so the activity closes as soon as the SDK reports back.
        finish();
    }


}
