/*
 * Keeps a table's records in an in-memory list that mirrors the rows matched by a filter. Reload
 * clears the list, queries TableMgr with the current filter, and builds each record through the
 * subclass's record class. It then drops and deletes invalid rows and sorts the rest. Add, delete
 * and update go to the database through TableMgr and then update the list, which is re-sorted
 * after each change. The column schema is produced as alternating name and type strings, and
 * AddColumn works only while GetColumnsDetailArray is building it.
 */
package com.android.hubo.sys.db_base;

import android.os.Bundle;

import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;
import java.util.Collections;

import junit.framework.Assert;

/**
 * Records are held in memory in mRecords and mirrored to the table through TableMgr. Observers get
 * change types ADD, UPDATE, DELETE and ALL (general) of TableChangeObservor.
 */
public abstract class RecordsTable extends BaseTable {
	public static final String FEILD_ID = "key_id";
	public static final String FEILD_KEY = "key";
	public static final String KEY_EXTRA_0 = "key_extra0";
	public static final String KEY_EXTRA_1 = "key_extra1";
	public static final String KEY_EXTRA_2 = "key_extra2";
	public static final String KEY_EXTRA_3 = "key_extra3";
	public static final String KEY_EXTRA_4 = "key_extra4";
	public static final String KEY_EXTRA_5 = "key_extra5";
	public static final String KEY_EXTRA_6 = "key_extra6";
	public static final String KEY_EXTRA_7 = "key_extra7";
	public static final String KEY_EXTRA_8 = "key_extra8";
	public static final String KEY_EXTRA_9 = "key_extra9";
	
	/**
	 * Filter of the last load; a non-forced Reload with the same filter does nothing.
	 */
	String mLoadRecordsFilter;

	@SuppressWarnings("unused")
	protected RecordsTable(String tabName) {
		super(tabName);
	}
	
    protected ArrayList<BaseTableRecord> mRecords;
    /**
     * Created lazily, so callers never get null.
     */
    public ArrayList<BaseTableRecord> GetRecords() {
    	if (mRecords == null)
    		mRecords = new ArrayList<BaseTableRecord>();
    	
    	return mRecords;
    }
    
    public String GetDisplayTitle() {
    	return "";
    }

	/**
	 * Subclasses may override this to add columns; AddColumn is valid only inside
	 * GetColumnsDetailArray.
	 */
	protected void AddSelfColumns() {
		AddColumn(FEILD_ID, TypeAdapt.TYPE_INT_INCR);
        AddColumn(FEILD_KEY, TypeAdapt.TYPE_TEXT);
	}
	
    protected void AddSelfExtraColumns() {
    	String extraColumns[] = {
    			KEY_EXTRA_0,
    			KEY_EXTRA_1,
    			KEY_EXTRA_2,
    			KEY_EXTRA_3,
    			KEY_EXTRA_4,
    			KEY_EXTRA_5,
    			KEY_EXTRA_6,
    			KEY_EXTRA_7,
    			KEY_EXTRA_8,
    			KEY_EXTRA_9,
	    };
    	
    	for (String s : extraColumns) {
    		AddColumn(s, TypeAdapt.TYPE_TEXT);
    	}
    }

	ArrayList<String> mColumnsForTemp;

	/**
	 * The result alternates name and type: the 2 self columns plus 10 extras give 12 columns and
	 * 24 strings. Clearing the temp list afterwards makes any later AddColumn fail its assertion.
	 */
	@Override
	public String[] GetColumnsDetailArray() {
		mColumnsForTemp = new ArrayList<String>();

		AddSelfColumns();
		AddSelfExtraColumns();

		String[] array = new String[mColumnsForTemp.size()];
		mColumnsForTemp.toArray(array);

		mColumnsForTemp = null;

		return array;
	}

	protected void AddColumn(String key, String type) {
		Assert.assertTrue(mColumnsForTemp != null);

		mColumnsForTemp.add(key);
		mColumnsForTemp.add(type);
	}
    
	/**
	 * Only UniqueNameRecord instances contribute a key, so the count can be below the record
	 * count.
	 */
	public ArrayList<String> GetAllKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<BaseTableRecord> list = GetRecords();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			BaseTableRecord record = list.get(i);
			if (record instanceof UniqueNameRecord) {
				keys.add(((UniqueNameRecord)record).GetName());
			}
		}
		
		DbTools.Log(TAG, "key number = " + keys.size());
		
	    return keys;
	}

	/**
	 * A linear search that skips records whose VALID flag is false. The match's current position
	 * is stored because sorting can have moved it.
	 */
	public BaseTableRecord GetRecord(String key) {
		ArrayList<BaseTableRecord> list = GetRecords();
		int size = list.size();
		for (int i = 0;i < size;i++) {
			BaseTableRecord  record = list.get(i);
			if (record.VALID && record.IsSelf(key)) {
				record.SetArrayIndex(i);
				return record;
			}
		}
		
		return null;
	}
	
	/**
	 * Out-of-range indexes give null here, unlike DeleteRecord.
	 */
	public BaseTableRecord GetRecord(int index) {
		if (index < 0 || index >= GetRecords().size())
			return null;

		return GetRecords().get(index);
	}

	public void DeleteAllRecord() {
		DeleteRecords(GetRecords());
	}
	
	/**
	 * Iterates a snapshot so that list changes during OnDelete don't disturb the loop. Observers
	 * are muted meanwhile, and turning them back on sends one ALL notification.
	 */
	public void DeleteRecords(ArrayList<BaseTableRecord> list) {
		int size  = list.size();
		
		BaseTableRecord records[] = new BaseTableRecord[size];
		
		list.toArray(records);
		
		GetTableChangeAgent().SetInformOBTag(false);
    	for (BaseTableRecord record : records) {
    		record.OnDelete();
    	}
    	GetTableChangeAgent().SetInformOBTag(true);
	}
	
	protected String GetDefaultFilterClause() {
		return null;
	}
	
	/**
	 * Resets to the default filter and forces a reload, discarding any filter set by Reload.
	 */
	@Override
	protected void LoadKeys() {
		mLoadRecordsFilter = GetDefaultFilterClause();
		Reload(mLoadRecordsFilter, true);
	}
    
	/**
	 * Collections.sort requires BaseTableRecord to be Comparable; list order, not insertion order,
	 * defines indexes.
	 */
	protected void OnRecordsChanged() {
		Collections.sort(GetRecords());
	}
	
	public ArrayList<Bundle> QuerryRecords(String filter) {
		return ToRecords(DbTools.GetTableMgr().GetFilterDatas(this, filter));
	}
	
	protected void OnRecordsAllLoad() {
		OnRecordsChanged();
	}
	
	/**
	 * A forced call with a null filter reloads using the current filter, while a non-forced call
	 * needs a non-null filter. The list is cleared before querying. If the query returns null, the
	 * list stays empty and OnRecordsAllLoad isn't called.
	 */
	public void Reload(String filter,boolean force) {
		Assert.assertTrue(force || filter != null);
		if (!force && filter != null && filter.equals(mLoadRecordsFilter))
			return;

		GetRecords().clear();

		if (filter != null) {
			DbTools.Log(LogBase.INFO, TAG, "filter change from " + mLoadRecordsFilter + " to " + filter, false);
			mLoadRecordsFilter = filter;
		}
		
		ArrayList<Bundle> records_list = QuerryRecords(mLoadRecordsFilter);

		if (records_list != null) {
			int names_num = records_list.size();
			for(int i = 0;i < names_num;i++)
				LoadRecord(records_list.get(i));
		} else {
			return;
		}
		
		OnRecordsAllLoad();
	}
	

	/**
	 * Inserts every in-memory record as a new row; nothing is written when the table isn't OK or
	 * the list is empty.
	 */
	@Override
	protected void SaveKeys() {
		ArrayList<BaseTableRecord> list = GetRecords();
		int size = list.size();
		DbTools.Log(LogBase.DEBUG, TAG, "table " + GetName() + " load record num = " + size, false);
		
		if (!IsSelfOk() || size == 0)
			return;

		for (int i = 0;i < size;i++) {
			BaseTableRecord  record = list.get(i);
			AddRecordToDB(record);
		}
	}
	
	/**
	 * Records are destroyed after the base class teardown, but the list itself isn't cleared.
	 */
	@Override
	public void OnDestroy() {
		super.OnDestroy();

		ArrayList<BaseTableRecord> list = GetRecords();
		int size = list.size();

		if (!IsSelfOk() || size == 0)
			return;

    	for (int i = 0;i < size;i++) {
    		list.get(i).OnDestroy();
    	}
	}
	
	/**
	 * The record's own where clause wins; the base filter is the fallback.
	 */
	String GetRecordFilter(BaseTableRecord  record) {
    	String filter = record.GetWhereClause();
    	if (filter == null)
    		filter = record.GetBaseDBFilter();

    	return filter;
	}
	
	/**
	 * The index is set before sorting, so it can be stale afterwards until GetRecord(String)
	 * refreshes it.
	 */
	protected void AddToTable(BaseTableRecord  record) {
    	GetRecords().add(record);
    	record.SetArrayIndex(GetRecords().size() - 1);
    	OnRecordsChanged();

    	GetTableChangeAgent().PostDBChange(record, TableChangeObservor.ADD);
	}
	
	/**
	 * Changes memory only; the database row is removed by the caller.
	 */
	protected void DeleteFromTable(BaseTableRecord  record) {
    	GetRecords().remove(record);
    	record.OnDestroy();
    	OnRecordsChanged();

    	GetTableChangeAgent().PostDBChange(record, TableChangeObservor.DELETE);
	}
	
    /**
     * get(int) throws for an index out of range rather than returning null.
     */
    public boolean DeleteRecord(int record_index) {
    	BaseTableRecord  record = GetRecords().get(record_index);
    	if (record == null)
    		return false;

    	OnRecordsChanged();
    	
    	// The in-memory record is dropped only when the database delete reports success.
    	boolean result = DeleteRecordFromDB(record);
    	if (result) {
    		DeleteFromTable(record);
    	}

    	return result;
    }
    
	int AddRecordToDB(BaseTableRecord  record) {
		return (int) DbTools.GetTableMgr().Insert(record.Pack(), this);
	}
	
	boolean DeleteRecordFromDB(BaseTableRecord  record) {
		return DbTools.GetTableMgr().Delete(GetName(), GetRecordFilter(record));
	}
	
	/**
	 * UPDATE is posted whatever TableMgr.Update did.
	 */
	void UpdateRecordToDB(BaseTableRecord  record) {
		DbTools.GetTableMgr().Update(record.GetUpdateValues(), GetName(), GetRecordFilter(record));
    	GetTableChangeAgent().PostDBChange(record, TableChangeObservor.UPDATE);
	}
	
	/**
	 * The record is placed at slot i and then re-sorted, so it may end up elsewhere; the method
	 * always returns true.
	 */
	public boolean UpdateRecord(BaseTableRecord record, int i) {
		Assert.assertTrue(record != null);
		GetRecords().set(i, record);
		OnRecordsChanged();
		UpdateRecordToDB(record);
		return true;
	}
	
	/**
	 * Invalid records are destroyed and their rows deleted. Any exception, including a failed
	 * instantiation, is logged and that row is skipped.
	 */
	void LoadRecord(Bundle data) {
		try {
			BaseTableRecord record = CreateRecord(data);
			record = OnRecordLoaded(record);
			if (record.IsValid(true))
				GetRecords().add(record);
			else {
				DbTools.Log(LogBase.ERROR, TAG, "delete error record from db " + GetName(), false);
				record.OnDestroy();
				DeleteRecordFromDB(record);
			}
		} catch (Exception e) {
			DbTools.Log(LogBase.ERROR, TAG, "Unable to LoadRecord " + e, false);
			e.printStackTrace();
		}
	}
	
	abstract protected Class<? extends BaseTableRecord> GetRecordClass(Bundle data);
	
	/**
	 * Needs an accessible no-argument constructor; any failure yields null.
	 */
	BaseTableRecord NewInstance(Bundle data) {
		try {
			Class<? extends BaseTableRecord> clazz = GetRecordClass(data);

			return clazz.newInstance();
		} catch (Exception e) {
			DbTools.Log(LogBase.ERROR, TAG, "Unable to LoadRecord " + e, false);
			return null;
		}
	}
	
	protected BaseTableRecord CreateRecord(Bundle data) {
		BaseTableRecord record = NewInstance(data);
		record.SetOwner(this);
		record.Init(data);

		return record;
	}
	
	protected BaseTableRecord OnRecordLoaded(BaseTableRecord record) {
		return record;
	}
}
