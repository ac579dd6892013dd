/*
 * Reads and writes a few app flags, a sign value and saved search histories through
 * PreferenceHelper, each under its own fixed key. For the search-history pair the caller supplies
 * the key, and the read side never returns null.
 */
package cn.evsafen.app.common.util;

import android.content.Context;

import cn.evsafen.app.common.model.SearchWordWrapper;

public class LocalDataHelper {

    /**
     * The public keys are not used inside this class; they can be passed as the key argument of
     * saveSearchHistoryWord and getSearchHistoryWord.
     */
    public static final String BLOG_SEARCH_HISTORY_WORD = "params:blogSearchHistoryWord";

    public static final String KNOWHOW_SEARCH_HISTORY_WORD = "params:knowhowSearchHistoryWord";

    public static final String SERVICE_LOG_SEARCH_HISTORY_WORD = "params:serviceLogSearchHistoryWord";

    public static final String EXPERT_SERVICE_LOG_SEARCH_HISTORY_WORD = "params:expertServiceLogSearchHistoryWord";

    public static final String EXPERT_SEARCH_HISTORY_WORD = "params:expertSearchHistoryWord";

    private static final String SHOW_WELCOME_GUIDE = "params:isShowWelcomeGuide";

    private static final String SHOW_HOME_GUIDE = "params:isShowHomeGuide";

    private static final String SING_DATA = "sign_data";

    public static boolean isShowWelcomeGuide(Context context) {
        // false is passed as the default for a flag that was never saved.
        return PreferenceHelper.getInstance(context).getBoolean(SHOW_WELCOME_GUIDE, false);
    }

    public static void saveShowWelcomeGuide(Context context, boolean isShowWelcomeGuide) {
        PreferenceHelper.getInstance(context).putBoolean(SHOW_WELCOME_GUIDE, isShowWelcomeGuide);
    }

    public static boolean isShowHomeGuide(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(SHOW_HOME_GUIDE, false);
    }

    public static void saveShowHomeGuide(Context context, boolean isShowHomeGuide) {
        PreferenceHelper.getInstance(context).putBoolean(SHOW_HOME_GUIDE, isShowHomeGuide);
    }

    public static void saveSignData(Context context, int day) {
        PreferenceHelper.getInstance(context).putInt(SING_DATA, day);
    }

    public static int getSignData(Context context) {
        // -1 is passed as the default for a value that was never saved.
        return PreferenceHelper.getInstance(context).getInt(SING_DATA, -1);
    }

    public static void saveSearchHistoryWord(Context context, String key, SearchWordWrapper searchWords) {
        // Stores the whole wrapper object under the key the caller supplies.
        PreferenceHelper.getInstance(context).putObject(key, searchWords);
    }

    public static SearchWordWrapper getSearchHistoryWord(Context context, String key) {
        SearchWordWrapper searchWord = PreferenceHelper.getInstance(context).getObject(key, SearchWordWrapper.class);
        // A stored wrapper is passed through map() before it is returned. When nothing is stored,
        // a newly constructed wrapper is returned, so callers never get null.
        if (null != searchWord) {
            searchWord.map();
        } else {
            searchWord = new SearchWordWrapper();
        }
        return searchWord;
    }

}
