/*
 * Registers the app's drawable, string, layout and view ids in four keyed tables (ICONS, STRS,
 * LAYOUT, VIEW) inherited from R_Adapt, so other code can fetch a resource by key instead of by R
 * field. SelfInit fills the story-specific entries in a fixed sequence. The SysInit overrides fill
 * entries for shared screens: menus, search, command bar, login, data list and file dialog. Keys
 * come from this class's constants, from constants of StoryFactory, Player, PlayerTable,
 * StoryTable, ViewConfig and OpenFileDialog, and from a few literal strings.
 */
package com.dalnonex.story;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.tools.OpenFileDialog;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.dalnonex.story.db.PlayerTable;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.player.Player;
import com.dalnonex.story.story.StoryFactory;

/**
 * Maps string keys to this app's drawable, string, layout and view ids. Each constant's value
 * equals its own name.
 */
public class MyR extends R_Adapt {
    /**
     * Every constant declared here is registered by at least one init method below. A lookup works
     * only if it uses the same string as the registration, so changing a value here changes the
     * key in both places.
     */
    public final static String MENU_CURRENT             = "MENU_CURRENT";
    public final static String I_CURRENT                = "I_CURRENT";
    public final static String ADVENTURE                = "ADVENTURE";
    public final static String STORY_LIST               = "STORY_LIST";
    public final static String ENCODE                   = "ENCODE";
    public final static String STORY_ANSWER             = "STORY_ANSWER";
    public final static String STORY_HINT               = "STORY_HINT";
    public final static String STORY_QUESTION           = "STORY_QUESTION";
    public final static String STORY_PLAYER             = "STORY_PLAYER";
    public final static String STORY_CONTEXT            = "STORY_CONTEXT";
    /**
     * The prefix does not decide which table a key lands in: S_TYPE_TEXT and S_TYPE_PUZZLE are put
     * into ICONS, not STRS.
     */
    public static final String S_TYPE_TEXT              = "S_TYPE_TEXT";

    public static final String S_TYPE_PUZZLE            = "S_TYPE_PUZZLE";
    public static final String STORY_BUY                = "STORY_BUY";
    public static final String HISTORY                  = "HISTORY";

    public final static String S_QUESTION_RESULT        = "S_QUESTION_RESULT";
    public final static String S_QUESTION_RIGHT         = "S_QUESTION_RIGHT";
    public final static String S_QUESTION_WRONG         = "S_QUESTION_WRONG";
    public final static String S_QUESTION_RATE          = "S_QUESTION_RATE";
    public final static String S_QUESTION_AGAIN         = "S_QUESTION_AGAIN";
    public final static String S_QUESTION_SUCCESS       = "S_QUESTION_SUCCESS";
    public final static String S_QUESTION_FAILED        = "S_QUESTION_FAILED";
    public final static String S_QUESTION_HINT          = "S_QUESTION_HINT";
    public final static String S_CONTINUE_ADVENTURE     = "S_CONTINUE_ADVENTURE";
    public final static String S_SUCCESS_ADVENTURE      = "S_SUCCESS_ADVENTURE";
    public final static String L_STORY_VIEW             = "L_STORY_VIEW";
    public final static String V_STORY_CONTENT          = "V_STORY_CONTENT";

    public final static String MENU_LOAD_PACKAGE        = "MENU_LOAD_PACKAGE";
    public final static String PACKAGE_LIST             = "PACKAGE_LIST";
    public final static String STORY_PACKAGE            = "STORY_PACKAGE";
    public final static String S_LOGIN_SWITCH           = "S_LOGIN_SWITCH";
    public final static String S_CHOOSE_PACKAGE         = "S_CHOOSE_PACKAGE";
    public final static String S_PACKAGE_STATUS         = "S_PACKAGE_STATUS";
    public final static String S_STAT_TITLE             = "S_STAT_TITLE";
    public final static String S_STAT_ALL               = "S_STAT_ALL";
    public final static String S_STAT_NONE              = "S_STAT_NONE";

    public final static String S_ANSWER_UNLOCK          = "S_ANSWER_UNLOCK";
    public final static String ASK_TITLE                = "ASK_TITLE";
    public final static String ASK_TYPE                 = "ASK_TYPE";


    /**
     * STORY_QUESTION_OPTION is registered only as an icon. PREV and NEXT get both an icon and a
     * label through TextImage.
     */
    public static final String STORY_QUESTION_OPTION = "STORY_QUESTION_OPTION";
    public static final String PREV                 = "PREV";
    public static final String NEXT                 = "NEXT";
    public static final String FULL_STAR            = "FULL_STAR";
    public static final String HALF_STAR            = "HALF_STAR";
    public static final String LOCK_HINT            = "LOCK_HINT";
    public static final String LOCK_HINT1           = "LOCK_HINT1";
    public static final String NO_ENOUGH_COIN       = "NO_ENOUGH_COIN";
    public static final String UNLOCK_SUCCESS       = "UNLOCK_SUCCESS";
    public static final String CHOOSE_TYPES         = "CHOOSE_TYPES";
    public static final String S_ACTION_STR         = "S_ACTION_STR";
    public static final String S_ACTION_STAT        = "S_ACTION_STAT";

    public static final String PLAYER_ADD           = "PLAYER_ADD";
    public static final String PLAYER_DEL           = "PLAYER_DEL";

    /**
     * Runs the five app-level registrations one after another. MENU_CURRENT is the one constant of
     * this class put into two tables by separate methods: ICONS in SelfInitImage and STRS in
     * SelfInitStr.
     */
    @Override
    protected void SelfInit(){
        InitTextImage();
        SelfInitImage();
        SelfInitStr();
        SelfInitLayout();
        SelfInitView();
    }

    /**
     * Returns 0 as the default drawable id. 0 is never a valid Android resource id, so it means
     * "no image".
     */
    @Override
    protected int Image_Default() {
        return 0;
    }
    /**
     * Returns 0 as the default string id, meaning "no string", for the same reason.
     */
    @Override
    protected int Str_Default() {
        return 0;
    }
    /**
     * Each TextImage call binds one key to a drawable id and a string id together. It covers
     * entries shown with both an icon and a label: menu items, StoryFactory kinds, Player kinds,
     * player table columns and story fields.
     */
    void InitTextImage() {
        TextImage(ADVENTURE, R.drawable.story_adventure,R.string.menu_adventure);
        TextImage(STORY_LIST, R.drawable.story_list,R.string.menu_storylist);
        TextImage(PACKAGE_LIST, R.drawable.file,R.string.menu_packagelist);
        TextImage(ENCODE, R.drawable.icon_encode,R.string.menu_encode);

        // These keys are StoryFactory's constants, so the entries follow whatever values that
        // class defines. PUZZLE reuses the app's main icon, as do STORY_CONTEXT, StoryTable.TYPE
        // and S_TYPE_PUZZLE.
        TextImage( StoryFactory.PUZZLE, R.drawable.app_main_icon,R.string.story_puzzle);
        TextImage( StoryFactory.DETECTIVE, R.drawable.story_detective,R.string.story_detective);
        TextImage( StoryFactory.LOGIC, R.drawable.story_logic,R.string.story_logic);
        TextImage( StoryFactory.TINY_LOGIC, R.drawable.story_tiny_logic,R.string.story_tiny_logic);
        TextImage( StoryFactory.MATH, R.drawable.story_math,R.string.story_math);
        TextImage( StoryFactory.PROGRAME, R.drawable.story_programe,R.string.story_programe);

        // Player.NORMAL and STORY_PLAYER share the string R.string.story_player, so both show the
        // same label.
        TextImage( Player.TEST, R.drawable.story_player_test,R.string.story_player_test);
        TextImage( Player.NORMAL, R.drawable.story_player_normal,R.string.story_player);
        TextImage( Player.ADMIN, R.drawable.story_player_admin,R.string.story_player_admin);

        // These keys are the player table's columns.
        TextImage( PlayerTable.COIN, R.drawable.story_coin,R.string.story_coin);
        TextImage( PlayerTable.SOLVE, R.drawable.story_status_done,R.string.story_solve);
        TextImage( PlayerTable.FAILED, R.drawable.story_failed,R.string.story_failed);

        TextImage( PlayerTable.ABILITY, R.drawable.story_ability,R.string.story_ability);
        TextImage( STORY_CONTEXT, R.drawable.app_main_icon,R.string.story_content);
        TextImage( STORY_ANSWER, R.drawable.story_answer,R.string.story_answer);
        TextImage( STORY_HINT, R.drawable.story_hint,R.string.story_hint);
        TextImage( STORY_QUESTION, R.drawable.story_question,R.string.story_question);
        TextImage( STORY_PLAYER, R.drawable.story_player,R.string.story_player);
        TextImage( STORY_PACKAGE, R.drawable.file,R.string.story_package);
        // StoryTable.TITLE and TYPE get an icon and a label here. StoryTable.AUTHOR and DIFFCULTY
        // get only strings, in SelfInitStr.
        TextImage( StoryTable.TITLE, R.drawable.story_title,R.string.story_title);
        TextImage( StoryTable.TYPE, R.drawable.app_main_icon,R.string.story_type);
        TextImage( PLAYER_ADD, R.drawable.story_player_add,R.string.player_add);
        TextImage( PLAYER_DEL, R.drawable.story_player_del,R.string.player_del);
        TextImage( STORY_BUY, R.drawable.menu_buy,R.string.menu_buy);
        TextImage( MENU_LOAD_PACKAGE, R.drawable.file,R.string.menu_load_pack);
        TextImage( PREV,R.drawable.icon_prev,R.string.prev);
        TextImage( NEXT,R.drawable.icon_nextone,R.string.next);

        // HISTORY is registered only here, with its own icon and label.
        TextImage( HISTORY, R.drawable.icon_history,R.string.story_history);


    }

    /**
     * Registers icons that have no paired label.
     */
    void SelfInitImage(){
        // The StoryFactory keys LOCKED, UNLOCK, DONE, FAILED and BUY each get a status icon.
        // FAILED uses the same drawable as PlayerTable.FAILED in InitTextImage, and DONE uses the
        // same drawable as PlayerTable.SOLVE.
        ICONS.put(StoryFactory.LOCKED, R.drawable.story_status_lock);
        ICONS.put(StoryFactory.UNLOCK, R.drawable.story_status_unlock);
        ICONS.put(StoryFactory.DONE, R.drawable.story_status_done);
        ICONS.put(StoryFactory.FAILED, R.drawable.story_failed);
        ICONS.put(StoryFactory.BUY, R.drawable.story_buy);

        ICONS.put(STORY_QUESTION_OPTION, R.drawable.story_question_option);
        // I_CURRENT and MENU_CURRENT point to two different drawables, icon_in_use and
        // icon_set_current.
        ICONS.put(I_CURRENT, R.drawable.icon_in_use);
        ICONS.put(MENU_CURRENT, R.drawable.icon_set_current);

        ICONS.put(S_TYPE_TEXT, R.drawable.story_text);
        ICONS.put(S_TYPE_PUZZLE, R.drawable.app_main_icon);



    }

    /**
     * Registers strings that have no paired icon. The Updator keys come first, then the story
     * table's author and difficulty captions.
     */
    void SelfInitStr(){
        STRS.put(Updator.UPDATE_ADD, R.string.update_hint_add);
        STRS.put(Updator.UPDATE_UPDATE, R.string.update_hint_update);
        STRS.put(StoryTable.AUTHOR, R.string.story_author);
        STRS.put(StoryTable.DIFFCULTY, R.string.story_diffculty);

        // These are the texts for the question flow: result, right or wrong, rate, retry, success,
        // failure, hint, then continue and success of an adventure.
        STRS.put(S_QUESTION_RESULT, R.string.question_result);
        STRS.put(S_QUESTION_RIGHT, R.string.question_correct);
        STRS.put(S_QUESTION_WRONG, R.string.question_wrong);
        STRS.put(S_QUESTION_RATE, R.string.question_rate);

        STRS.put(S_QUESTION_AGAIN, R.string.question_again);
        STRS.put(S_QUESTION_SUCCESS, R.string.question_success);
        STRS.put(S_QUESTION_FAILED, R.string.question_failed);
        STRS.put(S_QUESTION_HINT, R.string.question_hint);
        STRS.put(S_CONTINUE_ADVENTURE, R.string.continue_adventure);

        STRS.put(S_SUCCESS_ADVENTURE, R.string.success_adventure);

        // MENU_CURRENT gets its label here and its icon in SelfInitImage, not through TextImage.
        STRS.put(MENU_CURRENT, R.string.menu_current);
        STRS.put(S_LOGIN_SWITCH, R.string.login_switch);
        STRS.put(S_CHOOSE_PACKAGE, R.string.choose_package);
        STRS.put(S_PACKAGE_STATUS, R.string.package_status);
        STRS.put(S_STAT_TITLE, R.string.story_stat_title);
        STRS.put(S_STAT_ALL, R.string.story_stat_all);
        STRS.put(S_STAT_NONE, R.string.story_stat_none);

        STRS.put(S_ANSWER_UNLOCK, R.string.answer_unlock);
        STRS.put(ASK_TITLE, R.string.s_ask_title);
        STRS.put(ASK_TYPE, R.string.s_ask_type);

        // FULL_STAR and HALF_STAR are string resources, not drawables, so they are read from STRS.
        STRS.put(FULL_STAR, R.string.full_star);
        STRS.put(HALF_STAR, R.string.half_star);
        STRS.put(LOCK_HINT, R.string.lock_hint);
        STRS.put(LOCK_HINT1, R.string.lock_hint_1);
        STRS.put(NO_ENOUGH_COIN, R.string.not_enough_coin);
        STRS.put(UNLOCK_SUCCESS, R.string.unlock_success);
        STRS.put(CHOOSE_TYPES, R.string.types_choose);

        STRS.put(S_ACTION_STR, R.string.action_str);
        STRS.put(S_ACTION_STAT, R.string.action_stat);


    }

    /**
     * Adds the single app-specific layout, keyed by L_STORY_VIEW.
     */
    void SelfInitLayout(){
        LAYOUT.put(L_STORY_VIEW, R.layout.story_view);
    }

    /**
     * Adds the single app-specific view id. V_STORY_CONTENT maps to the id R.id.content.
     */
    void SelfInitView(){
        VIEW.put(V_STORY_CONTENT, R.id.content);
    }

    /**
     * Fills icons for keys such as MENU_SAVE and I_BAR_LEFT. These names are not declared in this
     * class, so they come from the superclass.
     */
    @Override
    protected void ImageSysInit() {
        ICONS.put(MENU_SAVE, R.drawable.icon_save);
        ICONS.put(MENU_BACK, R.drawable.icon_quit);
        ICONS.put(MENU_SELECT, R.drawable.icon_apply);
        ICONS.put(MENU_CANCEL, R.drawable.menu_cancel);
        ICONS.put(MENU_EXIT, R.drawable.icon_exit);
        ICONS.put(MENU_EDIT, R.drawable.icon_edit);
        ICONS.put(MENU_DELETE, R.drawable.icon_delete);
        ICONS.put(MENU_ADD_RECORD, R.drawable.menu_add_record);
        ICONS.put(MENU_AUDIO, R.drawable.menu_add_music);
        ICONS.put(MENU_ADD_BY_SHORTCUT, R.drawable.menu_favorite_add);
        ICONS.put(MENU_FILE_LIST, R.drawable.menu_file);
        ICONS.put(MENU_FILE, R.drawable.menu_dofile);
        ICONS.put(MENU_TO_XML, R.drawable.menu_table);
        ICONS.put(MENU_SHORTCUT, R.drawable.menu_favorites);
        ICONS.put(MENU_WATCHMODE, R.drawable.menu_watchmode);
        ICONS.put( MENU_WIDGET, R.drawable.menu_widgets);
        ICONS.put( MENU_CONTROL, R.drawable.menu_control);
        ICONS.put( MENU_RECORDS, R.drawable.menu_records);
        ICONS.put( MENU_SETTING, R.drawable.menu_settings);

        // These two puts repeat the MENU_RECORDS and MENU_SETTING entries just above, with the
        // same ids.
        ICONS.put( MENU_RECORDS, R.drawable.menu_records);
        ICONS.put( MENU_SETTING, R.drawable.menu_settings);

        // These are the command bar's side images and the list item backgrounds for the changed
        // and common states.
        ICONS.put(I_BAR_LEFT, R.drawable.bar_left);
        ICONS.put(I_BAR_RIGHT, R.drawable.bar_right);
        ICONS.put(I_ITEM_BG_CHANGE, R.drawable.back_userchanged);
        ICONS.put(I_ITEM_BG_COMMON, R.drawable.search_suggestion_background);
        // Path tokens serve directly as keys.
        ICONS.put(OpenFileDialog.ROOT, R.drawable.root);
        ICONS.put(OpenFileDialog.Parent, R.drawable.upper_level);
        ICONS.put(OpenFileDialog.Folder, R.drawable.dir);
        ICONS.put(OpenFileDialog.FILE, R.drawable.file);
    }
    /**
     * Fills the string ids for the superclass's prompt and menu keys.
     */
    @Override
    protected void StrSysInit(){
        STRS.put(S_APPLY_MODIFY, R.string.menu_apply_modify_hint);
        STRS.put(S_CONFIRM_EXIT, R.string.confirm_exit);
        STRS.put(S_HINT_DELETE, R.string.hint_delete_confirm);
        STRS.put(S_DUPLICATE_KEY, R.string.duplicate_name);
        STRS.put(S_RECORD_DETAIL, R.string.title_records_details);
        STRS.put(MENU_SAVE, R.string.menu_save);
        STRS.put(MENU_BACK, R.string.menu_back);
        STRS.put(MENU_ADD_RECORD, R.string.menu_add);
        STRS.put(MENU_CANCEL, R.string.menu_cancel);
        STRS.put(MENU_EXIT, R.string.menu_exit);
        STRS.put(MENU_EDIT, R.string.menu_edit);
        STRS.put(MENU_HELP, R.string.menu_help);
        STRS.put(MENU_DELETE, R.string.menu_delete);
        STRS.put(MENU_SELECT, R.string.select);
        // These login keys are literal strings with no constant behind them. A reader must spell
        // each one exactly as written here, for example "S_PWD_DIFF".
        STRS.put("S_NEWUSER", R.string.login_activity_newaccount_text);
        STRS.put("S_CHECK", R.string.login_activity_loginfail_text_pwmissing);
        STRS.put("S_PWD_DIFF", R.string.login_activity_loginfail_text_pwd_diff);
        STRS.put("S_PWD_WRONG", R.string.login_activity_loginfail_text_pwonly);
    }

    /**
     * Fills the layouts for the search screen, the command bar, the login screen, the ViewConfig
     * data list and the file dialog row.
     */
    @Override
    protected void LayoutSysInit(){
        LAYOUT.put(L_SEARCH_MAIN, R.layout.search_activity);
        LAYOUT.put(L_SEARCH_ITEM, R.layout.search_suggestion);
        LAYOUT.put(L_BAR_CMD, R.layout.cmd_icon_layout);
        LAYOUT.put(L_BAR_CONTAINER, R.layout.cmd_bar_container);
        // "L_LOGIN_MAIN" is a literal key, and its id comes from R.xml rather than R.layout.
        LAYOUT.put("L_LOGIN_MAIN", R.xml.login_welcome);
        // These ViewConfig keys give the data list its item and main layouts.
        LAYOUT.put(ViewConfig.L_DATA_ITEM, R.layout.comm_data_view);
        LAYOUT.put(ViewConfig.L_DATA_MAIN, R.layout.records_view);
        LAYOUT.put(OpenFileDialog.LAYOUT, R.layout.open_file_item);
    }

    /**
     * Fills the view ids used inside the shared layouts.
     */
    @Override
    protected void ViewSysInit(){
        // These are the search screen's parts, the header and footer frames, and the command bar's
        // name, image and data views.
        VIEW.put(V_SEARCH_ICON, R.id.icon1);
        VIEW.put(V_SEARCH_NAME, R.id.text1);
        VIEW.put(V_SEARCH_SUMMARY, R.id.text2);
        VIEW.put(V_SEARCH_GO, R.id.search_go_btn);
        VIEW.put(V_SEARCH_DATA, R.id.suggestions);
        VIEW.put(V_SEARCH_TITLE, R.id.search_src_text);
        VIEW.put(V_SEARCH_INPUT, R.id.search_edit_frame);
        VIEW.put(V_S_HEAD_FRAME, R.id.search_header);
        VIEW.put(V_S_HEAD_CONTENT, R.id.head_content);
        VIEW.put(V_S_FOOT_FRAME, R.id.search_foot);
        VIEW.put(V_S_FOOT_CONTENT, R.id.foot_content);
        VIEW.put(V_BAR_NAME, R.id.Name);
        VIEW.put(V_BAR_IMAGE, R.id.ImageView);
        VIEW.put(V_BAR_DATA, R.id.datas);
        // The login screen's views are keyed by literal strings, like its strings in StrSysInit.
        VIEW.put("V_TITLE", R.id.message);
        VIEW.put("V_USERNAME", R.id.username_edit);
        VIEW.put("V_PASSWORD", R.id.password_edit);
        VIEW.put("V_PASSWORD_CHECK", R.id.password_again);
        VIEW.put("V_CHECK_LABEL", R.id.password_again_label);
        VIEW.put("V_LOGIN", R.id.ok_button);
        VIEW.put("V_CANCEL", R.id.cancel_button);
        // These ViewConfig keys give the data list's button bar, scroll view and row parts.
        // V_R_CAPTION, V_R_ICON and V_R_SUB1 reuse the ids text1, icon1 and text2, which are
        // already mapped to V_SEARCH_NAME, V_SEARCH_ICON and V_SEARCH_SUMMARY.
        VIEW.put(ViewConfig.V_D_BAR, R.id.foot_buttons);
        VIEW.put(ViewConfig.V_D_SCROLL, R.id.horizontalScrollView1);
        VIEW.put(ViewConfig.V_R_CAPTION, R.id.text1);
        VIEW.put(ViewConfig.V_R_DES, R.id.icon_des);
        VIEW.put(ViewConfig.V_R_ICON, R.id.icon1);
        VIEW.put(ViewConfig.V_R_ICON2, R.id.icon2);
        VIEW.put(ViewConfig.V_R_SUB1, R.id.text2);
        VIEW.put(ViewConfig.V_R_SUB2, R.id.text3);
    }

}
