/*
 * Assigns view ids from one process-wide counter that starts at 1 and maps each name to its latest
 * id; unknown names give -1.
 */
package xyd.platform.android.uianalysis;

import java.util.HashMap;

public class UIViewIdUtils {
    private static HashMap<String, Integer> viewIds = new HashMap<>();
    private static int id;

    public static int generateViewId(String idName) {
        id++;
        viewIds.put(idName, id);

        return id;
    }

    public static int getViewIdByName(String name) {
        Integer integer = viewIds.get(name);
        if (integer == null) {
            integer = -1;
        }

        return integer;
    }
}
