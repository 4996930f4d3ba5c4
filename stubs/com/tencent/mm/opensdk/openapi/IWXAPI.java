// Stand-in for the WeChat open SDK's IWXAPI. It plays the WeChat app, which isn't here: a request
// reaches it only when com.tencent.mm is installed, and it answers as WeChat does on a phone, by
// starting this app's wxapi.WXEntryActivity (login, share) or wxapi.WXPayEntryActivity (pay) with
// the answer in the intent. A login gets a new code, a payment is not made (-2), a share is sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IWXAPI {

    private static final String TYPE = "wx_type";
    private static final String ERR_CODE = "wx_err_code";
    private static final String TRANSACTION = "wx_transaction";
    private static final String CODE = "wx_code";
    private static final List<BaseReq> RECEIVED = new ArrayList<>();

    private final Context mContext;

    IWXAPI(Context context) {
        mContext = context;
    }

    /** The requests that WeChat has received, oldest first. */
    public static List<BaseReq> received() {
        return RECEIVED;
    }

    public boolean registerApp(String appId) {
        return isWXAppInstalled();
    }

    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        RECEIVED.add(req);
        String packageName = mContext.getPackageName();
        Intent answer = new Intent()
                .setClassName(packageName, packageName + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(TYPE, req.getType())
                .putExtra(ERR_CODE, req instanceof PayReq ? -2 : 0)
                .putExtra(TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(CODE, UUID.randomUUID().toString());
        }
        mContext.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        int type = intent.getIntExtra(TYPE, 0);
        if (type == 0) {
            return false;
        }
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(CODE);
            resp = auth;
        } else {
            resp = new BaseResp(type);
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
