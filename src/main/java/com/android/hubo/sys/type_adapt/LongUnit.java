/*
 * Maps a long field between a database column, a Bundle and decimal text.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

public class LongUnit extends TypeUnit {
    public LongUnit() {
        super(TypeAdapt.TYPE_LONG);
    }

    public void CursorToBundle(Cursor cursor, int column, String key, Bundle target) {
        target.putLong(key, cursor.getLong(column));
    }

    @Override
    public void BundleToContentValue(String key, Bundle info, ContentValues cv) {
        cv.put(key, info.getLong(key));
    }

    public String GetSqlKey() {
        return TypeAdapt.TYPE_LONG;
    }

    public String ToString(Bundle current, String key) {
        return Long.toString(current.getLong(key));
    }

    @Override
    public void ToBundle(String key, Bundle current, String value) {
        try {
            // Unlike IntUnit, failed parsing stores 0 rather than -1; null from ToBundleDefault
            // counts as a failure because Long.valueOf throws NumberFormatException for it, as it
            // does for "1.5".
            current.putLong(key, Long.valueOf(value));
        } catch (NumberFormatException e) {
            current.putLong(key, 0);
        }
    }


}
