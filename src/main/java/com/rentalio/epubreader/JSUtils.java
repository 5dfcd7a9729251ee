package com.rentalio.epubreader;

import org.json.JSONObject;

/** Builds calls of the page script. */
public class JSUtils {

    /**
     * A call of the named function: strings are quoted as JavaScript strings, numbers and booleans
     * are written as they are; buildMethodInvoke("jumpToTOC", "ch1") gives jumpToTOC("ch1").
     */
    public static String buildMethodInvoke(String function, Object... args) {
        StringBuilder call = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            Object arg = args[i];
            if (arg instanceof Number || arg instanceof Boolean) {
                call.append(arg);
            } else {
                call.append(JSONObject.quote(arg == null ? "" : arg.toString()));
            }
        }
        return call.append(')').toString();
    }
}
