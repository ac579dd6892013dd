/*
 * Maps numeric protocol result codes to localized messages. Each code is a public int constant
 * whose name, minus its WPROTOCOL_ prefix, names a string resource. switchResult finds the
 * constant by value through reflection, then reads the R.string id with the same name. A new code
 * therefore needs both a constant here and a string resource named after it, or it falls back to
 * the unknown-result message.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

import java.lang.reflect.Field;

/**
 * 功能：错误码
 */
public class ProtocolError {
    /**
     * switchResult compares these only by number, so two constants with the same value would
     * resolve to whichever one the scan reaches first.
     */
    public static final int WPROTOCOL_RESULT_UNKNOWN = 0x1001;
    public static final int WPROTOCOL_RESULT_EXCEPTION = 0x1002;
    public static final int WPROTOCOL_RESULT_SERVERERROR = 0x1003;
    public static final int WPROTOCOL_RESULT_INVALIDSESSION = 0x1004;
    public static final int WPROTOCOL_RESULT_USERNOTFOUND = 0x1005;
    public static final int WPROTOCOL_RESULT_VERIFYFAILED = 0x1006;
    public static final int WPROTOCOL_RESULT_ACCESSDENIED = 0x1007;
    public static final int WPROTOCOL_RESULT_INVALIDARG = 0x1008;
    public static final int WPROTOCOL_RESULT_NOWMAINTENANCE = 0x1009;
    public static final int WPROTOCOL_RESULT_TOOACCESS = 0x100A;
    public static final int WPROTOCOL_RESULT_NET_ERROR = 0x7D1;
    public static final int WPROTOCOL_RESULT_CERT_ERROR = 0x7D2;
    public static final int WPROTOCOL_RESULT_UNAUTHORIZED = 0x1801;
    public static final int WPROTOCOL_RESULT_UNSUPPORTED = 0x1802;
    public static final int WPROTOCOL_RESULT_CHANNELNOTFOUND = 0x2004;
    public static final int WPROTOCOL_RESULT_FILENOTFOUND = 0x2001;
    public static final int WPROTOCOL_RESULT_LISTNOTFOUND = 0x2002;
    public static final int WPROTOCOL_RESULT_LISTEXISTED = 0x2003;
    public static final int WPROTOCOL_RESULT_FILEUPLOADING = 0x2005;
    public static final int WPROTOCOL_RESULT_FILEOVERSIZE = 0x2006;
    public static final int WPROTOCOL_RESULT_FILENOTUPLOADED = 0x2007;
    public static final int WPROTOCOL_RESULT_FILEEXISTED = 0x2008;
    public static final int WPROTOCOL_RESULT_PASSWORDERROR = 0x2101;
    public static final int WPROTOCOL_RESULT_ROOMNOTFOUND = 0x2102;
    public static final int WPROTOCOL_RESULT_ROOMOVERFLOW = 0x2103;
    public static final int WPROTOCOL_RESULT_SRVMISMATCH = 0x2105;
    public static final int WPROTOCOL_RESULT_SRVNOTFOUND = 0x2106;
    public static final int WPROTOCOL_RESULT_SRVOVERFLOW = 0x2107;
    public static final int WPROTOCOL_RESULT_USEREXISTED = 0x2108;
    public static final int WPROTOCOL_RESULT_NEEDROOMPASSWORD = 0x2109;
    public static final int WPROTOCOL_RESULT_ROOMLOCKED = 0x210A;
    public static final int WPROTOCOL_RESULT_ROOMOVERTIME = 0x210B;
    public static final int WPROTOCOL_RESULT_ROOMOFF = 0x210C;
    public static final int WPROTOCOL_RESULT_DENYKNOCK = 0x210D;
    public static final int WPROTOCOL_RESULT_MULTIDENYKNOCK = 0x210E;
    public static final int WPROTOCOL_RESULT_SERVERCASFAILED = 0x210F;
    public static final int WPROTOCOL_RESULT_SRVNOSTART = 0x2110;
    public static final int WPROTOCOL_RESULT_SRVSTOPED = 0x2111;
    public static final int WPROTOCOL_RESULT_NEEDPAYMENT = 0x2112;
    public static final int WPROTOCOL_RESULT_PRODUCTSRVSTOPED = 0x2113;
    public static final int WPROTOCOL_RESULT_CHAIR_PASSWORD_ERROR = 0X2114;
    public static final int WPROTOCOL_RESULT_ROOM_NOT_EXIST = 0X2115;
    public static final int WPROTOCOL_RESULT_USERPWDLOG = 0X2116;
    public static final int WPROTOCOL_RESULT_ROOM_NOT_ALLOW_REQUEST_MAIN = 0X2117;
    public static final int WPROTOCOL_RESULT_ROOM_NUM_NOT_EXIST = 0X2119;
    public static final int WPROTOCOL_RESULT_INVITE_NUM_OVERDUE = 0X211A;
    public static final int WPROTOCOL_RESULT_NOT_SUPPOTRT_PHONE = 0X211B;
    public static final int WPROTOCOL_RESULT_MEETING_ARRIVE = 0X211C;
    public static final int WPROTOCOL_RESULT_MEETING_FULL = 0X211D;

    public static final int WPROTOCOL_RESULT_FAIL_GET_ROOM_INFO = 0X4FB1;
    public static final int WPROTOCOL_RESULT_APPMISMATCH = 0x2104;

    /**
     * Returns the message for result, or the RESULT_UNKNOWN string when no constant has that value
     * or the resource lookup fails; for example, 0x2102 matches WPROTOCOL_RESULT_ROOMNOTFOUND and
     * yields R.string.RESULT_ROOMNOTFOUND.
     */
    public static String switchResult(Context activity, int result) {

        // Covers every declared field; all the shown ones are static ints, so getInt succeeds on
        // each.
        Field[] fields = ProtocolError.class.getDeclaredFields();

        int err = R.string.RESULT_UNKNOWN;

        for (Field field : fields) {
            try {
                // The argument to getInt is ignored for static fields, so passing the Class object
                // works.
                if (field.getInt(ProtocolError.class) == result) {
                    // strip the "WPROTOCOL_" prefix to get the string resource name
                    Field id = R.string.class.getDeclaredField(field.getName().substring(10));
                    // A missing resource name throws here; the catch below prints it and the scan
                    // goes on, leaving err at RESULT_UNKNOWN unless a later field matches.
                    err = id.getInt(R.string.class);

                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The Context is used only to resolve the chosen string id.
        return activity.getResources().getString(err);
    }
}
