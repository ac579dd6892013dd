/*
 * Bundle key strings for passing room, server, account, namespace and file-transfer parameters
 * between screens; each constant is the key name, not the value it carries.
 */
package cn.evsafen.app.question.config;

public interface ThirdLoginConstant {

    String BUNDLE_SERVER_ROOMID = "roomId";//房间号
    String BUNDLE_SERVER_ADDRESS = "svrAddress";//房间号IP地址
    String BUNDLE_SERVER_PORT = "svrPort";//房间号端口

    String BUNDLE_USERNAME = "userName";//用户名
    String BUNDLE_PASSWORD = "userPwd";//用户密码

    String BUNDLE_ROOM_PASSWORD = "roomPwd";//房间号密码

    String BUNDLE_WEB_SERVICE_URL = "webServiceURL";//webService地址

    String BUNDLE_NICKNAME = "nickname";//进入会议室的昵称

    String BUNDLE_NAMESPACE = "nameSpace";//用户命名空间

    String BUNDLE_UPLOAD_VIDEO_SEZE = "uploadVideoSize";//传递一次上传视频文件切片的大小

    String BUNDLE_GET_FILE_LIST = "getFileList";// 存放文件服务器中已存在的文件
    String BUNDLE_UP_FILE = "upFile"; // 传递上传的文件路径
    String BUNDLE_DOWN_FILE = "downFile";


}
