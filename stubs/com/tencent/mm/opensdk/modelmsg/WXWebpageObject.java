// Stand-in for the WeChat open SDK's WXWebpageObject: a shared page.
package com.tencent.mm.opensdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
