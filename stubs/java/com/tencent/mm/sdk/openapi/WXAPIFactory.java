// Stand-in for the WeChat SDK's WXAPIFactory (not served on Maven Central). There is no WeChat here:
// the handle keeps every valid request it is handed (sentRequests()) and never answers one, so no
// payment and no sign-in completes. WeChat's answer arrives as an intent to the app's
// wxapi.WXEntryActivity; handleIntent reads its code from the extra "_wxapi_baseresp_errcode".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final List<BaseReq> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    /** The requests WeChat has been handed, oldest first. */
    public static synchronized List<BaseReq> sentRequests() {
        return new ArrayList<>(SENT);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature flag is ignored here, whereas the WeChat SDK uses it to verify the
     * installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                if (id == null || id.length() == 0 || (appId != null && !appId.equals(id))) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || req == null || !req.checkArgs()) {
                    return false;
                }
                synchronized (WXAPIFactory.class) {
                    SENT.add(req);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
