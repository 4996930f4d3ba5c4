// Stand-in for the WeChat open SDK's WXTextObject: a kind of media that this app never shares.
package com.tencent.mm.opensdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
}
