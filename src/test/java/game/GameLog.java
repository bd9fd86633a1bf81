package game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** What reached the game: the scripts that ConchJNI wrote to the log. */
public final class GameLog {
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The values handed to conchMarket.NAME(...), oldest first. */
    public static List<String> told(String name) {
        List<String> values = new ArrayList<>();
        String start = "conchMarket." + name + "(";
        for (String script : scripts()) {
            if (script.startsWith(start)) {
                values.add(script.substring(start.length(), script.length() - 2));
            }
        }
        return values;
    }

    /** The JSON objects handed to conchMarket.NAME(...), oldest first. */
    public static List<JSONObject> toldJson(String name) throws JSONException {
        List<JSONObject> values = new ArrayList<>();
        for (String value : told(name)) {
            values.add(new JSONObject(new JSONArray("[" + value + "]").getString(0)));
        }
        return values;
    }
}
