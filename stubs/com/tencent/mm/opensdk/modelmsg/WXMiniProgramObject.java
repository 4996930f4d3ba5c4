// Stand-in for the WeChat open SDK's WXMiniProgramObject: a kind of media that this app never shares.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
}
