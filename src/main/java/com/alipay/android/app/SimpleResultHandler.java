package com.alipay.android.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Used to handle simple result
 */
final class SimpleResultHandler implements ResultCallback {
    /**
     * Like ResultWithExtrasHandler, but parseResult does not apply the result through the owner.
     */
    private AlixBinder owner;

    SimpleResultHandler(AlixBinder owner) {
        this.owner = owner;
    }

    /**
     * Stores the result summary of the returned data
     * 
     * @param result
     * @return true if the result status is 9000
     */
    @Override
    public final boolean parseResult(JSONObject result) {
        boolean isSuccess = false;

        try {
            // wrap the returned data as a JSONObject
            JSONObject returnedData = new JSONObject(result.getString("data"));
            String resultStatus = result.getString("resultStatus");
            if (resultStatus.equals("9000")) {
                isSuccess = true;
                returnedData.toString();
            }

            // store the summary information to buffer
            JSONObject tempData = new JSONObject();
            tempData.put("memo", returnedData.optString("memo"));
            tempData.put("resultStatus", resultStatus);
            tempData.put("result", returnedData.optString("result"));
            PaySessionStore.setResult(tempData.toString());
            // The summary is stored for every status, while the dialog extension runs only on
            // success.
            if (returnedData.has("ALIXDIALOGEXT") && isSuccess) {
                JsonUtils.handleDialogExt(returnedData);
            }
        } catch (JSONException e) {
            e.printStackTrace();            
        }
        return isSuccess;
    }
}
