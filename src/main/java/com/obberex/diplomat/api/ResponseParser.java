package com.obberex.diplomat.api;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.ControllerSession;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns portal replies into session models.
 */
public class ResponseParser {

    /**
     * Makes the session's controllers match the portal's list: each entry is merged into the
     * controller of the same name (keeping what Bonjour and the socket set on it) or added as a
     * new one, controllers the list no longer names are removed, and the result is cached. A null
     * list changes nothing.
     */
    public static void parseControllers(DiplomatApplication application, JSONArray controllers) {
        if (controllers == null) {
            DiplomatLog.logDebug("Diplo/RP/PC", "no controller list");
            return;
        }
        ControllerSession session = application.getSession();
        HashSet<String> names = new HashSet<String>();

        for (int i = 0; i < controllers.length(); i++) {
            JSONObject item = controllers.optJSONObject(i);
            if (item == null || item.optString("name").length() == 0) {
                continue;
            }
            String name = item.optString("name");
            names.add(name);

            if (session.hasController(name)) {
                session.getController(name).mergeFrom(item);
            } else {
                Controller controller = new Controller();
                controller.mergeFrom(item);
                session.addController(controller);
            }
        }

        for (Controller controller : new ArrayList<Controller>(session.getControllers())) {
            if (!names.contains(controller.getName())) {
                session.removeController(controller.getName());
            }
        }

        session.saveControllers(new ArrayList<Controller>(session.getControllers()));
        DiplomatLog.logDebug("Diplo/RP/PC", "controllers: " + session.getControllerCount());
    }
}
