// Stand-in for the WeChat open SDK's BaseResp: WeChat's answer, of its request's type.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    private final int mType;

    public BaseResp(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
