// Stand-in for XGSDK: the role the game reports (not the vendor's code).
package com.xgsdk.client.api.entity;

import java.util.Date;

public class RoleInfo {

    private String uid;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String roleType;
    private Date roleCreateTime;
    private String roleLevel;
    private String roleVipLevel;
    private String partyName;
    private String gender;
    private String balance;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleCreateTime(Date roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "RoleInfo{uid=" + uid + ", serverId=" + serverId + ", serverName=" + serverName + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleType=" + roleType + ", roleCreateTime=" + roleCreateTime + ", roleLevel=" + roleLevel + ", roleVipLevel=" + roleVipLevel + ", partyName=" + partyName + ", gender=" + gender + ", balance=" + balance + "}";
    }
}
