/*
 * Maps a text field between a database column, a Bundle and itself, and is the base of the other
 * text-stored field types.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

public class StringUnit extends TypeUnit {
    public StringUnit() {
        super(TypeAdapt.TYPE_TEXT);
    }

    public void CursorToBundle(Cursor cursor, int column, String key, Bundle target) {
        target.putString(key, cursor.getString(column));
    }

    @Override
    public void BundleToContentValue(String key, Bundle info, ContentValues cv) {
        cv.put(key, info.getString(key));
    }

    public String GetSqlKey() {
        return TypeAdapt.TYPE_TEXT;
    }

    public String ToString(Bundle current, String key) {
        // Returns null for a missing key or a stored null, which lets GetRecordValueOrDefault fall
        // back to the default.
        return current.getString(key);
    }

    @Override
    public void ToBundle(String key, Bundle current, String value) {
        // The literal text "null", as String.valueOf gives for a null, is stored as null too.
        if (value == null || value.equals("null"))
            current.putString(key, null);
        else {
            current.putString(key, value);
        }
    }

}
