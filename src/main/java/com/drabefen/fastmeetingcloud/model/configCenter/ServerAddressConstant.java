/*
 * String keys naming server interfaces, grouped into user info, meeting rooms, configuration
 * queries, a private group and analytics reporting. Each constant's value is identical to its own
 * field name, so a value can be compared or logged as-is and still identify its constant.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

/**
 * 服务器地址,参数
 */
public class ServerAddressConstant {
    //用户信息相关的接口
    public static final String INTERFACE_QUERY_USERINFO ="INTERFACE_QUERY_USERINFO";
    public static final String INTERFACE_QUERY_MOBILECODE ="INTERFACE_QUERY_MOBILECODE";
    public static final String INTERFACE_QUERY_REMINDMESSAGE ="INTERFACE_QUERY_REMINDMESSAGE";
    /*绑定第三方账号，创建对应信息*/
    public static final String INTERFACE_CREATE_BINDINFO = "INTERFACE_CREATE_BINDINFO";

    /*获取access token*/
    public static final String OAUTH_GET_TOKEN ="OAUTH_GET_TOKEN";
    /**
     * Follows the same value-equals-name rule as every other key here; renaming a field without
     * its value breaks that match.
     */
    public static final String INTERFACE_CREATE_USER_V2 ="INTERFACE_CREATE_USER_V2";

    //创建会议室
    public static final String INTERFACE_CREATE_MEETINGROOM = "INTERFACE_CREATE_MEETINGROOM";
    //查询会议室信息
    public static final String INTERFACE_QUERY_MEETINGROOMINFO = "INTERFACE_QUERY_MEETINGROOMINFO";
    //编辑会议室
    public static final String INTERFACE_EDIT_MEETINGROOM = "INTERFACE_EDIT_MEETINGROOM";
    //删除会议室
    public static final String INTERFACE_REMOVE_MEETINGROOM = "INTERFACE_REMOVE_MEETINGROOM";
    //获取账号对应的所有会议室信息
    public static final String INTERFACE_QUERY_ALLMEETINGROOM = "INTERFACE_QUERY_ALLMEETINGROOM";
    //查询会议室信息 新接口
    public static final String INTERFACE_QUERY_MEETINGROOMINFO_NEW = "INTERFACE_QUERY_MEETINGROOMINFO_NEW";
    //获取本地配置
    public static final String CONFIG_QUERY_LOCALFEATURES = "CONFIG_QUERY_LOCALFEATURES";
    //获取网络配置
    public static final String CONFIG_QUERY_NETFEATURES = "CONFIG_QUERY_NETFEATURES";
    //************************************private************************
    public static final String ALLMANAGERMEEINGROOM = "ALLMANAGERMEEINGROOM";
    /**
     * The private group repeats the local and network feature queries under PRIVATE_ names. Their
     * values differ from CONFIG_QUERY_LOCALFEATURES and CONFIG_QUERY_NETFEATURES, so the two sets
     * stay separate keys.
     */
    public static final String PRIVATE_CONFIG_LOCALFEATURES = "PRIVATE_CONFIG_LOCALFEATURES";
    public static final String PRIVATE_CONFIG_NETFEATURES = "PRIVATE_CONFIG_NETFEATURES";
    /**
     * This is a separate key from ANALYSIS_CHECK_UPDATE below, and the two values differ.
     */
    public static final String PRIVATE_CONFIG_CHECKUPDATE = "PRIVATE_CONFIG_CHECKUPDATE";


    //上报设备接口
    public static final String ANALYSIS_POST_DEVICES = "ANALYSIS_POST_DEVICES";
    //上报echo回声动态延时值接口
    public static final String ANALYSIS_POST_ECHODELAY = "ANALYSIS_POST_ECHODELAY";
    //检查版本更新
    public static final String ANALYSIS_CHECK_UPDATE = "ANALYSIS_CHECK_UPDATE";
}
