package cn.evsafen.app.ytx.common.utils;

import java.io.File;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;

/**
 * IM 层的文件目录与应用配置 (AppKey / AppToken 在 ytx_strings.xml)
 */
public class FileAccessor {

    private static File sRootDir;

    /**
     * 建立 IM 的文件目录 (语音等附件存放处), 应用启动时调用.
     */
    public static void initFileAccess() {
        sRootDir = new File(CCPAppManager.getContext().getFilesDir(), "ytx");
        File voice = new File(sRootDir, "voice");
        if (!voice.isDirectory() && !voice.mkdirs()) {
            LogUtil.e("initFileAccess: cannot create " + voice);
        }
    }

    public static String getAppKey() {
        return CCPAppManager.getContext().getString(R.string.ytx_app_key);
    }

    public static String getAppToken() {
        return CCPAppManager.getContext().getString(R.string.ytx_app_token);
    }
}
