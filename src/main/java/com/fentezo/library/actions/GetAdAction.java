package com.fentezo.library.actions;

import com.fentezo.library.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad server for an ad of one unit; the reply holds the ad's HTML, its size in dp, the
 * click and show URLs and the time until the next ad.
 */
public class GetAdAction extends BaseDataAction {
	private String unit;

	private String body;
	private String onClickUrl;
	private String onShowUrl;
	private int widthDp;
	private int heightDp;
	private int refreshTimeInSeconds;

	public GetAdAction(String unit) {
		this.unit = unit;
	}

	@Override
	public String getUrl() {
		return Settings.SERVER + "ads/get";
	}

	@Override
	public String getRequestBody() {
		try {
			// Adds the unit to the base request's JSON. If that body does not parse as a JSON
			// object, it is sent unchanged without the unit.
			return new JSONObject(super.getRequestBody()).put("unit", unit).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.getRequestBody();
		}
	}

	@Override
	public void doInBackground(JSONObject jo) {
		// Missing keys leave the strings null and the sizes and refresh time 0.
		body = jo.optString("body", null);
		onClickUrl = jo.optString("click_url", null);
		onShowUrl = jo.optString("show_url", null);
		widthDp = jo.optInt("width");
		heightDp = jo.optInt("height");
		refreshTimeInSeconds = jo.optInt("refresh");
	}

	public boolean isSuccess() {
		// A reply without an error still fails when its body is null or empty.
		return getError() == null && body != null && body.length() > 0;
	}

	public String getBody() {
		return body;
	}

	public String getOnClickUrl() {
		return onClickUrl;
	}

	public String getOnShowUrl() {
		return onShowUrl;
	}

	public int getWidthDp() {
		return widthDp;
	}

	public int getHeightDp() {
		return heightDp;
	}

	public int getRefreshTimeInSeconds() {
		return refreshTimeInSeconds;
	}
}
