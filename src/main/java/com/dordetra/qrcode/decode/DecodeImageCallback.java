/*
 * Callback that receives a decoded Result, or a failure type and reason.
 */
package com.dordetra.qrcode.decode;

import com.google.zxing.Result;

public interface DecodeImageCallback {

	void decodeSucceed(Result result);

	void decodeFail(int type, String reason);

}
