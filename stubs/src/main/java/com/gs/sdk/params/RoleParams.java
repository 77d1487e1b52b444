/*
 * Stand-in for the host game SDK framework's RoleParams: the game role the player is using. A plain
 * bean that the host fills and keeps in GSUser.
 */
package com.gs.sdk.params;

public class RoleParams {
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "RoleParams{serverID='" + serverID + "', serverName='" + serverName
                + "', roleID='" + roleID + "', roleName='" + roleName + "'}";
    }
}
