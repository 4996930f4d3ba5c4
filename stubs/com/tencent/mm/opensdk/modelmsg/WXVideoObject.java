// Stand-in for the WeChat open SDK's WXVideoObject: a kind of media that this app never shares.
package com.tencent.mm.opensdk.modelmsg;

public final class WXVideoObject implements WXMediaMessage.IMediaObject {
}
