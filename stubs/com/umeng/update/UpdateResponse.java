// Stands in for the Umeng update SDK's description of an available update.
package com.umeng.update;

public class UpdateResponse {

	public String updateLog;
}
