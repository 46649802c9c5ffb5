/*
 * DataUnit tied to a RecordColumn and a ColumnRecordAssist. The column gives the name, type and
 * display text, and the assist gives the starting value, the option list and storage. A choice
 * answer is also passed to ApplyToHistory, while the USER_DELETE answer reopens the picker instead
 * of being stored.
 */
package com.android.hubo.sys.views.datalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.views.MyListActivity;

import java.util.ArrayList;

public class RecordDataUnit extends DataUnit{
    public RecordColumn mColumn;
    ColumnRecordAssist mAssist;
    public RecordDataUnit(ColumnRecordAssist assist, final RecordColumn column, Bundle record) {
        // column.Name is both the icon lookup key and the unit name, and the starting value comes
        // from the assist.
        super(R_Adapt.Image(column.Name), column.Name, assist.GetValue(), column.Type, record);
        mAssist = assist;
        mColumn = column;
    }

    @Override
    protected ArrayList<String> GetOptions() {
        return IsChoiseMode() ? mAssist.GetItemList() : super.GetOptions();
    }

    @Override
    public void Apply(){
        mAssist.Record(mValue);
        if (mInfo != null)
            mInfo.put(ViewConfig.CURRENT, mAssist.GetValue());
    }
    @Override
    protected String GetDisplay(){
        return mColumn.GetDisplay();
    }
    @Override
    public View OnViewCreated(MyListActivity owner, View base){
        // Highlighted only when the value differs from its baseline and the user has given an
        // answer.
        base.setBackgroundResource(R_Adapt.Image(HasValueChanged() && mUserSet ? R_Adapt.I_ITEM_BG_CHANGE : R_Adapt.I_ITEM_BG_COMMON));
        return super.OnViewCreated(owner, base);
    }
    @Override
    public boolean OnValueSet(String result) {
        if (result != null && IsChoiseMode()){
            // Returns false without storing anything. Activate(null) then reuses the cached
            // listener to show the picker again.
            if (ColumnRecordAssist.USER_DELETE.equals(result)){
                OnUserDelete();
                return false;
            }
            mAssist.ApplyToHistory(result);
        }

        return super.OnValueSet(result);
    }
    protected void OnUserDelete(){
        Activate(null);
    }

    @Override
    protected Intent GetOptionsIntent(MyListActivity owner) {
        Intent it = super.GetOptionsIntent(owner);
        // Lets the assist add its extras to the pick intent.
        mAssist.ExtraOnOptionIntent(it);
        return it;
    }
}
