/*
 * An editable record field that accepts a new name only when the record says it is valid, then
 * tells the record of the change and hands the value to the base handler. A rejected non-null name
 * shows a duplicate-key hint and is not stored.
 */
package com.android.hubo.sys.views.datalist;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.sys.tools.ToolKit;

public class UniqueNameUnit extends RecordDataUnit {
	UniqueNameRecord mRecord;
	/**
	 * Set once a valid name has been accepted; nothing here clears it.
	 */
	boolean mNameReady;
	BaseEditActivity mOwner;

	public UniqueNameUnit(ColumnRecordAssist a, RecordColumn c,
			UniqueNameRecord r, BaseEditActivity owner) {
		super(a, c, r.GetInfo());
		mRecord = r;
		mOwner = owner;
	}

	protected void HandleValueSet(String newValue) {
		if (mRecord.IsValidName(newValue)) {
			mRecord.OnNameChanged(newValue);
			mNameReady = true;
		} else if (newValue != null) {
			ToolKit.ShowHint(mOwner, R_Adapt.Str(R_Adapt.S_DUPLICATE_KEY));
			// a new record still needs a valid name, so ask for it again
			if (!mNameReady && !mRecord.IsRecordInDB()) {
				this.Activate(mOwner);
			}
			return;
		}
		// A null value the record rejects skips the hint and still reaches the base handler.
		super.HandleValueSet(newValue);
	}
}
