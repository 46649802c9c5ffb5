/*
 * Turns fixed resource names into layout and view ids through R_Adapt for a data list screen: the
 * main layout, the per-item layout, the list view, the command bar and its scroll view. Each
 * getter looks the id up again on every call.
 */
package com.android.hubo.sys.views.datalist;

import com.android.hubo.sys.adapt.R_Adapt;

public class ViewConfig {
	public final static String TITLE = "TITLE";
	public final static String ICON = "ICON";
	public final static String CURRENT = "CURRENT";

	public final static String SUMMARY = "SUMMARY";

	public final static String L_DATA_ITEM = "L_DATA_ITEM";

	public final static String L_DATA_MAIN = "L_DATA_MAIN";

	public final static String V_R_ICON = "V_R_ICON";

	public final static String V_R_SUB1 = "V_R_SUB1";

	public final static String V_R_SUB2 = "V_R_SUB2";

	public final static String V_R_DES = "V_R_DES";

	public final static String V_R_ICON2 = "V_R_ICON2";

	public final static String V_R_CAPTION = "V_R_CAPTION";

	public final static String V_D_SCROLL = "V_D_SCROLL";

	public final static String V_D_BAR = "V_D_BAR";

	/**
	 * Keep in step with GetInternalKeys; both hold three entries in matching order: icon view with
	 * ICON, description view with TITLE, caption view with CURRENT.
	 */
	public int[] GetResIds() {
		return new int[] { R_Adapt.View(V_R_ICON), R_Adapt.View(V_R_DES),
				R_Adapt.View(V_R_CAPTION) };
	}

	/**
	 * Changing the order here without GetResIds breaks the pairing of keys to views.
	 */
	public String[] GetInternalKeys() {
		return new String[] { ICON, TITLE, CURRENT };
	}

	public int GetViewLayoutId() {
		return R_Adapt.Layout(L_DATA_MAIN);
	}

	public int GetViewItemId() {
		return R_Adapt.Layout(L_DATA_ITEM);
	}

	public int GetListViewId() {
		// Unlike the other getters, this view name is R_Adapt's rather than one of the constants
		// above.
		return R_Adapt.View(R_Adapt.V_BAR_DATA);
	}

	/**
	 * The bar and scroll view ids come from the V_D_ constants, unlike the V_R_ ones used for item
	 * views.
	 */
	public int GetBarCmdId() {
		return R_Adapt.View(V_D_BAR);
	}

	public int GetBarScrollViewId() {
		return R_Adapt.View(V_D_SCROLL);
	}
}
