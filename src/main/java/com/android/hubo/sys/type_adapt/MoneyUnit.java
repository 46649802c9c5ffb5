/*
 * Shows a float without its sign or rounding, so -12.5 becomes "12.5".
 */
package com.android.hubo.sys.type_adapt;

import android.os.Bundle;

public class MoneyUnit extends FloatUnit {

    @Override
    public String ToString(Bundle current, String key) {
        return Float.toString(Math.abs(current.getFloat(key)));
    }
}
