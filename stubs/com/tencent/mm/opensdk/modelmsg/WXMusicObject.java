// Stand-in for the WeChat open SDK's WXMusicObject: a kind of media that this app never shares.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMusicObject implements WXMediaMessage.IMediaObject {
}
