/*
 * Pick screen built on BaseSearchActivity that lists strings passed in its Intent and returns the
 * user's choice. CreatePickIntent packs the options, title, default value or index, bar command
 * ids and a no-submit flag into extras. onResume reads the icon, summary, title, header and footer
 * extras and sets up the bar. ItemChoiseAdapt draws rows through InitOptionView, which maps each
 * shown position to its source index with GetSrcIndex, so per-item icons and summaries line up
 * with their option. The multi-select submit command is registered once in a static field.
 */
package com.android.hubo.sys.views.datalist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.search.BaseSearchActivity;
import com.android.hubo.sys.search.OptionAdapt;
import com.android.hubo.sys.utils.ComparableUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.sys.utils.InnerCmdsMgr;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;

import java.util.ArrayList;

public class ItemChoiseActivity extends BaseSearchActivity {
    public static final String FROM = "FROM";
    public static final String SUMMARY = "SUMMARY";
    /**
     * This extra carries either one int for every row or an int array with one entry per option.
     */
    public static final String ITEM_ICON = "ITEM_ICON";
    public static final String BAR_CMDS = "BAR_CMDS";
    /**
     * Registered with InnerCmdsMgr once, when the class loads. The returned string is the id that
     * CreateBarCmdsAgent uses to fetch the command. The cast requires that it only runs on an
     * ItemChoiseActivity.
     */
    public static String SUBMIT_MUTI_CMD = InnerCmdsMgr.Generate(new BarCmd(R_Adapt.MENU_SELECT){
        @Override
        protected void RunDefaultCmd(Activity act) {
            ((ItemChoiseActivity)act).OnMutiResultGot();
        }
    }, true);
    public static final String SEARCH_OPTIONS = "SEARCH_OPTIONS";
    public static final String SEARCH_TITLE = "SEARCH_TITLE";
    public static final String SEARCH_HEADER = "SEARCH_HEADER";
    public static final String SEARCH_FOOTER = "SEARCH_FOOTER";

    /**
     * -1 when no single icon was given, in which case mItemIcons is tried.
     */
    int mItemIcon;
    /**
     * Indexed by source option index and read only when mItemIcon is -1.
     */
    int mItemIcons[];
    /**
     * Indexed the same way. When null, the summary line is hidden.
     */
    String mSummary[];

    protected int GetHeaderFrameId(){
        return R_Adapt.View(R_Adapt.V_S_HEAD_FRAME);
    }
    protected int GetHeaderContentId(){
        return R_Adapt.View(R_Adapt.V_S_HEAD_CONTENT);
    }
    protected int GetFootFrameId(){
        return R_Adapt.View(R_Adapt.V_S_FOOT_FRAME);
    }
    protected int GetFootContentId(){
        return R_Adapt.View(R_Adapt.V_S_FOOT_CONTENT);
    }
    @Override
    protected int GetInputFrameId(){
        return R_Adapt.View(R_Adapt.V_SEARCH_INPUT);
    }

    @Override
    protected int GetLayoutId() {
        return R_Adapt.Layout(R_Adapt.L_SEARCH_MAIN);
    }

    @Override
    protected int GetQueryTextId() {
        return R_Adapt.View(R_Adapt.V_SEARCH_TITLE);
    }

    @Override
    protected int GetSuggestionsId() {
        return R_Adapt.View(R_Adapt.V_SEARCH_DATA);
    }

    @Override
    protected int GetSubmitId() {
        return R_Adapt.View(R_Adapt.V_SEARCH_GO);
    }

    /**
     * Makes the frame visible and clears the old content, so running this on every resume does not
     * stack text views.
     */
    protected ViewGroup GetAdditionView(int frameId, int viewId){
        findViewById(frameId).setVisibility(View.VISIBLE);
        ViewGroup v = (ViewGroup) findViewById(viewId);
        v.removeAllViews();
        return v;
    }
    protected TextView GetCommTextView(String content){
        // setTextSize with a plain number uses scaled pixels, so this is 20sp black text.
        TextView v = new TextView(this);
        v.setText(content);
        v.setTextSize(20);
        v.setTextColor(Color.BLACK);
        return v;
    }
    protected void InitHeader(){
        String header = getIntent().getStringExtra(SEARCH_HEADER);
        if (header != null)
            GetAdditionView(GetHeaderFrameId(), GetHeaderContentId()).addView(GetCommTextView(header));
    }

    /**
     * The empty body means no instance state, including the base class's, is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // won't save
    }

    protected void InitFooter(){
        // The footer text comes from SEARCH_FOOTER. Without it the footer frame is left untouched.
        String header = getIntent().getStringExtra(SEARCH_FOOTER);
        if (header != null)
            GetAdditionView(GetFootFrameId(), GetFootContentId()).addView(GetCommTextView(header));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Extras are read again on every resume. A missing int extra gives -1, and then the array
        // form of ITEM_ICON is tried.
        mItemIcon = getIntent().getIntExtra(ITEM_ICON, -1);
        if (mItemIcon == -1)
            mItemIcons = getIntent().getIntArrayExtra(ITEM_ICON);
        mSummary = getIntent().getStringArrayExtra(SUMMARY);
        setTitle(getIntent().getStringExtra(SEARCH_TITLE));
        InitHeader();
        InitFooter();
        InitBar();
    }

    protected void InitBar() {
        BarCmdsAgent agent = CreateBarCmdsAgent();
        // CreateBarCmdsAgent here never returns null; this fallback covers subclasses that do.
        if (agent == null)
            agent = new BarCmdsAgent(this, new ViewConfig());
        agent.Activate();
    }

    protected BarCmdsAgent CreateBarCmdsAgent() {
        return new BarCmdsAgent(this, new ViewConfig()){
            @Override
            protected BarCmd[] GetCmds() {
                // Without a BAR_CMDS extra, the bar shows cancel plus the multi-select submit when
                // mMutiHandler is enabled, or a null slot when it is not. With the extra, the
                // listed command ids are looked up.
                String [] info = getIntent().getStringArrayExtra(BAR_CMDS);
                return info == null ? new BarCmd[]{CommCmds.GetCancelCmd(),
                        mMutiHandler.Enabled() ? InnerCmdsMgr.GetBarCmd(SUBMIT_MUTI_CMD) : null} : InnerCmdsMgr.GetBarCmds(info);
            }
        };
    }

    public class ItemChoiseAdapt extends OptionAdapt{
        protected ItemChoiseAdapt(Context context, ComparableUnit[] arrays, ComparableUnit[] unselected) {
            super(context, arrays, unselected);
        }

        public ItemChoiseAdapt(Context context, String[] arrays) {
            super(context, arrays);
        }

        @Override
        public View MakeView(int pos, View convertView, ViewGroup parent) {
            Object item = getItem(pos);
            // A recycled row is reused directly, so the item layout's root must be a
            // RelativeLayout. Items are cast to String.
            RelativeLayout v = convertView == null ? (RelativeLayout) mInflater.inflate(GetViewLayoutId(), parent, false) :
                                                                        (RelativeLayout) convertView;
            return InitOptionView(pos, v, (String) item);
        }

        @Override
        protected int GetViewLayoutId() {
            return R_Adapt.Layout(R_Adapt.L_SEARCH_ITEM);
        }

        @Override
        protected OptionAdapt Recreate(Context context, ComparableUnit[] arrays, ComparableUnit[] unselected) {
            return new ItemChoiseAdapt(context, arrays, unselected);
        }
    }

    /**
     * The single icon wins over the array. For example, with mItemIcon -1 and icons {a, b, c}, a
     * shown position that maps to source index 2 gives c. Returns -1 when neither is set.
     */
    int GetIconId(int pos) {
        int id = -1;
        if (mItemIcon != -1)
            id = mItemIcon;
        else if (mItemIcons != null)
            id = mItemIcons[GetOptionAdapt().GetSrcIndex(pos)];
        return id;
    }
    void HandleIcon(int pos, ViewGroup item) {
        int id = GetIconId(pos);
        if (id != -1){
            ImageView icon = (ImageView) R_Adapt.View(item, R_Adapt.V_SEARCH_ICON);
            icon.setImageResource(id);
            // Removes any click listener on the icon.
            icon.setOnClickListener(null);
        }
    }
    protected View InitOptionView(final int pos, View convertView, final String item) {
        HandleIcon(pos, (ViewGroup) convertView);
        TextView title = (TextView) convertView.findViewById(R_Adapt.View(R_Adapt.V_SEARCH_NAME));
        title.setText(item);
        TextView sum = (TextView) convertView.findViewById(R_Adapt.View(R_Adapt.V_SEARCH_SUMMARY));
        if (mSummary != null)
            sum.setText(mSummary[GetOptionAdapt().GetSrcIndex(pos)]);
        else
            sum.setVisibility(View.GONE);
        // The row at mSelectedPos gets the change background; every other row gets the common one.
        convertView.setBackgroundResource(R_Adapt.Image(pos != mSelectedPos ? R_Adapt.I_ITEM_BG_COMMON : R_Adapt.I_ITEM_BG_CHANGE));
        return convertView;
    }
    @Override
    protected OptionAdapt CreateOptionAdapt() {
        // May be null when CreatePickIntent was given a null or empty list.
        String optionList[] = getIntent().getStringArrayExtra(SEARCH_OPTIONS);
        return new ItemChoiseAdapt(this, optionList);
    }

    @Override
    protected HandlerWrap GetUI() {
        return HandlerWrap.UI();
    }

    @Override
    public void Log(int level, String TAG, String message) {
        // Every message is written as a warning; level is not used.
        Log.w(TAG, message);
    }

    public static Intent CreatePickIntent(Context context, String[] opts, String title){
        // No default value, default index -1, no bar command ids, and submit allowed.
        return CreatePickIntent(context, opts, title, null, -1, null, false);
    }
    public static Intent CreatePickIntent(Context context, ArrayList<String> opts, String title){
        return CreatePickIntent(context, opts, title, null, -1, null, false);
    }

    /**
     * @param opts may be null
     * @param title select dialog title
     * @param defStr default selected value, may be null
     * @param defIndex default selected index, may be -1
     */
    public static Intent CreatePickIntent(Context context, String opts[], String title, String defStr, int defIndex, String barCmds[], boolean noSubmit){
        Intent it = new Intent(context, ItemChoiseActivity.class);
        it.putExtra(ItemChoiseActivity.SEARCH_TITLE, title);
        // DEFAULT_VALUE, SELECT_POS and NO_SUBMIT are keys inherited from BaseSearchActivity.
        it.putExtra(DEFAULT_VALUE, defStr);
        it.putExtra(SELECT_POS, defIndex);
        it.putExtra(NO_SUBMIT, noSubmit);
        // A null array leaves GetCmds on its default commands.
        it.putExtra(BAR_CMDS, barCmds);
        it.putExtra(ItemChoiseActivity.SEARCH_OPTIONS, opts);
        return it;
    }
    public static Intent CreatePickIntent(Context context, ArrayList<String> optStrs, String title, String defStr, int defIndex, String barCmds[], boolean noSubmit){
        String[] opts = null;
        // A list of size 0 becomes a null array, the same as a null list.
        if (optStrs != null && optStrs.size() > 0){
            opts = new String[optStrs.size()];
            optStrs.toArray(opts);
        }
        return CreatePickIntent(context, opts, title, defStr, defIndex, barCmds, noSubmit);
    }
}
