/*
 * Holds the observers of one table and fans out change events to each in list order. Turning
 * notification off suppresses events, and turning it back on sends a single ALL event. On table
 * destroy every observer is told the table is unavailable, then the list and owner are dropped.
 */
package com.android.hubo.sys.db_base;

import java.util.ArrayList;

public class TableChangeAgent {
	protected TableChangeAgent() {};
	BaseTable  mOwner;//nullable
	ArrayList<TableChangeObservor> mOBs;
	
	public TableChangeAgent(BaseTable  owner) {
		mOwner = owner;
	}
	
	public void OnTableDestroy() {
		ArrayList<TableChangeObservor> list = GetOBs();
		int size = list.size();
		for (int i = 0;i < size;i++) {
			list.get(i).OnTableUnavailable(mOwner);
		}
		
		mOBs = null;
		mOwner = null;//not available 
	}
	
    /**
     * Duplicates, judged by equals, are ignored.
     */
    public void AddObserver(TableChangeObservor ob) {
    	if (GetOBs().indexOf(ob) < 0)
    		GetOBs().add(ob);
    }
    
    public void RemoveObserver(TableChangeObservor ob) {
    	GetOBs().remove(ob);
    }
    
    public void PostDBChange() {
    	PostDBChange(null, TableChangeObservor.ALL);
    }
    
    public void PostDBChange(BaseTableRecord record, int type) {
    	if (!mInformOrNot)
    		return;
    	
    	ArrayList<TableChangeObservor> list = GetOBs();
    	int size = list.size();
    	for (int i = 0;i < size;i++) {
    		list.get(i).OnTableChanged(record, type);
    	}
    }
    
    ArrayList<TableChangeObservor> GetOBs() {
    	if (mOBs == null)
    		mOBs = new ArrayList<TableChangeObservor>();
    	return mOBs;
    }
    
    boolean mInformOrNot = true;
    
    /**
     * Only a false-to-true switch notifies; for example, false then true sends one ALL, while true
     * then true sends nothing.
     */
    public void SetInformOBTag(boolean informOrNot) {
    	boolean noticeUpdate = (mInformOrNot != informOrNot && informOrNot);
    	mInformOrNot = informOrNot;
    	
    	if (noticeUpdate)
    		PostDBChange();
    }
}
