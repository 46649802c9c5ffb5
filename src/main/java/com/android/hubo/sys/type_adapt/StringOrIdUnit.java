/*
 * Text field with a check for the "__id=" prefix; null never matches.
 */
package com.android.hubo.sys.type_adapt;

public class StringOrIdUnit extends StringUnit {
    public static final String TAG = "hubo_StringOrId";
    public static final String RESID_PREFIX = "__id=";

    boolean IsResIdStr(String string) {
        return string != null && string.startsWith(RESID_PREFIX);
    }
}
