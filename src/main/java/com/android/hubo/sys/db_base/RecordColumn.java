/*
 * A column's storage name, SQL type and display label, where the label is either a string resource
 * id resolved at read time or a literal string. Show follows whether a label string exists. Update
 * alters the label and type of non-base columns only, reporting whether anything changed.
 */
package com.android.hubo.sys.db_base;

import com.android.hubo.sys.adapt.R_Adapt;

import java.util.Objects;

public class RecordColumn {
    public static final int NO_DISPLAY = -1;
    public RecordColumn(String baseName,String type) {
        this(R_Adapt.Image(baseName), R_Adapt.STR(baseName), type, false);
    }

    public RecordColumn(int nameid,String name, String type) {
        this(nameid, name, type, false);
    }

    @SuppressWarnings("unused")
    public RecordColumn(int nameid,String name, String type, boolean base_tab) {
        this(nameid, name, type, base_tab, false);
    }

    /**
     * Every public constructor passes false here, so InDetail starts false.
     */
    private RecordColumn(int nameid,String name, String type, boolean base_tab,
            boolean indetail) {
        Name = name;
        Type = type;
        is_base = base_tab;
        SetNameResId(nameid);
        // SetNameResId fills DisplayName only when the id is not NO_DISPLAY, so Show depends on that
        // id.
        Show = DisplayName != null;
        InDetail = indetail;
    }
    
    /**
     * NO_DISPLAY means the stored string is used. Any other id is resolved on every call.
     */
    public String GetDisplay() {
        return DisplayNameId == NO_DISPLAY ? DisplayName : DbTools.GetResString(DisplayNameId);
    }
    
    /**
     * Switches to literal mode, so GetDisplay returns this string even if a resource id was set
     * before.
     */
    public void SetDisplayName(String displayName) {
        DisplayNameId = NO_DISPLAY;
        DisplayName = displayName;
    }
    
    public void SetNameResId(int id) {
    	DisplayNameId = id;
    	
    	// With NO_DISPLAY the existing DisplayName is kept, so an earlier literal survives.
    	if (id != NO_DISPLAY) {
    		DisplayName = DbTools.GetResString(DisplayNameId);
    	}
    }

    public String Name;
    public String Type;
    public String Extra;
    protected String DisplayName;
    public int DisplayNameId = NO_DISPLAY;
    public boolean Show;
    public boolean InDetail;
    public boolean is_base;
	/**
	 * Compares against the cached DisplayName string, not the id. A column whose resource resolves
	 * to "Amount" gets false for Update("Amount", sameType) and stays in id mode. Update("Total",
	 * sameType) switches it to the literal and returns true; a null label clears Show.
	 */
	public boolean Update(String displayName, String type) {
		boolean change = false;
		if (!is_base) {
			boolean needUpdate = !Objects.equals(displayName, DisplayName) || !Objects.equals(type, Type);
			if (needUpdate) {
		        SetDisplayName(displayName);
		        Type = type;
		        Show = DisplayName != null;
		        change = true;
			}
		}
		return change;
	}
}
