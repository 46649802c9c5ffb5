/*
 * Maps a boolean field between a database column, a Bundle and text, stored as the integer 1 or 0.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

public class BooleanUnit extends TypeUnit {
    public BooleanUnit() {
        super(TypeAdapt.TYPE_BOOLEAN);
    }

    public void CursorToBundle(Cursor cursor, int column, String key, Bundle target) {
        // Only exactly 1 reads as true, so a stored 2 gives false just as 0 does.
        target.putBoolean(key, cursor.getInt(column) == 1);
    }

    public String GetSqlKey() {
        return TypeAdapt.TYPE_BOOLEAN;
    }

    public String ToString(Bundle current, String key) {
        return Boolean.toString(current.getBoolean(key));
    }

    @Override
    public void ToBundle(String key, Bundle current, String value) {
        // True only for "true" in any letter case; null, as from ToBundleDefault, or any other
        // text gives false.
        current.putBoolean(key, Boolean.valueOf(value));
    }

    @Override
    public void BundleToContentValue(String key, Bundle info, ContentValues cv) {
        cv.put(key, Integer.valueOf(info.getBoolean(key) ? 1 : 0));
    }
}
