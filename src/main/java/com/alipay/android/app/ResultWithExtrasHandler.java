package com.alipay.android.app;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for handle the Final result
 */
final class ResultWithExtrasHandler implements ResultCallback {
    /**
     * Handles the final result, including applying it through the owner's context and any dialog
     * extension.
     */
    private AlixBinder owner;

    ResultWithExtrasHandler(AlixBinder owner) {
        this.owner = owner;
    }

    /**
     * Parse the final result
     * 
     * @param extraData
     * @return true if the result status is 9000
     */
    @Override
    public final boolean parseResult(JSONObject extraData) {        
        boolean isSuccess = false;

        // Get the result from the returned data and parse the parameters
        try {
            // A missing "data" gives "", which new JSONObject rejects. The handler then ends in
            // the catch and returns false.
            JSONObject returnedData = new JSONObject(extraData.optString("data"));
            String resultStatus = extraData.getString("resultStatus");
            if (resultStatus.equals("9000")) {
                isSuccess = true;
                returnedData.toString();
            }
            
            // store the errorMsg and result to the session store
            JSONObject tempResult = new JSONObject();
            // The summary is stored for every status, before applyResult runs. It is therefore in
            // place even if later steps throw.
            tempResult.put("memo", returnedData.optString("memo"));
            tempResult.put("resultStatus", resultStatus);
            tempResult.put("result", returnedData.optString("result"));
            PaySessionStore.setResult(tempResult.toString());
                        
            // parse it
            JsonUtils.applyResult(this.owner.context, returnedData);            
            // applyResult runs for every status, but the dialog extension only on success.
            if (returnedData.has("ALIXDIALOGEXT") && isSuccess) {
                JsonUtils.handleDialogExt(returnedData);
            }
        } catch (JSONException e) {
            e.printStackTrace();            
        }        
        return isSuccess;        
    }
}
