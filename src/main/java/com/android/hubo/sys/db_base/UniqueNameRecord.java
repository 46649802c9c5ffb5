/*
 * A record identified by a name held in its info Bundle under a key chosen at construction
 * (RecordsTable.FEILD_KEY by default), with RecordsTable.FEILD_ID as its database key. The name is
 * cached in a field and read lazily from the Bundle. After a rename, the old name is kept so the
 * where clause still finds the stored row, until OnUpdate or OnDelete clears it. A name is valid
 * when no other record in the owner table has it.
 */
package com.android.hubo.sys.db_base;

import android.os.Bundle;

import com.android.hubo.sys.db_base.DbConst.DBAttr;

public abstract class UniqueNameRecord extends BaseTableRecord
{
	private String Name;
	String mNameKey;
	String mBackName;
	//-----------------------------------------------------
	@Override
	protected String GetDBKey()
	{
		return RecordsTable.FEILD_ID;
	}
	public UniqueNameRecord()
	{
		this(RecordsTable.FEILD_KEY);
	};
	public UniqueNameRecord(String SelfKey)
	{
		mNameKey = SelfKey;
	};
	public UniqueNameRecord(String SelfKey,String name)
	{
		this(SelfKey);
		SetName(name);
	};
	public UniqueNameRecord(String SelfKey, Bundle info)
	{
		this(SelfKey);
		Init(info);
	};

	protected void SetName(String name)
	{
		Name = name;
		// The cache field and the Bundle are written together so GetName and the stored info
		// agree.
		GetInfo().putString(mNameKey,Name);
	};
	public boolean IsSelf(String name)
	{
		return GetName().equals(name);
	};
	public String GetName()
	{
		if (Name==null)
		{
			Name = GetInfo().getString(mNameKey);
		}
		return Name;
	};
	public boolean IsValid()
	{
		return IsValidName(GetName());
	};

	public boolean IsValidName(String name)
	{
		if (name == null)
		{
			return false;
		}
		BaseTableRecord self = GetOwner().GetRecord(name);
		// The name counts as free when the owner has no record with it, or when the record found
		// is this one.
		return self == null || self == this;
	};

	public void OnNameChanged(String newName)
	{
		// Only the first rename saves a backup. Renaming a to b and then to c keeps a, which
		// matches the row still stored under a.
		if (mBackName == null)
		{
			mBackName = GetName();
		}
		SetName(newName);
	};
	
	public String GetWhereClause()
	{
		if (mBackName != null)
		{
			// Quotes are doubled, so the name say "hi" gives the clause key = "say ""hi""".
			return mNameKey + " = " + "\"" + EscapeQuotes(mBackName) + "\"";
		}
		else
		{
			return mNameKey + " = " + "\"" + EscapeQuotes(GetName()) + "\"";
		}
	};

	// doubles embedded quotes so the value stays inside the quoted literal
	private static String EscapeQuotes(String value)
	{
		return value == null ? null : value.replace("\"", "\"\"");
	}

	protected void FromBundle(Bundle info)
	{
		super.FromBundle(info);
		// The cached name is refreshed from the new Bundle so it cannot go stale.
		Name = info.getString(mNameKey);
	}
	@Override
	public boolean OnUpdate()
	{
		mBackName = null;
		return super.OnUpdate();
	}
	@Override
	public boolean OnDelete()
	{
		mBackName = null;
		return super.OnDelete();
	}
	public void Restore()
	{
		super.Restore();
		// Clearing the cache makes the next GetName read the name again from GetInfo().
		Name = null;
	}
	public void FillSelfID(Bundle info)
	{
		super.FillSelfID(info);
		// The name goes in under DBAttr.RECORD_KEY, after the id fields the parent fills.
		info.putString(DBAttr.RECORD_KEY,GetName());
	}
}
