/*
 * Describes one page entry parsed from JSON: its ids, title, keywords, level and links to parent
 * and child pages. Parent and child ids are kept as raw JSON text and parsed into a new JSONArray
 * on every getter call. fid is split from a comma-separated string.
 */
package ink.ei.assistant.dao;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativePage {
    private int pid;
    private String aid;
    private String supportVersion;
    private String back;
    private String fatherPid;
    private String title;
    private String childrenPid;
    private String keywords;
    private int pageLevel;
    private boolean keywordsCheck;
    private String[] fid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    /**
     * Returns an empty array when the text is empty or not valid JSON, so the result is never
     * null; each call builds a new array, so changes to it are not stored back.
     */
    public JSONArray getFatherPid() {
        if (!TextUtils.isEmpty(fatherPid)) {
            try {
                return new JSONArray(fatherPid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFatherPid(String fatherPid) {
        this.fatherPid = fatherPid;
    }

    /**
     * Same rule as getFatherPid: empty or malformed text gives a new empty array.
     */
    public JSONArray getChildrenPid() {
        if (!TextUtils.isEmpty(childrenPid)) {
            try {
                return new JSONArray(childrenPid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    public void setChildrenPid(String childrenPid) {
        this.childrenPid = childrenPid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getPageLevel() {
        return pageLevel;
    }

    public void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    public boolean isKeywordsCheck() {
        return keywordsCheck;
    }

    /**
     * Takes the int from JSON; only 1 means true.
     */
    public void setKeywordsCheck(int keywordsCheck) {
        this.keywordsCheck = keywordsCheck == 1;
    }

    public String[] getFid() {
        return fid;
    }

    public void setFid(String[] fid) {
        this.fid = fid;
    }

    /**
     * Missing keys fall back to "" for strings and 0 for ints through the opt methods, so this
     * always returns a filled object rather than null.
     */
    public static NativePage parseFromJson(JSONObject data) {
        NativePage nativePage = new NativePage();
        // If "fatherPids" holds a JSON array rather than a string, optString keeps its JSON text,
        // which getFatherPid later parses back.
        nativePage.setFatherPid(data.optString("fatherPids"));
        nativePage.setChildrenPid(data.optString("childrenPids"));
        nativePage.setPid(data.optInt("pid"));
        nativePage.setAid(data.optString("aid"));
        nativePage.setBack(data.optString("back"));
        nativePage.setTitle(data.optString("title"));
        nativePage.setKeywords(data.optString("keywords"));
        nativePage.setPageLevel(data.optInt("pageLevel"));
        nativePage.setKeywordsCheck(data.optInt("keywordsCheck"));
        // Example: "3,7" becomes {"3","7"}; an empty or missing value leaves fid null, so callers
        // of getFid have to handle null.
        String fid = data.optString("fid");
        if (!TextUtils.isEmpty(fid)) {
            nativePage.setFid(fid.split(","));
        }
        return nativePage;
    }

    @Override
    public String toString() {
        return "NativePage{" +
                "pid=" + pid +
                ", title='" + title + '\'' +
                '}';
    }
}
