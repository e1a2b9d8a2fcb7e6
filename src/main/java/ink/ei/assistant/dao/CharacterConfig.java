/*
 * Persists one integer autoAt setting through LitePal, filled from a JSON object in which a
 * missing "autoAt" key yields 0.
 */
package ink.ei.assistant.dao;

import org.json.JSONObject;
import org.litepal.crud.LitePalSupport;

public class CharacterConfig extends LitePalSupport {
    private int autoAt;

    public int getAutoAt() {
        return autoAt;
    }

    public void setAutoAt(int autoAt) {
        this.autoAt = autoAt;
    }

    public CharacterConfig parseFromJSON(JSONObject response) {
        setAutoAt(response.optInt("autoAt"));
        return this;
    }
}
