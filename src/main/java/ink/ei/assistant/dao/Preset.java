/*
 * Holds one preset variable parsed from JSON, whose candidate values are stored as JSON array
 * text. getVarValue returns one value per call. Depending on getWay, it either cycles through the
 * array in order or picks a value at random.
 */
package ink.ei.assistant.dao;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preset {
    private String id;
    private String skillId;
    private String name;
    private String markName;
    private int type;
    private String tipTxt;
    private int getWay; // 获取值的方式 1、顺序遍历 其他、随机
    private String varValues;
    /**
     * Cursor for the ordered mode; it exists only in this instance, and parseFromJson does not
     * reset it.
     */
    private int varValuePos = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTipTxt() {
        return tipTxt;
    }

    public void setTipTxt(String tipTxt) {
        this.tipTxt = tipTxt;
    }

    public int getGetWay() {
        return getWay;
    }

    public void setGetWay(int getWay) {
        this.getWay = getWay;
    }

    public String getVarValues() {
        return varValues;
    }

    public void setVarValues(String varValues) {
        this.varValues = varValues;
    }

    /**
     * Parses the array on every call, and malformed JSON is logged and yields "". In ordered mode
     * with ["a","b","c"], successive calls return "a", "b" and "c", then wrap to "a" because the
     * position is taken modulo the length.
     */
    public String getVarValue() {
        try {
            JSONArray values = new JSONArray(getVarValues());
            if (getGetWay() == 1) {
                String value = values.optString(varValuePos);
                varValuePos = (varValuePos + 1) % values.length();
                return value;
            } else {
                // Any getWay other than 1 picks a uniformly random index, so the same value can
                // repeat.
                return values.optString(new Random().nextInt(values.length()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        return name + "（" + markName + "）";
    }

    public void parseFromJson(JSONObject data) {
        setId(data.optString("id"));
        setSkillId(data.optString("skillidname"));
        setName(data.optString("name"));
        // markName is filled from the "makeName" key and skillId from "skillidname"; these key
        // strings have to match the server payload.
        setMarkName(data.optString("makeName"));
        setType(data.optInt("type"));
        setTipTxt(data.optString("tipTxt"));
        setGetWay(data.optInt("getWay"));
        setVarValues(data.optString("varValues"));
    }
}
