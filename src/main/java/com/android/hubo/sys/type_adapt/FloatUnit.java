/*
 * Maps a float field between a database column, a Bundle and text, shown with two decimals and
 * entered through a numeric edit box that accepts a decimal point.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;

import com.android.hubo.sys.tools.ViewTools;

public class FloatUnit extends TypeUnit {
    public FloatUnit() {
        super(TypeAdapt.TYPE_FLOAT);
    }

    public void CursorToBundle(Cursor cursor, int column, String key, Bundle target) {
        target.putFloat(key, cursor.getFloat(column));
    }

    @Override
    public void BundleToContentValue(String key, Bundle info, ContentValues cv) {
        cv.put(key, info.getFloat(key));
    }

    public String GetSqlKey() {
        return TypeAdapt.TYPE_FLOAT;
    }

    public String ToString(Bundle current, String key) {
        return FloatToString(current.getFloat(key));
    }

    /**
     * Rounds to two places in the default locale, e.g. 2.5 gives "2.50" and 3.14159 gives "3.14".
     */
    static public String FloatToString(float value) {
        return String.format("%.2f", value);
    }

    @Override
    public void ToBundle(String key, Bundle current, String value) {
        try {
            // Accepts forms such as "1.5", "-2" or "1e3", and trims surrounding whitespace before
            // parsing.
            Float ret = Float.valueOf(value);
            current.putFloat(key, ret);
        } catch (NumberFormatException | NullPointerException e) {
            // Text that does not parse, such as "abc", and the null of ToBundleDefault store 0.
            current.putFloat(key, Float.valueOf(0));
        }
    }

    // returns the string if it parses as a float, otherwise null
    public static String CheckReturn(String value) {
        try {
            // The parsed value is discarded; any exception makes the check fail.
            Float.valueOf(value);
        } catch (Exception e) {
            return null;
        }
        return value;
    }

    public void ShowAskDialog(Context context, final Bundle info, String title, final String key) {
        // Prefills the two-decimal text of the stored value; a missing key shows "0.00" because
        // getFloat returns 0 for it.
        ViewTools.ShowEditDialog(context, title, GetRecordValueOrDefault(info, key),
                CreateMyResponse(info, key), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
