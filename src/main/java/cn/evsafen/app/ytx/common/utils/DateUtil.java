package cn.evsafen.app.ytx.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class DateUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm";

    /** 格式化为 yyyy-MM-dd HH:mm */
    public static String sFormatNowDate(Date date) {
        return new SimpleDateFormat(FULL, Locale.getDefault()).format(date);
    }

    /**
     * 会话列表与聊天中的时间: 当天只显示 HH:mm, 当年显示 MM-dd HH:mm, 其他显示完整日期.
     */
    public static String getDateString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = FULL;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    /**
     * 服务端时间 (yyyy-MM-dd HH:mm:ss, 或只到分钟) 转毫秒; 无法解析时为当前时间.
     */
    public static long parseServerTime(String text) {
        if (text != null) {
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", FULL};
            for (String p : patterns) {
                try {
                    return new SimpleDateFormat(p, Locale.getDefault()).parse(text).getTime();
                } catch (ParseException e) {
                    // 试下一种格式
                }
            }
        }
        return System.currentTimeMillis();
    }
}
