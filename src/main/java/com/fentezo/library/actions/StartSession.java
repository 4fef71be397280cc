/*
 * Request that sends the common device and app data from BaseDataAction by POST. It expects no
 * response data, does nothing with a reply in the background, and goes through the queue rather
 * than bypassing it.
 */
package com.fentezo.library.actions;

import com.fentezo.library.actions.base.ActionLoadDataType;

import org.json.JSONObject;

public class StartSession extends BaseDataAction {

	@Override
	public ActionLoadDataType getDataType() {
		return ActionLoadDataType.NONE;
	}

	@Override
	public void doInBackground(JSONObject jo) {
	}

	@Override
	public String getUrl() {
		return "https://as.fentezo.com/users/session";
	}
	
	@Override
	public boolean isWithoutQueue() {
		return false;
	}
}
