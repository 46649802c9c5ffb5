/*
 * Reaches the TypeAdapt handler statically; fails an assertion before TypeAdapt is constructed.
 */
package com.android.hubo.sys.type_adapt;

public class TypeTools {
    static TypeOutInterface GetOut() {
        return TypeAdapt.Instance().mHandler;
    }

    public static String GetTypeDefaultValue(String name) {
        return GetOut().GetTypeDefaultValue(name);
    }

}
