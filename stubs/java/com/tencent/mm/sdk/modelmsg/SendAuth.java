// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer (with the auth code).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        /**
         * Reads both codes under keys this stub's WXAPIFactory never sets, so code stays null.
         */
        public Resp(Bundle bundle) {
            fromBundle(bundle);
            code = bundle.getString("wx_auth_code");
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_code", code);
        }
    }
}
