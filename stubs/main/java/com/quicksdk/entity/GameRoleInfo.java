// Stand-in for QuickSDK's GameRoleInfo: the role details the game reports, kept by name for the log.
package com.quicksdk.entity;

import java.util.TreeMap;

/**
 * Unlike QuickSDK's entity, the values can only be set here, not read back; the TreeMap makes
 * toString list them sorted by key, so setServerID("1") and then setGameRoleName("Hero") give
 * {GameRoleName=Hero, ServerID=1}.
 */
public class GameRoleInfo {
	private final TreeMap<String, String> values = new TreeMap<>();

	@Override
	public String toString() {
		return values.toString();
	}

	public void setServerID(String value) {
		values.put("ServerID", value);
	}

	public void setServerName(String value) {
		values.put("ServerName", value);
	}

	public void setGameRoleName(String value) {
		values.put("GameRoleName", value);
	}

	public void setGameRoleID(String value) {
		values.put("GameRoleID", value);
	}

	public void setGameUserLevel(String value) {
		values.put("GameUserLevel", value);
	}

	public void setVipLevel(String value) {
		values.put("VipLevel", value);
	}

	public void setGameBalance(String value) {
		values.put("GameBalance", value);
	}

	public void setPartyName(String value) {
		values.put("PartyName", value);
	}

	public void setRoleCreateTime(String value) {
		values.put("RoleCreateTime", value);
	}

	public void setPartyId(String value) {
		values.put("PartyId", value);
	}

	public void setGameRoleGender(String value) {
		values.put("GameRoleGender", value);
	}

	public void setGameRolePower(String value) {
		values.put("GameRolePower", value);
	}

	public void setPartyRoleId(String value) {
		values.put("PartyRoleId", value);
	}

	public void setPartyRoleName(String value) {
		values.put("PartyRoleName", value);
	}

	public void setProfessionId(String value) {
		values.put("ProfessionId", value);
	}

	public void setProfession(String value) {
		values.put("Profession", value);
	}

	public void setFriendlist(String value) {
		values.put("Friendlist", value);
	}
}
