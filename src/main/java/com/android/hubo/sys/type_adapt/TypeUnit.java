/*
 * Base for the field types: each subclass moves one value between a Cursor column, a Bundle,
 * ContentValues and text, and names its column type. Editing runs ShowAskDialog, then the dialog
 * response, then OnValueSet, which either hands the raw text to a registered callback or parses it
 * into the Bundle through ToBundle.
 */
package com.android.hubo.sys.type_adapt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.android.hubo.sys.tools.ViewTools;

public abstract class TypeUnit {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_LISTBOX = 2;
    public static final int TYPE_CUSTOM = 99;

    public interface TYPE_CALLBACK {
        void OnFinish(String value);
    }

    protected TYPE_CALLBACK mCallback;

    public void SetCallBack(TYPE_CALLBACK cb) {
        mCallback = cb;
    }

    protected String mType;

    public TypeUnit(String type) {
        mType = type;
    }

    public String GetTypeString() {
        return mType;
    }


    public abstract void CursorToBundle(Cursor cursor, int column, String key, Bundle target);

    public abstract void BundleToContentValue(String key, Bundle info, ContentValues cv);

    public abstract String GetSqlKey();

    public abstract String ToString(Bundle current, String key);

    public abstract void ToBundle(String key, Bundle current, String value);

    public void ToBundleDefault(String key, Bundle current) {
        // Each subclass decides what null means: StringUnit stores null, IntUnit -1, LongUnit and
        // FloatUnit 0, BooleanUnit false.
        ToBundle(key, current, null);
    }

    protected String GetRecordValueOrDefault(Bundle info, String key) {
        String ret = ToString(info, key);
        // Only a null ToString result, as StringUnit gives for a missing key, triggers the
        // default, looked up by mType rather than the registry key.
        if (ret == null) {
            ret = TypeTools.GetTypeDefaultValue(mType);
        }
        return ret;
    }

    ViewTools.EDIT_DIALOG_RESPONSE CreateMyResponse(final Bundle info, final String key) {
        return new ViewTools.EDIT_DIALOG_RESPONSE() {
            @Override
            public void OnResult(String value) {
                OnValueSet(info, key, value);
            }
        };
    }

    public void ShowAskDialog(Context context, final Bundle info, String title, final String key) {
        ViewTools.ShowEditDialog(context, title, GetRecordValueOrDefault(info, key),
                CreateMyResponse(info, key));
    }

    protected void OnValueSet(Bundle info, String key, String value) {
        // With a callback set, the Bundle is left unchanged and the callback receives the unparsed
        // text.
        if (mCallback != null)
            mCallback.OnFinish(value);
        else
            ToBundle(key, info, value);
    }

    public int GetDialogType() {
        return TYPE_EDIT;
    }

}
