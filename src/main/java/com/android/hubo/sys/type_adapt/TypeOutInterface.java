/*
 * Outside services the type units need: logging and per-type default text.
 */
package com.android.hubo.sys.type_adapt;

public interface TypeOutInterface {
    int DoLog(int logType, Class<?> c, String msg, boolean bForce);

    String GetTypeDefaultValue(String TextName);
}
