/*
 * Date field stored as text that asks for its value through TimeUnit.AskTime rather than an edit
 * box.
 */
package com.android.hubo.sys.type_adapt;

import android.content.Context;
import android.os.Bundle;

import com.android.hubo.sys.tools.TimeUnit;
import com.android.hubo.tools.LogBase;

public class DateUnit extends StringUnit {
    public DateUnit() {
        super();
        // Replaces the TEXT type set by StringUnit, so default lookups use Date while GetSqlKey
        // still returns TEXT.
        mType = TypeAdapt.TYPE_DATE;
    }

    public void ShowAskDialog(Context context, final Bundle info, String title, final String key) {
        String str = GetRecordValueOrDefault(info, key);
        LogBase.DoLog(DateUnit.class, "default value = " + str);
        if (!TimeUnit.IsTimeFormat(str))
            str = new TimeUnit().GetSrc();
        class DirTimeUnit extends TimeUnit {
            DirTimeUnit(String title, boolean with_time) {
                super(title, with_time);
            }

            @Override
            protected void ExtraHandleOnDateSet() {
                // The picked time goes through OnValueSet, so a registered callback or ToBundle
                // receives it.
                OnValueSet(info, key, GetTime());
            }
        }
        DirTimeUnit u = new DirTimeUnit(str, true);
        TimeUnit.AskTime(context, u);
    }
}
