/*
 * Keeps the logged-in user's id, phone, token and account flags as a LitePal record. parseFromJSON
 * fills only some of the fields from a server response. As a side effect, it stamps the token
 * refresh time into the app's shared preferences.
 */
package ink.ei.assistant.dao;

import ink.ei.assistant.MainApp;

import org.json.JSONObject;
import org.litepal.crud.LitePalSupport;

public class UserInfo extends LitePalSupport {
    private String userId;
    private String phone;
    private String token;
    private boolean autoRunOpened;
    private String autoRunCfg;
    private boolean hasGrant;
    private int status = 0;
    private String staffBelongOrg;
    private int useWechat = 0;
    private int bkMaxRun = 0;
    private int groupPermissionOpen;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoRunOpened() {
        return autoRunOpened;
    }

    /**
     * Stored as a boolean but set from the server's int; only 1 means true.
     */
    public void setAutoRunOpened(int autoRunOpened) {
        this.autoRunOpened = autoRunOpened == 1;
    }

    public String getAutoRunCfg() {
        return autoRunCfg;
    }

    public void setAutoRunCfg(String autoRunCfg) {
        this.autoRunCfg = autoRunCfg;
    }

    public boolean isHasGrant() {
        return hasGrant;
    }

    /**
     * Same int-to-boolean rule as setAutoRunOpened: only 1 gives true.
     */
    public void setHasGrant(int hasGrant) {
        this.hasGrant = hasGrant == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStaffBelongOrg() {
        return staffBelongOrg;
    }

    public void setStaffBelongOrg(String staffBelongOrg) {
        this.staffBelongOrg = staffBelongOrg;
    }

    public int getUseWechat() {
        return useWechat;
    }

    public void setUseWechat(int useWechat) {
        this.useWechat = useWechat;
    }

    public int getBkMaxRun() {
        return bkMaxRun;
    }

    public void setBkMaxRun(int bkMaxRun) {
        this.bkMaxRun = bkMaxRun;
    }

    public int getGroupPermissionOpen() {
        return groupPermissionOpen;
    }

    public void setGroupPermissionOpen(int groupPermissionOpen) {
        this.groupPermissionOpen = groupPermissionOpen;
    }

    // 解析用户信息并记录刷新 token 的时间
    public UserInfo parseFromJSON(JSONObject response) {
        // userId, phone, useWechat, autoRunOpened and hasGrant are not touched here and keep
        // whatever values they already had.
        setToken(response.optString("token"));
        setAutoRunCfg(response.optString("autoRunCfg"));
        setStatus(response.optInt("status"));
        setStaffBelongOrg(response.optString("staffBelongOrg"));
        setBkMaxRun(response.optInt("bkMaxRun"));
        // A missing "groupPermissionOpen" key defaults to 1 rather than 0.
        setGroupPermissionOpen(response.optInt("groupPermissionOpen", 1));
        // apply writes in the background; the time is recorded on every parse, whether or not the
        // response carried a token.
        MainApp.sharedPreferences.edit().putLong("refreshTokenTime", System.currentTimeMillis()).apply();
        return this;
    }
}
