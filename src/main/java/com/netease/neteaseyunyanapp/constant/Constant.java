/*
 * Holds the main screen's tab titles and two ARGB colour ints.
 */
package com.netease.neteaseyunyanapp.constant;

public class Constant {

    /**
     * 主界面各个tab的标题，学装修的标题随所选话题改变
     */
    public static final String MENUACTIVITY_TITLE_MAINPAGE = "云燕装修";
    public static final String MENUACTIVITY_TITLE_RESULT = "效果图";
    public static String MENUACTIVITY_TITLE_LEARN = "学装修";
    public static final String MENUACTIVITY_TITLE_ACCOUNT = "账号";

    /**
     * Both colours use full alpha ff: opaque black, and an opaque mid grey for dialog titles.
     */
    public static final int Black = 0xff000000;
    public static final int Dialog_title_textcolor = 0xff999999;
}
