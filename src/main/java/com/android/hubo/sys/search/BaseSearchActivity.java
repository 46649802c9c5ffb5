/*
 * Runs a pick-from-list screen: a query box, a suggestion list backed by an OptionAdapt, and an
 * optional submit button, configured by intent extras read in onCreate and onResume. Typing
 * re-filters the list; tapping a row or pressing submit leads to OnResultGot, which packs RESULT,
 * USER_TYPED, RESULT_EXTRA and SELECT_POS into the reply intent and finishes. In multi-choice
 * mode, row taps only toggle selections in MutiChoiseHelper, and OnMutiResultGot returns them.
 * Subclasses supply the layout and view ids, the adapter and the handler. InitViews in onCreate
 * must run before anything touches mQueryTextView or mSuggestionsView.
 */
package com.android.hubo.sys.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.sys.views.ActivityWrapper;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseSearchActivity extends ActivityWrapper
implements OptionAdapt.MyOwner {
	/**
	 * Text put into the query box on every resume when the extra is present.
	 */
	public static final String DEFAULT_VALUE = "DEFAULT_VALUE";
	public static final String PICK = "PICK"; //get activity to pick the results
	public static final String CANCEL = "CANCEL"; //get activity to ask us to cancel
	public static final String PREV = "PREV"; //get activity to ask us to go back
	/**
	 * When true, onResume focuses the query box and shows the keyboard.
	 */
	public static final String INPUT_FIRST = "INPUT_FIRST";
	public static final String RESULT = "RESULT";
	public static final String RESULT_EXTRA = "RESULT_EXTRA";
	/**
	 * Read as an int on launch; in the reply it is an int for single picks but an
	 * ArrayList<Integer> for multi-choice results.
	 */
	public static final String SELECT_POS = "SELECT_POS";
	
	/**
	 * Reply flag: true when the submitted text matched no option exactly.
	 */
	public static final String USER_TYPED = "USER_TYPED";
	/**
	 * List of strings that, if submitted, go to OnTypeFilterKey instead of being returned.
	 */
	public static final String FILTER = "FILTER";
	public static final String NO_SUBMIT = "NO_SUBMIT";
	public static final String INPUT_ENABLED = "INPUT_ENABLED";
	public static final String MULTI_CHOISE = "MULTI_CHOISE";
	public static final String MULTI_PRESET = "MULTI_PRESET";
	
	/**
	 * Maps command names to actions: CANCEL finishes with the default cancelled result, PICK
	 * submits the query text, and PREV returns OK with a null RESULT.
	 */
	protected HashMap<String, Runnable> AvailableCmds =  new HashMap<String, Runnable>();
	
	protected abstract int GetQueryTextId();
	protected abstract int GetSuggestionsId();
	protected abstract int GetSubmitId();
	protected abstract int GetLayoutId();
	protected abstract OptionAdapt CreateOptionAdapt();
	protected abstract int GetInputFrameId();
	protected abstract HandlerWrap GetUI();
	public abstract void Log(int level, String tag, String msg);
	
	protected QueryTextView mQueryTextView;
    protected SuggestionsView mSuggestionsView;
    /**
     * Source index of the chosen option, or -1 for none; reset from the SELECT_POS extra on each
     * resume and sent back in the reply.
     */
    protected int mSelectedPos=-1;
    protected MutiChoiseHelper mMutiHandler=new MutiChoiseHelper();

    public void OnViewCreated(View view, int pos, String option) {
    	mMutiHandler.OnViewCreated(view, pos, option);
    }
    public void OnViewClicked(View view, int pos, String option) {
    	OnOptionSelected(view, pos, option);
    }
	/**
	 * Lazily creates the adapter and makes this activity its owner, so that row creation and
	 * clicks reach OnViewCreated and OnViewClicked. Once the text watcher replaces mAdapt with a
	 * filtered copy, this returns that copy instead.
	 */
	protected OptionAdapt GetOptionAdapt() {
		if(mAdapt==null) {
			mAdapt=CreateOptionAdapt();
			mAdapt.SetOwner(this);
		}
		return mAdapt;
	}
	OptionAdapt mAdapt;
	boolean mNoSubmit, mInputEnabled;
	
	public BaseSearchActivity() {
		AvailableCmds.put(CANCEL, new Runnable() {
			@Override
			public void run() { finish(); }
		});
		AvailableCmds.put(PICK, new Runnable() {
			@Override
			public void run() { OnSubmit(); }
		});
		AvailableCmds.put(PREV, new Runnable() {
			@Override
			public void run() { OnResultGot(null, false); }
		});
	}
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(GetLayoutId());
		// These flags are read before InitViews because it uses them to hide the submit button and
		// the input frame.
		mNoSubmit = getIntent().getBooleanExtra(NO_SUBMIT, false);
		mInputEnabled = getIntent().getBooleanExtra(INPUT_ENABLED, true);
		// Enable must come first, because HandlePreset keeps the preset positions only when
		// multi-choice is already on.
		mMutiHandler.Enable(getIntent().getBooleanExtra(MULTI_CHOISE, false));
		mMutiHandler.HandlePreset(getIntent().getIntegerArrayListExtra(MULTI_PRESET));
	    InitViews();
	    RefreshOptions();
	}
	boolean mDataChanged;
	BroadcastAgent mDataChangeObservor;
	protected void RefreshOptions() {
		mSuggestionsView.setAdapter(GetOptionAdapt());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Defaults the reply to cancelled, so leaving without a pick returns RESULT_CANCELED;
		// OnResultGot overwrites it with RESULT_OK.
		setResult(RESULT_CANCELED);
		// mDataChanged is only cleared here; when it is set, the adapter is reattached before the
		// extras are applied again.
		if(mDataChanged) {
			RefreshOptions();
			mDataChanged=false;
		}
	    mSelectedPos = getIntent().getIntExtra(SELECT_POS, -1);
	    // Goes through setText, so the filter watcher added in InitViews sees the default value as
	    // well.
	    String value=getIntent().getStringExtra(DEFAULT_VALUE); 
	    if(value!=null)
	    	mQueryTextView.setText(value);
	    if(getIntent().getBooleanExtra(INPUT_FIRST, false)) {
	    	mQueryTextView.requestFocus();
	    	mQueryTextView.showInputMethod();
	    }
	}
	@Override
	public void onPause() {
    	hideInputMethod();
	    super.onPause();    
	}
	

	protected ArrayList<String> GetFilterKeys() {
		return getIntent().getStringArrayListExtra(FILTER);
	}

	protected void InitViews() {
	    mQueryTextView=(QueryTextView) findViewById(GetQueryTextId());
	    mQueryTextView.addTextChangedListener(new SearchTextWatcher());
	    
	    mSuggestionsView = (SuggestionsView) findViewById(GetSuggestionsId());
	    // Whether the list is shown is decided once, from the unfiltered option count; an empty
	    // adapter hides the list and leaves its listeners unset.
	    if(GetOptionAdapt().getCount()>0) {
		    mSuggestionsView.setOnScrollListener(new InputMethodCloser());
		    mSuggestionsView.setOnKeyListener(new SuggestionsViewKeyListener());
		    mSuggestionsView.setOnFocusChangeListener(new SuggestListFocusListener());
	    } else
		    mSuggestionsView.setVisibility(View.GONE);
		
	    View view = findViewById(GetSubmitId());
	    if(mNoSubmit)
	    	view.setVisibility(View.GONE);
	    else
	    	view.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) { OnSubmit(); }
			});
	    if(!mInputEnabled)
	    	findViewById(GetInputFrameId()).setVisibility(View.GONE);
	}

	public void
	OnOptionSelected(View v, int pos, String value) {
		// Stored before GetRealValue so that the lookup uses this row's index.
		mSelectedPos=pos;
		value = GetRealValue(value);
		// In multi-choice mode the helper toggles the row and returns true, so the activity stays
		// open; otherwise the value is returned at once.
		if(!mMutiHandler.HandleSelected(v, pos, value)) {
		    LogBase.DoLog(BaseSearchActivity.class, "pos changed from "+mSelectedPos+" to "+pos);
		    OnResultGot(value, false);
		}
	}
	
	protected void OnTypeFilterKey(String res){}
    /**
     * Uses an exact, case-sensitive match against the FILTER extra; a null list means nothing is
     * filtered.
     */
    boolean IsFilteredKey(String res) {
		ArrayList<String> filters = GetFilterKeys();
		if(filters!=null)
			for(String code : filters) {
				if (res.equals(code)) {
					OnTypeFilterKey(res);
					return true;
				}
			}
		return false;
    }
    
    /**
     * Maps text back to its source value only when a position is selected and the text equals that
     * option's string. With the base adapter both lookups return the same string, so the value
     * comes back unchanged. res must be non-null.
     */
    String GetRealValue(String res) {
		return mSelectedPos!=-1 && res.equals(GetOptionAdapt().GetSrcOptionStr(mSelectedPos))?
						GetOptionAdapt().GetSrcOptionValue(mSelectedPos) : res;
    }
	public void OnSubmit() {
		String text = mQueryTextView.getText().toString();
		// Empty text is ignored, and the screen stays open.
		if(text!=null && text.length()!=0) {
			text = GetRealValue(text);
			// USER_TYPED is true when the text matches no source option exactly; for example,
			// submitting "ap" when the only option is "apple".
			if(!IsFilteredKey(text))
				OnResultGot(text, !GetOptionAdapt().IsInOptions(text));
		}
	}
	protected void OnResultGot(String res, boolean isUserTyped) {
		OnResultGot(res, isUserTyped, null);
	}
	protected void OnResultGot(String res, boolean isUserTyped, Bundle extra) {
		Intent data=new Intent();
		data.putExtra(RESULT, res);
		data.putExtra(USER_TYPED, isUserTyped);
		data.putExtra(RESULT_EXTRA, extra);
		data.putExtra(SELECT_POS, mSelectedPos);
		// Overrides the cancelled default set in onResume.
		setResult(RESULT_OK, data);
	    LogBase.DoLog(BaseSearchActivity.class, "result = "+res+" isUserTyped = "+isUserTyped);
	    finish();
	}
	/**
	 * Returns nothing and stays open when no row is selected. Call this only in multi-choice mode,
	 * since the value lists are created only then.
	 */
	protected void OnMutiResultGot() {
		Intent data=new Intent();
		ArrayList<String> res=mMutiHandler.GetValues();
		if(res.size()!=0) {
			data.putExtra(RESULT, res);
			data.putExtra(USER_TYPED, false);
			data.putExtra(SELECT_POS, mMutiHandler.GetPositions());
			setResult(RESULT_OK, data);
			finish();
		}
	}
	private class InputMethodCloser implements AbsListView.OnScrollListener {
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	
		// Close the input method when the user scrolls the suggestions list.
	 
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			hideInputMethod();
		}
	}
	
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		    LogBase.DoLog(BaseSearchActivity.class, "text changed now = "+mQueryTextView.getText());
			// Filtering is handed to a HandlerUnit built on GetUI(); its callback reads the query
			// text when it runs instead of using s.
			new HandlerUnit(GetUI()) {
				@Override
				public void OnResult(Message msg) {
					// Update always filters the full source list, so deleting characters widens
					// the results again.
					mAdapt = GetOptionAdapt().Update(mQueryTextView.getText().toString());
				    mSuggestionsView.setAdapter(mAdapt);
				}
			}.Send();
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	private class SuggestionsViewKeyListener implements View.OnKeyListener {
		// Hijack the keys to forward them to the searchText field
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    return forwardKeyToQueryTextView(keyCode, event);
		}
	
	}

	// Hide the input method when the suggestions list gains focus
	private class SuggestListFocusListener implements View.OnFocusChangeListener {

	    @Override
	    public void onFocusChange(View v, boolean hasFocus) {
	    	// The keyboard is hidden only when the list gains focus; the subclass hook sees both
	    	// gains and losses.
	    	if(hasFocus) {
	    	    LogBase.DoLog(BaseSearchActivity.class, "hideInputMethod");
	    		hideInputMethod();
	    	}
	    	onSuggestionListFocusChange(hasFocus);
	    }

    }
	
	protected void hideInputMethod() {
	    mQueryTextView.hideInputMethod();
	}
	
	
	protected int getSelectedPosition() {
	    return mSuggestionsView.getSelectedPosition();
	}
	protected void onSuggestionListFocusChange(boolean hasFocus){}

	   private boolean isDpadKey(int keyCode) {
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_UP:
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	                return true;
	        }
	        return false;
	    }

	   /**
	    * Only non-system, non-D-pad keys move to the query box, so the D-pad still navigates the
	    * list; if the box refuses focus, false leaves the key to the list.
	    */
	   private boolean forwardKeyToQueryTextView(int keyCode, KeyEvent ev) {
	        if (!ev.isSystem() && !isDpadKey(keyCode) && mQueryTextView.requestFocus()) {

	            return mQueryTextView.dispatchKeyEvent(ev);
	        }

	        return false;
	    }
}
