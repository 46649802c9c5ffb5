/*
 * Lists options as a filterable BaseAdapter: mValues holds every option as a ComparableUnit, and
 * mCurrent holds the matching subset that is shown. Update builds a new adapter over the same
 * mValues with a sorted, filtered mCurrent, through the overridable Recreate. Row creation and
 * clicks are reported to the owner with the option's index in the full list, translated by
 * GetSrcIndex. The owner must be set before the list renders, since getView calls it
 * unconditionally.
 */
package com.android.hubo.sys.search;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hubo.sys.utils.ComparableUnit;
import com.android.hubo.sys.utils.StringInfo;

import java.util.ArrayList;
import java.util.Collections;

public class OptionAdapt extends BaseAdapter {
	public static interface MyOwner {
		void OnViewCreated(View view, int srcPos, String value);
		void OnViewClicked(View view, int srcPos, String value);
	}
	
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected ComparableUnit[] mValues;
    private ComparableUnit[] mCurrent;
    MyOwner mOwner;
    
    public OptionAdapt(Context c, Object[] objs) {
    	mContext=c;
    	mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mValues=ComparableUnit.CreateFrom(objs);
        // Both arrays start as separate units built from the same objects, so all options show
        // before any filtering.
        mCurrent=ComparableUnit.CreateFrom(objs);
    }
    public void SetOwner(MyOwner owner) { mOwner=owner; }
    protected OptionAdapt(Context c, ComparableUnit[] src, ComparableUnit[] now) {
    	mContext=c;
    	mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mValues=src;
        mCurrent=now;
    }
    
    @Override
    public int getCount() {
    	return mCurrent.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped source object, not the ComparableUnit.
        return mCurrent[position].mSrc;
    }

    @Override
    public long getItemId(int position) {
        // This is the position within the filtered list, not the source index.
        return position;
    }

    protected int GetViewLayoutId(){ return android.R.layout.simple_list_item_1; }
    protected View MakeView(int position, View convertView, ViewGroup parent) {
    	Object ob=getItem(position);
        // Only String items get text; for other items the passed convertView, possibly null, is
        // returned, and a reused view must be a TextView.
        if(ob!=null && ob instanceof String) {
        	TextView tv;
        	if (convertView == null) {
    	        convertView = tv =(TextView) mInflater.inflate(GetViewLayoutId(), parent, false);
        	}
        	else
        		tv = (TextView) convertView;

            tv.setText((String)ob);
        }
        return convertView;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
    	convertView=MakeView(position, convertView, parent);
    	if(convertView!=null) {
        	convertView.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
            		OnViewClick(v, position);
            	}
        	});
    	
        	convertView.setOnLongClickListener(new View.OnLongClickListener() {
            	@Override
            	public boolean onLongClick(View v) {
            		return OnViewLongClick(position);
            	}
        	});
    	}
    	// Reports the source index and string for each view, even when the view is null.
    	mOwner.OnViewCreated(convertView, GetSrcIndex(position), GetOptionStr(position));
        return convertView;
    }
    
    protected OptionAdapt Recreate(Context c, ComparableUnit[] src, ComparableUnit[] now) {
    	return new OptionAdapt(c, src, now);
    }
    
    public OptionAdapt Update(String text) {
        ArrayList<ComparableUnit> list=new ArrayList<ComparableUnit>();
        StringInfo str=new StringInfo(text);
        for (ComparableUnit c : mValues) {
            if (c.StringMatch(str))
                list.add(c);
        }
        // Sorted by ComparableUnit's own ordering, so the shown order can differ from the source
        // order.
        Collections.sort(list);
        ComparableUnit[] updateArray=new ComparableUnit[list.size()];
        list.toArray(updateArray);
        // The new adapter shares mValues, so later filtering always starts from the full list.
        return Recreate(mContext, mValues, updateArray);
    }

    
    /**
     * Prefix test that is case-sensitive: "ap" matches "apple" but not "Apple".
     */
    protected boolean StringMatch(String obStr, String text) { return obStr.startsWith(text); }
    protected boolean IsMatch(Object ob, String text) {
    	if(ob==null) return false;
    	return (ob instanceof String)? StringMatch((String) ob, text) : false;
    }

    public int GetSrcIndex(int pos) {
    	// The source index is the full list length minus the unit's GetSrcRate value; for example,
    	// 10 options and a rate of 7 give index 3.
    	return mValues.length - mCurrent[pos].GetSrcRate();
    }
    
    public void OnViewClick(View v, int pos) { mOwner.OnViewClicked(v, GetSrcIndex(pos), GetOptionStr(pos)); }
    public String GetSrcOptionStr(int index) { return GetOptionStr(mValues[index].mSrc); }
    public boolean OnViewLongClick(int pos) { return false; }
    protected String GetOptionStr(Object ob) { 
    	// Any object that is not a String yields null.
    	return (ob==null) ? null : ((ob instanceof String) ? (String)ob : null);
    }
    public String GetOptionStr(int pos) {
    	return GetOptionStr(getItem(pos));
    }
    /**
     * Same as GetSrcOptionStr here; BaseSearchActivity uses this one for the returned value and
     * the other for matching, so a subclass can override them separately.
     */
    public String GetSrcOptionValue(int index) {
        return GetOptionStr(mValues[index].mSrc);
    }
    protected boolean IsSame(Object ob, String val) {
    	if(ob==null) return false;
    	// IsInOptions passes ComparableUnit elements, so the second branch compares their
    	// GetString with the text exactly.
    	return (ob instanceof String) ? ((String)ob).equals(val) : ((ob instanceof ComparableUnit) ? 
    			((ComparableUnit)ob).GetString().equals(val): false);
    }
    public boolean IsInOptions(String text) {
    	boolean found=false;
        for (ComparableUnit ob : mValues) {
            if (IsSame(ob, text)) {
            	found = true; break;
            }
        }
        return found;
    }
}
