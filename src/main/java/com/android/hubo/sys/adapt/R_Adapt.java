/*
 * Maps symbolic string keys to Android resource ids in four tables (icons, strings, layouts,
 * views), so UI code names a resource instead of holding its generated id. The constructor fills
 * the tables through the four SysInit methods and then calls the subclass hook SelfInit. The
 * static helpers resolve names through the single mInstance, which AppAdapt.onCreate assigns after
 * construction returns. A name missing from a table is logged and resolves to that table's default
 * id.
 */
package com.android.hubo.sys.adapt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.hubo.sys.tools.OpenFileDialog;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.R;

import java.util.HashMap;

import junit.framework.Assert;

public abstract class R_Adapt {
	/**
	 * Keyed by name. Each put replaces any earlier id for the same key.
	 */
	protected HashMap<String, Integer> ICONS=new HashMap<String, Integer>();
	protected HashMap<String, Integer> STRS=new HashMap<String, Integer>();
	protected HashMap<String, Integer> LAYOUT=new HashMap<String, Integer>();
	protected HashMap<String, Integer> VIEW=new HashMap<String, Integer>();
	/**
	 * Each of these constants is its own key string, except S_T_DEFAULT.
	 */
	public static final String S_APPLY_MODIFY="S_APPLY_MODIFY";
	public static final String S_CONFIRM_EXIT 		="S_CONFIRM_EXIT";
	public static final String S_HINT_DELETE="S_HINT_DELETE";
	public static final String S_DUPLICATE_KEY="S_DUPLICATE_KEY";
	public static final String S_RECORD_DETAIL="S_RECORD_DETAIL";
	public static final String MENU_SAVE	="MENU_SAVE";
	
	public static final String MENU_BACK="MENU_BACK";
	public static final String MENU_ADD_RECORD="MENU_ADD_RECORD";
	public static final String MENU_CANCEL="MENU_CANCEL";
	public static final String MENU_EXIT="MENU_EXIT";
	public static final String MENU_EDIT="MENU_EDIT";
	public static final String MENU_HELP="MENU_HELP";
	public static final String MENU_DELETE="MENU_DELETE";
	public static final String MENU_SELECT="MENU_SELECT";
	public static final String MENU_AUDIO="MENU_AUDIO";
	public static final String MENU_ADD_BY_SHORTCUT="MENU_ADD_BY_SHORTCUT";
	public static final String MENU_FILE_LIST="MENU_FILE_LIST";
	public static final String MENU_FILE="MENU_FILE";
	public static final String MENU_SHORTCUT="MENU_SHORTCUT";
	public static final String MENU_TO_XML="MENU_TO_XML";
	public static final String MENU_CONTROL="MENU_CONTROL";
	public static final String MENU_WATCHMODE="MENU_WATCHMODE";
	public static final String MENU_WIDGET="MENU_WIDGET";
	public static final String MENU_RECORDS="MENU_RECORDS";
	public static final String MENU_SETTING="MENU_SETTING";

	public static final String I_BAR_LEFT="I_BAR_LEFT";
	public static final String I_BAR_RIGHT="I_BAR_RIGHT";
	public static final String I_ITEM_BG_CHANGE="I_ITEM_BG_CHANGE";
	public static final String I_ITEM_BG_COMMON="I_ITEM_BG_COMMON";
	
	/**
	 * Its value differs from the field name, so lookups must pass the constant rather than the
	 * literal "S_T_DEFAULT".
	 */
	public static final String S_T_DEFAULT="CONTENT_DEFAULT";
	
	public static final String L_BAR_CONTAINER="L_BAR_CONTAINER";
	public static final String L_BAR_CMD="L_BAR_CMD";
	
	public static final String L_SEARCH_MAIN="L_SEARCH_MAIN";
	public static final String L_SEARCH_ITEM="L_SEARCH_ITEM";
	public static final String V_SEARCH_ICON="V_SEARCH_ICON";
	public static final String V_SEARCH_NAME="V_SEARCH_NAME";
	public static final String V_SEARCH_SUMMARY="V_SEARCH_SUMMARY";
	public static final String V_SEARCH_INPUT="V_SEARCH_INPUT";
	public static final String V_SEARCH_GO="V_SEARCH_GO";
	public static final String V_SEARCH_DATA="V_SEARCH_DATA";
	public static final String V_SEARCH_TITLE="V_SEARCH_TITLE";

	public static final String V_S_HEAD_FRAME="V_S_HEAD_FRAME";
	public static final String V_S_HEAD_CONTENT="V_S_HEAD_CONTENT";
	public static final String V_S_FOOT_FRAME ="V_S_FOOT_FRAME";
	public static final String V_S_FOOT_CONTENT ="V_S_FOOT_CONTENT";
	
	
	public static final String V_BAR_NAME="V_BAR_NAME";
	public static final String V_BAR_IMAGE="V_BAR_IMAGE";
	public static final String V_BAR_DATA="V_BAR_DATA";
	/**
	 * Public and set from outside, by AppAdapt.onCreate, to the object CreateResource returns.
	 * Until then, every static helper fails the assertion in Instance().
	 */
	public static R_Adapt mInstance;
	public static R_Adapt Instance(){
		Assert.assertTrue(null!=mInstance);
		return mInstance;
	}
	/**
	 * SelfInit runs last, so a subclass can override any system entry by putting the same key. It
	 * runs inside this constructor, before the subclass's own field initializers and while
	 * mInstance is not yet this object. It must therefore fill the protected maps or call
	 * TextImage, not the static Add methods.
	 */
	public R_Adapt(){
		
		ImageSysInit();
		StrSysInit();
		LayoutSysInit();
		ViewSysInit();
		
		SelfInit();
	}
	abstract protected void SelfInit();

	/**
	 * Returns fallback when the name is absent, including a null name. The caller computes the
	 * fallback even when the name is found.
	 */
	protected int ID(HashMap<String, Integer> container,String name,int fallback){
		int i=fallback;
		if (container.containsKey(name)){
			// A key registered with a null Integer would throw NullPointerException when unboxed
			// here.
			i=container.get(name);
		}else{
			LogBase.DoLog(R_Adapt.class,"Failed to get id name = "+name);			
		}
		return i;
	}

	abstract protected int Image_Default();

	public int ImageId(String name){
		// Image_Default() is evaluated on every call, whether or not the name exists.
		return ID(ICONS, name, Image_Default());
	}

	abstract protected int Str_Default();
	public int StrId(String name){
		return ID(STRS, name, Str_Default());
	}
	
	/**
	 * Returns 0, Android's null resource id. Subclasses may override it to supply a real fallback.
	 */
	protected int Layout_Default(){
		return 0;
	}
	public int LayoutId(String name){
		return ID(LAYOUT, name, Layout_Default());
	}
	
	protected int View_Default(){
		return 0;
	}
	public int ViewId(String name){
		return ID(VIEW, name, View_Default());
	}
	public static int Image(String name){
		return Instance().ImageId(name);
	}
	public static int Str(String name){
		return Instance().StrId(name);
	}
	/**
	 * Resolves the key to a string id through this table, then to text through the application's
	 * resources. Both singletons must be set. An unknown key yields the text of Str_Default().
	 */
	public static String STR(String s){
		return AppAdapt.Instance().getString(Str(s));
	}
	public static int Layout(String name){
		return Instance().LayoutId(name);
	}
	public static int View(String name){
		return Instance().ViewId(name);
	}
	/**
	 * Returns null when the resolved id is not in the activity's view hierarchy, as findViewById
	 * does.
	 */
	public static View View(Activity owner,String name){
		return owner.findViewById(View(name));
	}
	public static View View(ViewGroup owner,String name){
		return owner.findViewById(View(name));
	}
	/**
	 * These statics modify the installed instance and overwrite any existing id for the name.
	 * Calls during construction hit Instance() before mInstance refers to the new object.
	 */
	public static void AddImage(String name,int id){
		Instance().ICONS.put(name, id);
	}
	public static void AddStr(String name,int id){
		Instance().STRS.put(name, id);
	}
	public static void AddLayout(String name,int id){
		Instance().LAYOUT.put(name, id);
	}
	public static void AddView(String name,int id){
		Instance().VIEW.put(name, id);
	}
	/**
	 * Registers one name in both ICONS and STRS, so a single key supplies an entry's icon and its
	 * label.
	 */
	public void TextImage(String name,int imageId,int txtId){
		ICONS.put(name, imageId);
		STRS.put(name, txtId);
	}
	/**
	 * Besides the constants, OpenFileDialog's keys ROOT, Parent, Folder and FILE are
	 * registered.
	 */
	protected void ImageSysInit(){
		ICONS.put(MENU_SAVE, R.drawable.icon_in_use);
		ICONS.put(MENU_BACK, R.drawable.icon_history);
		ICONS.put(MENU_SELECT, R.drawable.icon_account);
		ICONS.put(MENU_CANCEL, R.drawable.icon_quit);
		ICONS.put(MENU_EXIT, R.drawable.icon_edit);
		ICONS.put(MENU_EDIT, R.drawable.icon_delete);
		ICONS.put(MENU_DELETE, R.drawable.icon_back);
		ICONS.put(MENU_ADD_RECORD, R.drawable.icon_nextone);
		ICONS.put(MENU_AUDIO, R.drawable.icon_next);
		ICONS.put(MENU_ADD_BY_SHORTCUT, R.drawable.menu_add_music);
		ICONS.put(MENU_FILE_LIST, R.drawable.menu_alert);
		ICONS.put(MENU_FILE, R.drawable.icon_set_current);
		ICONS.put(MENU_TO_XML, R.drawable.menu_favorite_add);
		ICONS.put(MENU_SHORTCUT, R.drawable.menu_add_record);
		ICONS.put(MENU_WATCHMODE, R.drawable.menu_file);
		ICONS.put(MENU_WIDGET, R.drawable.menu_file_list);
		ICONS.put(MENU_CONTROL, R.drawable.icon_save);
		ICONS.put(MENU_RECORDS, R.drawable.menu_control);
		ICONS.put(MENU_SETTING, R.drawable.menu_edit);
		ICONS.put(MENU_RECORDS, R.drawable.menu_control);
		ICONS.put(MENU_SETTING, R.drawable.menu_edit);
		ICONS.put(I_BAR_LEFT, R.drawable.back_userchanged);
		ICONS.put(I_BAR_RIGHT, R.drawable.bar_left);
		ICONS.put(I_ITEM_BG_CHANGE, R.drawable.appwidget_settings_divider);
		ICONS.put(I_ITEM_BG_COMMON, R.drawable.search_corpus_indicator_bg_focused);
		// Keys from OpenFileDialog share the ICONS namespace with the constants above, and an
		// equal key would replace an earlier entry.
		ICONS.put(OpenFileDialog.ROOT, R.drawable.recorder_pause_button);
		ICONS.put(OpenFileDialog.Parent, R.drawable.search_textfield_search_empty_default);
		ICONS.put(OpenFileDialog.Folder, R.drawable.comm_tag_icon);
		ICONS.put(OpenFileDialog.FILE, R.drawable.dir);

	}
	
	protected void StrSysInit(){
		STRS.put(S_APPLY_MODIFY, R.string.story_failed);
		// Some entries use literal integers instead of R fields. These get no compile-time check
		// and stay valid only while they equal the ids generated for the build's resources.
		STRS.put(S_CONFIRM_EXIT, 2131034206);
		STRS.put(S_HINT_DELETE, 2131034319);
		STRS.put(S_DUPLICATE_KEY, 2131034215);
		STRS.put(S_RECORD_DETAIL, R.string.story_title);

		STRS.put(MENU_SAVE, R.string.story_player_test);
		STRS.put(MENU_BACK, 2131034316);
		STRS.put(MENU_ADD_RECORD, R.string.question_correct);
		STRS.put(MENU_CANCEL, 2131034328);
		STRS.put(MENU_EXIT, 2131034329);
		STRS.put(MENU_EDIT, R.string.question_wrong);
		STRS.put(MENU_HELP, 2131034249);
		STRS.put(MENU_DELETE, R.string.story_player_admin);
		STRS.put(MENU_SELECT, 2131034242);

		// These keys have no constants, so callers must spell the strings exactly as written here.
		STRS.put("S_NEWUSER", R.string.package_status);
		STRS.put("S_CHECK", R.string.choose_package);
		STRS.put("S_PWD_DIFF", R.string.player_del);
		STRS.put("S_PWD_WRONG", R.string.story_history);
	}
	

	protected void LayoutSysInit(){
		LAYOUT.put(L_SEARCH_MAIN, R.layout.search_suggestion);
		LAYOUT.put(L_SEARCH_ITEM, R.layout.simple_unit);
		LAYOUT.put(L_BAR_CMD, R.layout.comm_data_view);
		LAYOUT.put(L_BAR_CONTAINER, R.layout.cmds_bar);
		// A literal id, which gets no compile-time check against R.layout.
		LAYOUT.put("L_LOGIN_MAIN", 2130968579);
		// ViewConfig and OpenFileDialog keys share this table with the search and bar layouts.
		LAYOUT.put(ViewConfig.L_DATA_ITEM, R.layout.open_file_item);
		LAYOUT.put(ViewConfig.L_DATA_MAIN, R.layout.search_corpus_indicator);
		LAYOUT.put(OpenFileDialog.LAYOUT, R.layout.records_view);
	}

	protected void ViewSysInit(){
		VIEW.put(V_SEARCH_ICON,R.id.history_drifting_icon);
		// V_SEARCH_NAME and ViewConfig.V_R_CAPTION both resolve to R.id.name, and the icon and
		// summary keys likewise share ids. Each lookup finds whichever view carries that id in the
		// layout it is called on.
		VIEW.put(V_SEARCH_NAME,R.id.name);
		VIEW.put(V_SEARCH_SUMMARY,R.id.text2);
		VIEW.put(V_SEARCH_GO,R.id.btn_one);
		
		VIEW.put(V_SEARCH_DATA,R.id.voice_tts_actions_container);
		VIEW.put(V_SEARCH_TITLE,R.id.btn_two);
		VIEW.put(V_SEARCH_INPUT,R.id.voice_tts_popular);
		VIEW.put(V_S_HEAD_FRAME,R.id.voice_tts_settings_more);
		VIEW.put(V_S_HEAD_CONTENT,R.id.g1);
		VIEW.put(V_S_FOOT_FRAME,R.id.voice_search_go);
		VIEW.put(V_S_FOOT_CONTENT,R.id.g2);
		

		VIEW.put(V_BAR_NAME,R.id.bar_icon_txt);
		VIEW.put(V_BAR_IMAGE,R.id.bar_icon_image);
		VIEW.put(V_BAR_DATA,R.id.records_list);
		
		// The login-screen view keys are registered as literal strings, with no constants.
		VIEW.put("V_TITLE",R.id.logon_title);
		VIEW.put("V_USERNAME",R.id.logon_username);
		VIEW.put("V_PASSWORD",R.id.to_pay_edittext);
		VIEW.put("V_PASSWORD_CHECK",R.id.checkbox);
		VIEW.put("V_CHECK_LABEL",R.id.check_label);
		VIEW.put("V_LOGIN",R.id.btn_login);
		VIEW.put("V_CANCEL",R.id.btn_cancel);
		
		VIEW.put(ViewConfig.V_D_BAR,R.id.rec_tescase);
		VIEW.put(ViewConfig.V_D_SCROLL,R.id.rec_data_view);
		
		VIEW.put(ViewConfig.V_R_CAPTION,R.id.name);
		// A literal id, not checked against R.id at compile time.
		VIEW.put(ViewConfig.V_R_DES,2131165195);
		VIEW.put(ViewConfig.V_R_ICON,R.id.history_drifting_icon);
		VIEW.put(ViewConfig.V_R_ICON2,R.id.history_image);
		VIEW.put(ViewConfig.V_R_SUB1,R.id.text2);
		VIEW.put(ViewConfig.V_R_SUB2,R.id.text3);
 
	}
}
