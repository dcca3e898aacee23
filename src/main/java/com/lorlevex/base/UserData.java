/*
 * Keeps a player's role, zone, currency and account details in one lazily created shared instance
 * that resolve fills from a JSON string. Each known key present in the JSON overwrites its field;
 * absent keys keep the earlier value or the defaults of 0 and "nil", so repeated calls merge data
 * into the same object. For example, resolving {"roleLevel":5} after {"roleId":7} yields roleId 7
 * and roleLevel 5. The shared instance has no public getter, so resolve is the way callers reach
 * it. The setters change only the object they are called on.
 */
package com.lorlevex.base;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

	private int roleId = 0;// 角色ID
	private String roleName = "nil";// 角色姓名
	private int roleLevel = 0;// 角色等级
	private int zoneId = 0;// 所在服务器编号
	private String zoneName = "nil";// 所在服务器名字
	private int diamondNum = 0;// 钻石数量
	private String guildname = "nil";// 帮会名字
	private String accountId = "nil";// 平台帐号
	private String accountName = "nil";// 平台账号名称
	private long gold = 0;// 金币数量
	private int fightvalue = 0;// 战斗力
	private long createTime = 0;// 角色创建时间
	private int VipLevel = 0;// vip 等级

	private String proName = "nil";// 角色职业

	/**
	 * resolve never reads this field; only setProfession changes it.
	 */
	private String profession = "nil";// 职业

	/**
	 * Created by init on the first resolve and reused afterwards.
	 */
	private static UserData data = null;

	private static UserData init() {
		if (data == null) {
			data = new UserData();
		}
		return data;
	}

	/**
	 * Returns the shared instance, or null when the string is not valid JSON or a key holds a
	 * value of the wrong type.
	 */
	public static UserData resolve(String json) {
		UserData s = init();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("roleId")) {
				s.roleId = obj.getInt("roleId");
			}
			if (obj.has("roleName")) {
				s.roleName = obj.getString("roleName");
			}
			if (obj.has("roleLevel")) {
				s.roleLevel = obj.getInt("roleLevel");
			}
			if (obj.has("zoneId")) {
				s.zoneId = obj.getInt("zoneId");
			}
			if (obj.has("zoneName")) {
				s.zoneName = obj.getString("zoneName");
			}
			if (obj.has("diamondNum")) {
				s.diamondNum = obj.getInt("diamondNum");
			}
			if (obj.has("guildname")) {
				s.guildname = obj.getString("guildname");
			}
			if (obj.has("accountId")) {
				s.accountId = obj.getString("accountId");
			}
			if (obj.has("accountName")) {
				s.accountName = obj.getString("accountName");
			}
			if (obj.has("gold")) {
				// Read with getInt although the field is a long.
				s.gold = obj.getInt("gold");
			}
			if (obj.has("fightvalue")) {
				s.fightvalue = obj.getInt("fightvalue");
			}
			if (obj.has("createTime")) {
				// createTime is read as a long, unlike the other numeric fields.
				s.createTime = obj.getLong("createTime");
			}
			if (obj.has("VipLevel")) {
				s.VipLevel = obj.getInt("VipLevel");
			}
			if (obj.has("proName")) {
				s.proName = obj.getString("proName");
			}
		} catch (JSONException e) {
			// Fields set before the failing key remain in the shared instance, though the caller
			// receives null.
			s = null;
			e.printStackTrace();
		}
		return s;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDiamondNum() {
		return diamondNum;
	}

	public int getFightvalue() {
		return fightvalue;
	}

	public long getGold() {
		return gold;
	}

	public String getGuildname() {
		return guildname;
	}

	public String getProName() {
		return proName;
	}

	public String getProfession() {
		return profession;
	}

	public int getRoleId() {
		return roleId;
	}

	/**
	 * Returns the roleLevel field, which resolve fills from the "roleLevel" key.
	 */
	public int getRoleLv() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getVipLevel() {
		return VipLevel;
	}

	public int getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public void setFightvalue(int fightvalue) {
		this.fightvalue = fightvalue;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public void setGuildname(String guildname) {
		this.guildname = guildname;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setRoleLv(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setVipLevel(int vipLevel) {
		VipLevel = vipLevel;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
