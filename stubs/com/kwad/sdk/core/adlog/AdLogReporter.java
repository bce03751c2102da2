// Stand-in for the ad log service: each report is one line in the log.
package com.kwad.sdk.core.adlog;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

public final class AdLogReporter {
    public static void reportEvent(AdTemplate template, int actionType, JSONObject extra) {
        Logger.i("AdLogReporter", "action " + actionType + " " + title(template) + (extra != null ? " " + extra : ""));
    }

    public static void reportBackPressed(AdTemplate template) {
        Logger.i("AdLogReporter", "back pressed " + title(template));
    }

    private static String title(AdTemplate template) {
        return template != null ? template.title : null;
    }
}
