/*
 * Base for update checkers. Subclasses implement both abstract methods and share the callback and
 * the finished flag declared here.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 检查更新：公有云走更新中心，私有服务器走SDK
 */
abstract class BaseCheckUpdate {

    /** 检查结果的回调，取消或结束后置空 */
    protected CheckUpdateManager.CheckUpdateCallBack mCallBack;

    /** 本次检查是否已结束（已回调结果或已取消） */
    protected boolean isCheckFinished = false;

    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);

    abstract void cancelCheckUpdate();
}
