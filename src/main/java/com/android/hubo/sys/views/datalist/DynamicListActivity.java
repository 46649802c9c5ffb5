/*
 * Base list screen whose rows are DataUnit objects in a DataRecord that a subclass fills in
 * InitViewUnits. Setup waits for the first onResume: InitForResume loads the record, makes this
 * activity its owner, sets the layout from the record's ViewConfig, then builds the adapter and
 * the command bar. A broadcast agent started in onCreate listens for DBEvents.DATA_CHANGED and
 * passes the extras to HandleChanged. SetDataChanged instead marks the screen for a full Rebuild
 * on the next resume. Rows report edits through OnUserEntered, which recreates the adapter when a
 * value changed.
 */
package com.android.hubo.sys.views.datalist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.MyListActivity;

import java.util.Map;

import junit.framework.Assert;

public abstract class DynamicListActivity extends MyListActivity implements DataRecord.DataRecordOwner {

    /**
     * Null until the first GetViewRecord. HasInitedForResume uses its presence to tell whether
     * first-resume setup has run.
     */
    protected DataRecord mRecord;

    Responsor mDataChangeResponsor;
    BaseAdapter mAdaptor;
    BroadcastAgent mAgent;
    /**
     * Checked and cleared in onResume.
     */
    boolean mDataChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agent is started only if InitBroadcastAgent produced one; a subclass override may
        // leave it null.
        InitBroadcastAgent();
        if (mAgent != null)
            AppAdapt.Instance().StartAgent(mAgent);
    }

    @Override
    public void onDestroy(){
        AppAdapt.Instance().StopAgent(mAgent);
        super.onDestroy();
    }

    @Override
    public void Rebuild(){
        mRecord = null;
        LoadRecord();
        mRecord.SetOwner(this);
        SetupListAdapt();
    }

    ViewConfig GetViewConfig(){
        // Fails if called before the record exists.
        Assert.assertTrue(mRecord != null);
        return mRecord.GetViewConfig();
    }
    protected void SetDataChanged() {
        mDataChanged = true;
    }
    protected boolean HandleChanged(Bundle data){
        return false;
    }
    /**
     * The adapter is refreshed only when HandleChanged returns true. The default returns false, so
     * broadcasts change nothing here.
     */
    protected void OnDataChanged(Bundle data) {
        if (null != GetDataAdapt() && HandleChanged(data))
            GetDataAdapt().notifyDataSetChanged();
    }
    protected Responsor GetDataChangeResponsor(){
        // Created once, so the same responsor instance is registered and reused.
        if (mDataChangeResponsor == null)
            mDataChangeResponsor = new Responsor() {
                @Override
                public void Response(Context context, Intent data) {
                    OnDataChanged(data.getExtras());
                }
            };
        return mDataChangeResponsor;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume does the full setup. A later resume with mDataChanged set rebuilds the
        // record instead.
        if (!HasInitedForResume())
            InitForResume();
        if (mDataChanged){
            mDataChanged = false;
            Rebuild();
        }
    }
    protected BaseAdapter GetDataAdapt() {
        return mAdaptor;
    }
    protected DataRecord CreateViewRecord(){
        return new DataRecord();
    }

    public DataRecord GetViewRecord(){
        if (mRecord == null)
            mRecord = CreateViewRecord();
        return mRecord;
    }

    protected boolean HasInitedForResume(){
        return mRecord != null;
    }
    /**
     * The order matters. The intent is read before rows are built, and the record must exist
     * before GetViewConfig supplies the layout id. The layout must also be set before InitViews
     * uses getListView. The result starts as RESULT_CANCELED until something sets another.
     */
    protected void InitForResume() {
        InitFromIntent();
        LoadRecord();
        GetViewRecord().SetOwner(this);
        setContentView(GetViewConfig().GetViewLayoutId());
        InitViews();
        setResult(Activity.RESULT_CANCELED);
    }

    void InitViews() {
        SetupListAdapt();
        InitBar();
    }

    void SetupListAdapt() {
        mAdaptor = CreateAdapter();
        getListView().setAdapter(mAdaptor);
    }

    protected void InitBar() {
        // Bar commands come from GetBarCmdsInfo, which returns null by default.
        new BarCmdsAgent(this, mRecord.GetViewConfig()){
            @Override
            protected BarCmd[] GetCmds() {
                return GetBarCmdsInfo();
            }
        }.Activate();
    }

    protected BroadcastAgent GetBroadcastAgent(){
        if (mAgent == null)
            mAgent = new BroadcastAgent();
        return mAgent;
    }
    protected void Refresh(){
        SetupListAdapt();
    }
    @Override
    public void OnUserEntered(boolean changed, String result) {
        if (changed)
            Refresh();
    }

    protected void InitBroadcastAgent() {
        GetBroadcastAgent()
        .AddActionResponsor(DBEvents.DATA_CHANGED, GetDataChangeResponsor());
    }

    protected void InitFromIntent() {

    }
    protected BarCmd[] GetBarCmdsInfo(){
        return null;
    }
    /**
     * The subclass fills rows in InitViewUnits. The method then returns the record, creating it if
     * it is still null.
     */
    public DataRecord LoadRecord(){
        InitViewUnits();
        return GetViewRecord();
    }

    protected BaseAdapter CreateAdapter() {
        return new DataAdaptor();
    }
    protected abstract void InitViewUnits();

    class DataAdaptor extends BaseAdapter {

        @Override
        public int getCount() {
            return GetViewRecord().GetDatas().size();
        }

        @Override
        public Object getItem(int index) {
            return GetViewRecord().GetDatas().get(index);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A recycled view that is a TextView is dropped so a new item layout is inflated;
            // other recycled views are reused. The unit at pos then attaches its tap handlers.
            View result = MakeBaseView(pos,
                    (convertView == null || !(convertView instanceof TextView))? convertView : null, parent);
            if (null != result)
                result = mRecord.GetUnit(pos).OnViewCreated(DynamicListActivity.this, result);
            return result;
        }
        View MakeBaseView(int pos,
                                   View convertView, ViewGroup parent){
            // The item layout comes from the record's ViewConfig and must contain the icon,
            // description and caption views.
            int resId = mRecord.GetViewConfig().GetViewItemId();
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater
                        .inflate(resId, parent, false);
            }

            DataUnit unit = mRecord.GetUnit(pos);
            // GetInfo also gives the unit its mInfo map, which Apply updates later.
            Map<String, ?> item = unit.GetInfo();

            ImageView iconView = (ImageView) convertView.findViewById(R_Adapt.View(ViewConfig.V_R_ICON));
            // Holds the unit's image id, which is -1 when none was given.
            iconView.setImageResource((Integer) item.get(ViewConfig.ICON));

            TextView descriptionText = (TextView) convertView.findViewById(R_Adapt.View(ViewConfig.V_R_DES));
            descriptionText.setText((String) item.get(ViewConfig.TITLE));

            TextView captionView = (TextView) convertView.findViewById(R_Adapt.View(ViewConfig.V_R_CAPTION));
            captionView.setText((String) item.get(ViewConfig.CURRENT));

            return convertView;
        }
    }
}
