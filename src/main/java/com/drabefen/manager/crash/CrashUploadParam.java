/*
 * Plain settings for the crash uploaders: the HTTP report URL and app key, plus the FTP server,
 * login and directory.
 */
package com.drabefen.manager.crash;

/**
 * 崩溃信息上报参数：统计服务地址与 FTP 日志服务器
 */
public class CrashUploadParam {
    public String analysisBaseUrl;
    public String appkey;
    public String ftpServer;
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    public String ftpReportName;
}
