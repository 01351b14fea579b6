/*
 * Holds constants shared by the settings screens. These are top-level panel indexes 1 to 8,
 * sub-panel indexes built by appending a digit to the parent's index, speed and delay values, and
 * a key for the previous page index.
 */
package com.torrebex.hyperdroid.settings;

public class Const {

    public static final int SPEED_TO_PARENT_NODE = 64;
    public static final int PC_UPDATE_INDEX = 8;
    public static final int PRIVACY_INDEX = 7;
    public static final int TIME_LANG_INDEX = 6;
    public static final int ACCOUNTS_INDEX = 5;
    public static final int APPS_INDEX = 4;
    public static final int PERSONALIZE_INDEX = 3;
    public static final int DEVICES_INDEX = 2;
    public static final int SYSTEM_INDEX = 1;

    // System Panel > Display Panel
    public static final int SYSTEM__DISPLAY_INDEX = 11;
    /**
     * The nesting shows in the digits: 111 is display 11 with a trailing 1, and 11 is system 1
     * with a trailing 1.
     */
    public static final int SYSTEM__DISPLAY_SCALE_INDEX = 111;

    // Personalize Panel
    public static final int PERSONALIZE__BACKGROUND_INDEX = 31;
    public static final int PERSONALIZE__COLORS_INDEX = 32;
    public static final int PERSONALIZE__TASKBAR_INDEX = 33;
    public static final int PERSONALIZE__STARTMENU_INDEX = 34;

    // Apps Panel
    public static final int APPS__APPS_INSTALLED_INDEX = 41;
    public static final int APPS__APP_ICONS_INDEX = 42;


    public static final int SPEED_TO_CHILD_NODE = 204;

    public static final int DELAY_TO_RUN_EXECUTOR = 500;

    /**
     * The String key stored alongside the integer indexes above, named for the previous page
     * index.
     */
    public static final String PREV_PAGE_INDEX_KEY = "prev_page_index";

}
