/*
 * One editable row in a data list. It holds an icon id, a name, the current value and the value it
 * started from, and it turns a tap on the row into a request for a new value. CreateListener picks
 * one of three ways to ask: an options pick activity when the type is TYPE_CHOISE, a type handler
 * dialog bound to the Bundle record when one is attached, or a plain edit dialog otherwise. Every
 * path ends in HandleValueSet, which stores the answer through OnValueSet and Apply and then
 * reports it to the owner. GetInfo builds the map the list adapter draws and keeps it, so later
 * Apply calls can update its CURRENT entry.
 */
package com.android.hubo.sys.views.datalist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.search.BaseSearchActivity;
import com.android.hubo.sys.tools.ViewTools;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeUnit;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataUnit {

    /**
     * Map built by GetInfo. It stays null until the row has been drawn once, so Apply only updates
     * it after that.
     */
    protected Map mInfo;
    protected int mImageId = -1;
    /**
     * Set once a non-null answer arrives in OnValueSet and never cleared here.
     */
    protected boolean mUserSet;
    protected String mValue;
    protected String mName;

    String mType;
    /**
     * Baseline for HasValueChanged. SetInitValue resets both fields, while SetBackInitValue moves
     * only this one.
     */
    String mSrcValue;
    /**
     * Cached by GetListener, so row taps and Activate share the same listener.
     */
    View.OnClickListener mListener;
    /**
     * When non-null, the value is asked for and written through this Bundle by the type handler.
     */
    Bundle mRecord;
    DataRecord.DataRecordOwner mOwner;
    public String QUESTION;

    public DataUnit(){

    }
    /**
     * mValue and mSrcValue start equal, so HasValueChanged starts false.
     */
    public DataUnit(int imgId, String name, String current, String type, Bundle record){
        mImageId = imgId;
        mName = name;
        mType = type;
        mRecord = record;
        SetInitValue(current);
    }
    /**
     * The icon and mName both come from lookups on name. No record is attached, so taps use the
     * edit dialog unless the type is TYPE_CHOISE.
     */
    public DataUnit(String name, String current, String type){
        this(R_Adapt.Image(name), R_Adapt.STR(name), current, type, null);
    }
    public String GetName(){
        return mName;
    }
    /**
     * False while either value is null. For example, baseline "a" and current "b" give true.
     */
    public boolean HasValueChanged(){
        return mValue != null && mSrcValue != null && !mValue.equals(mSrcValue);
    }

    /**
     * Runs the row's tap behaviour with a null View. owner is used only if no listener has been
     * cached yet.
     */
    public void Activate(MyListActivity owner){
        GetListener(owner).onClick(null);
    }
    protected View.OnClickListener GetListener(MyListActivity owner){
        if (mListener == null)
            mListener = CreateListener(owner);
        return mListener;
    }
    public void SetInitValue(String newValue){
        mValue = newValue;
        mSrcValue = mValue;
    }
    /**
     * mValue keeps whatever the user entered; only the comparison baseline moves.
     */
    public void SetBackInitValue(String newValue){
        mSrcValue = newValue;
    }
    public void SetOwner(DataRecord.DataRecordOwner owner){
        mOwner = owner;
    }
    /**
     * Writes mValue into the drawn map and, when a record exists, into the Bundle under mName
     * through the type handler for mType.
     */
    public void Apply(){
        if (mInfo != null)
            mInfo.put(ViewConfig.CURRENT, mValue);
        if (mRecord != null){
            GetTypeHandler().ToBundle(mName, mRecord, mValue);
        }
    }
    protected boolean IsChoiseMode(){
        return TypeAdapt.TYPE_CHOISE.equals(mType);
    }
    protected void OnTypeClicked(View v){

    }

    /**
     * The item view must contain the V_R_ICON child. Icon taps go to OnTypeClicked, which is empty
     * here, and row taps go to the cached listener.
     */
    public View OnViewCreated(MyListActivity owner, View v) {
        ImageView icon = (ImageView) v.findViewById(R_Adapt.View(ViewConfig.V_R_ICON));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTypeClicked(v);
            }
        });
        v.setOnClickListener(GetListener(owner));
        return v;
    }

    protected String GetDisplay() {
        return mName;
    }

    protected String GetQuestionText() {
        return QUESTION != null ? QUESTION : GetDisplay();
    }

    /**
     * If the type is choose, then show select options, otherwise, ask user
     * to part in the process.
     */
    protected View.OnClickListener CreateListener(MyListActivity owner) {
        // Choice mode wins even when a record is attached. The record path lets the type handler
        // ask, and the fallback edits mValue in a plain dialog.
        return IsChoiseMode() ? CreateShowOptionsListener(owner) : mRecord != null ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TypeUnit inputHandlerUnit = GetTypeHandler();
                // The callback is set before the dialog is shown, so the answer reaches
                // HandleValueSet.
                inputHandlerUnit.SetCallBack(new TypeUnit.TYPE_CALLBACK() {
                    @Override
                    public void OnFinish(String result) {
                        HandleValueSet(result);
                    }
                });
                inputHandlerUnit.ShowAskDialog(owner, mRecord, GetQuestionText(), mName);
            }
        } : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTools.ShowEditDialog(owner, GetQuestionText(), mValue, new ViewTools.EDIT_DIALOG_RESPONSE() {
                    @Override
                    public void OnResult(String result) {
                        HandleValueSet(result);
                    }
                });
            }
        };
    }
    protected Intent GetOptionsIntent(MyListActivity owner){
        ArrayList<String> lists = GetOptions();
        // GetOptions returns null here, so the intent is null and the options listener does
        // nothing unless a subclass supplies a list.
        Intent it = lists == null ? null : ItemChoiseActivity.CreatePickIntent(owner, lists, GetDisplay());
        if (it != null){
            it.putExtra(ItemChoiseActivity.ITEM_ICON, mImageId);
        }
        return it;
    }
    protected View.OnClickListener CreateShowOptionsListener(final MyListActivity owner) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = GetOptionsIntent(owner);
                if (it != null)
                owner.ShowActivity(new ActivityResultHandler.StartActivityUnit(it) {
                    @Override
                    protected void OnResult(int resultCode, Intent data) {
                        // On cancel or missing data, null is passed. OnValueSet ignores it, but
                        // the owner still hears changed=false.
                        String result = null;
                        if (resultCode == Activity.RESULT_OK && data != null){
                            result = data.getStringExtra(BaseSearchActivity.RESULT);
                        }
                        HandleValueSet(result);
                    }
                });
            }
        };
    }
    protected ArrayList<String> GetOptions() {
        return null;
    }
    /**
     * The owner is told after every answer, changed or not.
     */
    protected void HandleValueSet(String result){
        AfterValueSet(OnValueSet(result), result);
    }
    /**
     * Returns true only when a non-null result differs from mValue. For example, mValue "3" and
     * result "3" return false but still call Apply. A null result leaves all state as it is.
     */
    public boolean OnValueSet(String result) {
        LogBase.DoLog(DataUnit.class, "result = " + result + " old = " + mValue);
        boolean changed = false;
        if (result != null){
            mUserSet = mUserSet || result != null;
            if (!result.equals(mValue)){
                changed = true;
            }
            mValue = result;
            Apply();
        }
        return changed;
    }
    protected void AfterValueSet(boolean changed, String result){
        if (mOwner != null)
            mOwner.OnUserEntered(changed, result);
    }
    protected void AskForRebuild(){
        if (mOwner != null)
            mOwner.Rebuild();
    }
    /**
     * Builds a new map on every call and replaces mInfo with it. The icon is stored as an Integer,
     * which the adapter casts back.
     */
    public Map<String, ?> GetInfo() {
        mInfo = new HashMap<String, Object>();
        mInfo.put(ViewConfig.ICON, mImageId);
        mInfo.put(ViewConfig.TITLE, GetDisplay());
        mInfo.put(ViewConfig.CURRENT, mValue);
        return mInfo;
    }

    TypeUnit GetTypeHandler(){
        return TypeAdapt.Instance().GetTypeUnit(mType);
    }
}
