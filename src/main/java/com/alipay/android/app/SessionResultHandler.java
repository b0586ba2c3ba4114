package com.alipay.android.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a session result. On status "9000" it updates the session store and the owner's data
 * store. Any status that parses also records a summary.
 */
final class SessionResultHandler implements ResultCallback {
    private PaymentController owner;

    SessionResultHandler(PaymentController owner) {
        super();
        this.owner = owner;
    }

    /**
     * Handles the session result: on success stores the session and the
     * encrypted tid, then records the result summary.
     *
     * @param result JSONObject holding "resultStatus" and "data"
     * @return boolean true if the result status is 9000
     */
    @Override
    public final boolean parseResult(JSONObject result) {
        boolean isSuccess = false;

        try {
            // A missing "resultStatus" or "data", or non-JSON "data", throws here. The catch then
            // skips every store, and the method returns false.
            String resultStatus = result.getString("resultStatus");

            // convert the String data to a JSONObject
            JSONObject returnedData = new JSONObject(result.getString("data"));

            if (resultStatus.equals("9000")) {
                isSuccess = true;
                PaySessionStore.putSessionValue("session", returnedData.optString("session"));

                String tid = returnedData.optString("tid");
                // optString returns "" for a missing key, so the length check is what keeps an
                // empty tid out of the data store.
                if (tid != null && tid.length() > 0) {
                    // The tid is only ever stored after passing through CryptoUtils.crypt, with a
                    // key built from the owner's service.
                    String encryptedTid = CryptoUtils.crypt(1, tid, JsonUtils.buildKey(this.owner.service));
                    this.owner.dataStore.put("tid", encryptedTid);
                }

                PaySessionStore.putSessionValue("needPay", "true");
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            // store the message
            String memo = returnedData.optString("memo");
            // The summary is written for every status, not only success. Its "result" is always
            // empty here.
            JSONObject summary = new JSONObject();
            summary.put("memo", memo);
            summary.put("resultStatus", resultStatus);
            summary.put("result", "");
            PaySessionStore.setResult(summary.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }
}
