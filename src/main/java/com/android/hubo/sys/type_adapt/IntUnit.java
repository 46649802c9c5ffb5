/*
 * Maps an int field between a database column, a Bundle and decimal text.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

public class IntUnit extends TypeUnit {
    public IntUnit() {
        super(TypeAdapt.TYPE_INT);
    }

    public void CursorToBundle(Cursor cursor, int column, String key, Bundle target) {
        target.putInt(key, cursor.getInt(column));
    }

    @Override
    public void BundleToContentValue(String key, Bundle info, ContentValues cv) {
        cv.put(key, info.getInt(key));
    }

    public String GetSqlKey() {
        return TypeAdapt.TYPE_INT;
    }

    public String ToString(Bundle current, String key) {
        return Integer.toString(current.getInt(key));
    }

    @Override
    public void ToBundle(String key, Bundle current, String value) {
        try {
            // Text that does not parse stores -1, including null from ToBundleDefault, since
            // Integer.valueOf reports null as NumberFormatException; values beyond the int range
            // such as "3000000000" land there too.
            current.putInt(key, Integer.valueOf(value));
        } catch (NumberFormatException e) {
            current.putInt(key, -1);
        }
    }
}
