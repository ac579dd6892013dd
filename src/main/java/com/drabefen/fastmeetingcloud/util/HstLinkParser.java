/*
 * Turns a launch URI into login parameters. parserUri stores the URI scheme, takes the text after
 * the first "//", and splits it on "/" into key=value segments. Each value is URL-decoded; the
 * link segment fills servers through parseHostAndPort and every other key goes into dataHashMap.
 * verifyParams then decides whether the parse succeeded. The getters read from the map, and the
 * numeric ones return -1 when a value is missing. The map persists across calls on one instance,
 * so a second parse merges with earlier keys, while the server list is reset each time a link
 * segment is seen.
 */
package com.drabefen.fastmeetingcloud.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Description : HST链接解析器
 * <br/> 用于解析诸如fmeeting://link=https:meeting.example;203.0.113.10:2345&&ns=5.0&scheme=launcher.fsm&uname=xxxx&upwd=xxxx&utype=0&rid=103001&rpwd=0&action=enter
 * 的数据，并将解析到的数据提供方法返回。
 * <br/> 结构如下：
 * <br/> 服务器地址（link）/ 方案(scheme) / 姓名(uname) / 密码(upwd) / 房间号(rid)及密码(rpwd) / 登录用户类型(utype):0访客用户 1注册用户
 * <p/>
 * <p/>
 * <p/>
 */
public class HstLinkParser {
    private static final String TAG = "HstLinkParser";

    /**
     * link
     */
    private static final String LINK = "link";

    /**
     * 独立部署 私有http服务
     */
    private static final String PRIVATE_SCHEME = "launcher.fment";

    /**
     * sip服务器，fm企业版
     */
    private static final String FM_SCHEME = "launcher.fsm";


    /**
     * 登录用户类型：0访客用户 1注册用户
     */
    private static final int GUEST_USER = 0;
    private static final int REGISTER_USER = 1;

    private static final String KEY_UTYPE = "utype";

    private static final String KEY_RID = "rid";

    private static final String KEY_RPWD = "rpwd";

    private static final String KEY_UNAME = "uname";

    private static final String KEY_UPWD = "upwd";
    private static final String KEY_ACTION = "action";
    private static final String KEY_SCHEME = "scheme";

    /**
     * 存放全部解析结果
     */
    private HashMap<String, String> dataHashMap = new HashMap<>();

    /**
     * 站点服务器
     */
    private List<ServerParam> servers = new ArrayList<>();


    /**
     * 是否是独立部署私有化服务器
     */

    public boolean isPrivateServer() {
        // The scheme comes from uri.getScheme(), unless a later scheme= segment has overwritten
        // it.
        return PRIVATE_SCHEME.equalsIgnoreCase(dataHashMap.get(KEY_SCHEME));
    }

    /**
     * 获取链接中的服务器地址
     */
    public List<ServerParam> getServers() {
        return servers;
    }

    public String getUserName() {
        return dataHashMap.get(KEY_UNAME);
    }

    public String getUserPassword() {
        return dataHashMap.get(KEY_UPWD);
    }

    public int getUserType() {
        // -1 means absent; any exception from StringUtil.toInt also leaves it at -1.
        int result = -1;
        try {
            String temp = dataHashMap.get(KEY_UTYPE);
            if (temp != null) {
                result = StringUtil.toInt(temp);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public long getRoomId() {
        // As with the user type, -1 stands for a missing room id or a failed conversion.
        long roomId = -1;
        try {
            String temp = dataHashMap.get(KEY_RID);
            if (temp != null) {
                roomId = StringUtil.toLong(temp);
            }
        } catch (Exception e) {
        }
        return roomId;
    }

    public String getRoomPassword() {
        return dataHashMap.get(KEY_RPWD);
    }

    public String getAction() {
        return dataHashMap.get(KEY_ACTION);
    }

    /**
     * 是否使用账号登录
     */
    public boolean isAccountLogin() {
        //使用用户账号密码登录
        //用户账号，账号密码必须同时存在
        return getUserType() == REGISTER_USER || !TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserPassword());
    }

    /**
     * 是否使用访客登录
     */
    public boolean isGuestLogin() {
        //使用房间号登录
        return getUserType() == GUEST_USER || (!isAccountLogin() && !TextUtils.isEmpty(getUserName()) && getRoomId() != -1);
    }

    /**
     * 解析URI
     * <br/>域，scheme
     * <br/>path
     * <br/>查询字段，query
     * <br/>例如：fmeeting://127.0.0.1:2345/scheme=launcher.fsm&login=8888&userType=0
     * <br/>解析为：scheme=launcher.fsm&login=8888&userType=0
     *
     * @param uri 统一资源标识符uri
     * @return 返回解析结果，是否解析成功。true解析成功，false失败。
     */
    public boolean parserUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            // Stored before the segments are parsed, so a scheme= segment in the link replaces it.
            dataHashMap.put(KEY_SCHEME, uri.getScheme());
            String strUri = uri.toString();
            //解析uri中的query。
            if (!TextUtils.isEmpty(strUri) && parser(strUri)) {
                // Parsing counts as successful only if the collected values also pass
                // verifyParams.
                return verifyParams();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * 此方法主要是解析一些公共的匹配项
     * 此处需要注意 由于私有化服务器中也会存在一些额外的参数设置
     * 私有化服务器的匹配，请在其他类中进行增加
     *
     * @param strUri 完整的uri字符串
     * @return true 解析成功
     */
    private boolean parser(String strUri) {

        String linkContent = getRealValue(strUri);
        // A body with no "/" is rejected, so a single key=value pair on its own fails.
        if (TextUtils.isEmpty(linkContent) || !linkContent.contains("/")) {
            return false;
        }
        LogUtil.i(TAG, "the uri length: " + linkContent.length());
        String[] keyValues = linkContent.split("/");
        for (String kv : keyValues) {
            if (TextUtils.isEmpty(kv)) {
                continue;
            }
            if (!kv.contains("=")) {
                continue;
            }
            String[] key_values = kv.split("=");
            // Segments with no value or with more than one "=" are skipped; for example, upwd= and
            // rpwd=a=b both leave their key unset.
            if (key_values.length != 2) {
                continue;
            }
            // The value is decoded before routing, so an encoded link reaches parseHostAndPort
            // already decoded.
            String value = getURLDecoder(key_values[1]);
            if (key_values[0].equalsIgnoreCase(LINK)) {
                //解析服务器地址
                parseHostAndPort(value);
            } else {
                dataHashMap.put(key_values[0], value);
            }
        }
        display();
        return true;
    }

    /**
     * 10.1.5.37:8001/scheme=launcher.fsm&login=8888&userType=0
     *
     * @return true 校验成功
     */
    private boolean verifyParams() {
        // Requires a name; a password for utype 1; a room id for utype 0; either both room id and
        // utype, or a password; and at least one server for the launcher.fment scheme. For
        // example, uname=a/rid=103001/utype=0 passes, while uname=a/rid=103001 fails the fourth
        // clause.
        return !TextUtils.isEmpty(getUserName())
                && (getUserType() != REGISTER_USER || getUserPassword() != null)
                && (getUserType() != GUEST_USER || getRoomId() != -1)
                && ((getRoomId() != -1 && getUserType() != -1) || getUserPassword() != null)
                && (!isPrivateServer() || servers.size() != 0);
    }

    private String getRealValue(String strUri) {
        String result = null;
        if (TextUtils.isEmpty(strUri) || !strUri.contains("//")) {
            return result;
        }
        // Only the text between the first and second "//" is returned, so anything after a second
        // "//" is dropped.
        String[] values = strUri.split("//");
        if (values.length >= 2) {
            Log.e("linkdebug", "url2 length:" + values[1].length());
            result = values[1];
        }
        return result;
    }

    /**
     * uri Decode
     */
    private String getURLDecoder(String value) {
        String result = null;
        // An empty value yields null, and a decoding failure yields an empty string.
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        result = "";
        try {
            // URLDecoder also turns "+" into a space.
            result = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return result;
    }

    /**
     * 解析服务器地址
     *
     * @param address address
     */
    private void parseHostAndPort(String address) {
        LogUtil.i(TAG, "link = " + address);
        String[] deviceArr;
        if (address.contains(";")) {
            deviceArr = address.split(";");
        } else {
            deviceArr = new String[1];
            deviceArr[0] = address;
        }

        // Each link segment replaces the list built by any earlier one.
        servers.clear();
        for (String serverEntry : deviceArr) {
            if (serverEntry.contains(":")) {
                String[] temp = serverEntry.split(":");
                // An entry needs at least two colons, and parts one and two go to ServerParam; for
                // example, tcp:h:2345 adds ServerParam("h", "2345"), while h:2345 is skipped.
                if (temp.length >= 3) {
                    servers.add(new ServerParam(temp[1], temp[2]));
                }
            }
        }
    }


    private void display() {
        Set<String> keys = dataHashMap.keySet();
        for (String key : keys) {
            // 密码不输出到日志
            String shown = KEY_UPWD.equals(key) || KEY_RPWD.equals(key) ? "***" : dataHashMap.get(key);
            LogUtil.i(TAG, key + " : " + shown);
        }

        for (ServerParam server : servers) {
            LogUtil.i(TAG, server.toString());
        }
    }

    /**
     * 按登录界面格式解析，当前未被调用
     *
     * @param linkContent linkContent
     */
    private void parserLocal(String linkContent) {
        //linkAdress=192.168.2.201:23455&UserName=user\1/utype=0
        if (TextUtils.isEmpty(linkContent) || !linkContent.contains("/")) {
            return;
        }

        // Splits the same way as parser, but without URL decoding and without link handling.
        String[] keyValues = linkContent.split("/");
        for (String kv : keyValues) {
            if (kv.contains("=")) {
                String[] key_values = kv.split("=");
                if (key_values.length == 2) {
                    dataHashMap.put(key_values[0], key_values[1]);
                }
            }
        }
    }
}
