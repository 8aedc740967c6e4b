// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
	}

	public static class Resp extends BaseResp {
		public String code;

		/** Read from the extras WeChat starts the entry screen with; without them the answer is an error. */
		public Resp(Bundle extras) {
			errCode = extras == null ? ErrCode.ERR_COMM : extras.getInt("wx_errCode", ErrCode.ERR_COMM);
			code = extras == null ? null : extras.getString("wx_code");
		}

		@Override
		public int getType() {
			return 1;
		}
	}
}
