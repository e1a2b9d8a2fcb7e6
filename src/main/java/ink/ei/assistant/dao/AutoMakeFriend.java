/*
 * Holds whether new friends may be added automatically and the time of the last contribution, as a
 * LitePal record filled from a server JSON object.
 */
package ink.ei.assistant.dao;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;
import org.litepal.crud.LitePalSupport;

//是否允许自动添加好友,最后贡献时间
public class AutoMakeFriend extends LitePalSupport {
    private boolean autoAddNewFriend;
    private Date lastContributionTime;

    public boolean isAutoAddNewFriend() {
        return autoAddNewFriend;
    }

    public void setAutoAddNewFriend(boolean autoAddNewFriend) {
        this.autoAddNewFriend = autoAddNewFriend;
    }

    public Date getLastContributionTime() {
        return lastContributionTime;
    }

    public void setLastContributionTime(Date lastContributionTime) {
        this.lastContributionTime = lastContributionTime;
    }

    public AutoMakeFriend parseFromJSON(JSONObject response) {
        // Only the integer 1 under "autoAddNewFrd" turns the flag on; a missing key reads as 0 and
        // so gives false.
        setAutoAddNewFriend(response.optInt("autoAddNewFrd") == 1);
        String date = response.optString("lastContribution");
        if (!TextUtils.isEmpty(date)) {
            try {
                // Parsed with the default-locale, date-only format; on a ParseException, or an
                // empty or missing value, the previous time is kept.
                setLastContributionTime(DateFormat.getDateInstance().parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

}
