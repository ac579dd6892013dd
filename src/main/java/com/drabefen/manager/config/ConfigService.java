/*
 * Maps one shared ConfigEntity to and from an Android SharedPreferences file, covering login,
 * conference and video settings. getConfigEntityInstance lazily creates the single entity.
 * loadConfig overwrites its fields from the file and returns it, and saveConfig writes its current
 * fields back, so callers edit the shared entity and then call saveConfig. The saved camera id is
 * kept in the same file but outside the entity.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ConfigService {

    /**
     * Used whenever a caller passes a null or empty name, so loadConfig(null, ...) and
     * saveConfig(null, ...) share this file.
     */
    private static final String DEFAULT_XML_NAME = "preferences";
    
    private static ConfigEntity configEntity = null;
    
    /**
     * Synchronized so that concurrent first calls create only one entity; every later call returns
     * that same object.
     */
    public synchronized static ConfigEntity getConfigEntityInstance(){
    	if(null==configEntity)
    		configEntity = new ConfigEntity();
    	return configEntity;
    }
    
    /**
     * 读取保存的相关属性
     * @param name SharedPreferences 属性文件的名字
     * @param context 上文信息
     * @return {@link ConfigEntity}
     */
    public static ConfigEntity loadConfig(String name, Context context){
    	
    	// Each call refreshes and returns the same instance, so any reference held elsewhere sees
    	// the reloaded values too.
    	ConfigEntity configEntity = getConfigEntityInstance();
    	
        // read configure
        SharedPreferences share = context.getSharedPreferences(getName(name), Context.MODE_PRIVATE);
        
        // login configure
        configEntity.name = share.getString("name", "");
        configEntity.password = share.getString("password", "");
        configEntity.roomID = share.getLong("roomID", 0);
        configEntity.strRoomNodeID = share.getString("strRoomNodeID", "");
        // These two flags are stored as the strings "1" and "0", not as booleans, and a missing
        // key defaults to "1", i.e. true. The key must keep its string type, because
        // SharedPreferences.getString throws ClassCastException when the stored value has another
        // type.
        configEntity.isSaveNameAndPw = share.getString("isSaveNameAndPw", "1").equals("1");
        configEntity.isSaveDefaultServer = share.getString("isSaveDefaultServer", "1").equals("1");
        configEntity.serverIp = share.getString("serverIp", "");
        configEntity.serverIpHistory = share.getString("serverIpHistory", "");
        configEntity.serverLoginMode = share.getBoolean("serverLoginMode", false);
        configEntity.meetingId = share.getString("meetingId", "");
        
        // conference configure
        configEntity.nickname = share.getString("nickname", "");;
        configEntity.roomName = share.getString("roomName", "");;
        configEntity.showOfflineUser = share.getBoolean("showOfflineUser", false);
        configEntity.audioNCodec = share.getString("audioNCodec", "");
        configEntity.codec = share.getInt("codec", 0);
        // Defaults apply only when a key is absent; e.g. a fresh install loads videoSize "640*480"
        // at 15 frames per second with bitrate 719000.
        configEntity.videoSize = share.getString("videoSize", "640*480");
        configEntity.serverVideoSize = share.getString("serverVideoSize","") ;
        configEntity.videoModel = share.getInt("videoModel", 2);
        configEntity.videoFrameRate = share.getInt("videoFrameRate", 15);
        configEntity.videoBitrate = share.getInt("videoBitrate", 719000);
        
        // configure
        configEntity.isStartByParam = share.getBoolean("isStartByParam", false);
        // isNormalExit defaults to true, while the other flags in this group default to false.
        configEntity.isNormalExit = share.getBoolean("isNormalExit", true);
        configEntity.isLoginByRoomID = share.getBoolean("isLoginByRoomID", false);
        configEntity.isConfigValid = share.getBoolean("isConfigValid", false);

        configEntity.showSysTime = share.getBoolean("showSysTime", false);
        configEntity.denoise = share.getBoolean("denoise", false);
        configEntity.upsideDown = share.getBoolean("upsideDown", false);
        configEntity.encoderMode = share.getInt("encoderMode", 2);
        
        return configEntity;
    }
    
    /**
     * 保存属性值到缓存中
     * @param name  SharedPreferences 属性保存的文件名
     * @param context 上下文信息
     */
    public static void saveConfig(String name, Context context){
    	
        // Every value is read from the shared entity, so callers set fields on
        // getConfigEntityInstance() first and then call this.
        SharedPreferences share = context.getSharedPreferences(getName(name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        
        // login configure
        editor.putString("name", getConfigEntityInstance().name);
        editor.putString("password", getConfigEntityInstance().password);
        editor.putLong("roomID", getConfigEntityInstance().roomID);
        editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        // Written back as "1"/"0" strings to match the way loadConfig reads them.
        editor.putString("isSaveNameAndPw", getConfigEntityInstance().isSaveNameAndPw?"1":"0");
        editor.putString("isSaveDefaultServer", getConfigEntityInstance().isSaveDefaultServer?"1":"0");
        editor.putString("serverIp", getConfigEntityInstance().serverIp);
        editor.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
        editor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
        editor.putString("meetingId", getConfigEntityInstance().meetingId);
        
        // conference configure
        editor.putString("nickname", getConfigEntityInstance().nickname);
        editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        editor.putString("roomName", getConfigEntityInstance().roomName);
        editor.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
        editor.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
        editor.putInt("codec", getConfigEntityInstance().codec);
        editor.putString("videoSize", getConfigEntityInstance().videoSize);
        editor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
        editor.putInt("videoModel", getConfigEntityInstance().videoModel);
        editor.putInt("videoFrameRate", getConfigEntityInstance().videoFrameRate);
        editor.putInt("videoBitrate", getConfigEntityInstance().videoBitrate);

        // configure
        editor.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
        editor.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
        editor.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
        editor.putBoolean("isConfigValid", getConfigEntityInstance().isConfigValid);

        editor.putBoolean("showSysTime", getConfigEntityInstance().showSysTime);
        editor.putBoolean("denoise", getConfigEntityInstance().denoise);
        editor.putBoolean("upsideDown", getConfigEntityInstance().upsideDown);

        editor.putInt("encoderMode", getConfigEntityInstance().encoderMode);
        
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later loadConfig in this process already sees these values.
        editor.apply();
    }
    
    private static String getName(String name) {
        // TextUtils.isEmpty treats null and "" alike; e.g. getName(null) and getName("") both
        // return "preferences".
        return TextUtils.isEmpty(name) ? DEFAULT_XML_NAME : name;
    }
    
    
    public static int getSavedCameraId(String name, Context context) {
        SharedPreferences share = context.getSharedPreferences(getName(name), Context.MODE_PRIVATE);

        // Returns 1 when no camera id has been saved yet.
        return share.getInt("cameraID", 1);
    }
    
    /**
     * The camera id is stored under "cameraID" in the same file as the other settings, but it is
     * not part of the entity, so loadConfig and saveConfig never touch it.
     */
    public static void saveCameraID(String name, Context context,int cameraID){
    	
        SharedPreferences share = context.getSharedPreferences(getName(name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("cameraID", cameraID);
        editor.apply();

    }
    
}
