/*
 * Reads a tid from the "&"-separated data of a result and encrypts it with a key built from the
 * owner's service. It stores the encrypted value in the owner's dataStore under "tid".
 */
package com.alipay.android.app;

import org.json.JSONException;
import org.json.JSONObject;

final class TidSaveResultHandler implements ResultCallback {
    private PaymentController owner;

    TidSaveResultHandler(PaymentController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean parseResult(JSONObject result) {
        // Stays true when no tid is present; only a JSONException, such as a missing "data" key,
        // makes it false.
        boolean isSucceeded = true;
        
        try {
            JSONObject returnedData = JsonUtils.parseParams(result.getString("data"), "&");
            String tid = returnedData.optString("tid");
            if (tid != null && tid.length() > 0) {
                String key = JsonUtils.buildKey(this.owner.service);
                String cryptoData = CryptoUtils.crypt(1, tid, key);
                this.owner.dataStore.put("tid", cryptoData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSucceeded = false;
        }
        return isSucceeded;
    }
}
