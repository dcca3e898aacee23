/*
 * Builds a status from a JSON reply's myValue and otherValues members, from either text or an
 * already parsed object.
 */
package com.fendedex.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** A leaderboard query's reply: the caller's own entry (null if unranked) and the others'. */
public class LBoardStatus {
	private JsonObject myValue;
	private JsonArray otherValues;

	static LBoardStatus toLBoardStatus(String json) {
		return toLBoardStatus(JsonParser.parseString(json).getAsJsonObject());
	}

	static LBoardStatus toLBoardStatus(JsonObject data) {
		LBoardStatus status = new LBoardStatus();
		JsonElement my = data.get("myValue");
		// A missing or JSON-null myValue both become null.
		status.myValue = my == null || my.isJsonNull() ? null : my.getAsJsonObject();
		// A missing otherValues gives null.
		status.otherValues = data.getAsJsonArray("otherValues");
		return status;
	}

	public JsonObject getMyValue() {
		return myValue;
	}

	public JsonArray getOtherValues() {
		return otherValues;
	}
}
