package com.drabefen.manager.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 	发送事件的工具类
 */
public class EventUtil {
	
	/** 通知的事件 key **/
	public static final String NOTIFY_EVENT = "notify_event";
	
	/** 通知的数据 key **/
	public static final String NOTIFY_DATA = "notify_data";
	
	/** 发送事件的类 **/
	private static EventSend eventSend;
	
	/**
	 * 			注册观察者
	 * @param observer
	 * 			观察者
	 */
	public static void register(Observer observer) {
		// The sender is created lazily. Observable ignores an observer that is already registered.
		if (eventSend == null) {
			eventSend = new EventSend();
		}
		eventSend.addObserver(observer);
	}
	
	/**
	 * 			发送事件消息
	 * @param event
	 * 			事件
	 * @param msg
	 * 			消息
	 */
	public static void sendEvent(final int event, final Object msg) {
		// Events sent before register or after unregister are dropped.
		if (eventSend != null) {
			eventSend.sendNotify(event, msg);
		}
	}
	
	/**
	 * 			注销观察者
	 */
	public static void unregister() {
		// This removes every observer, not only the caller's.
		if (eventSend != null) {
			eventSend.deleteObservers();
			eventSend = null;
		}
	}
	
	/**
	 * 			事件发送者
	 */
	private static class EventSend extends Observable {
		
		/**
		 * 		将 事件 和 消息 封装成 Map 对象
		 * @param event 事件
		 * @param param 消息
		 * @return
		 * 			数据
		 */
		private Object packMessage(final int event, final Object param) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(NOTIFY_EVENT, event);
			// Observers receive a Map whose NOTIFY_EVENT is an Integer. NOTIFY_DATA is absent when
			// msg is null.
			if (param != null) {
				data.put(NOTIFY_DATA, param);
			}
			return data;
		}
		
		/**
		 * 		发送事件
		 * @param event
		 * 			事件
		 * @param param
		 * 			数据
		 */
		void sendNotify(final int event, final Object param) {
			// Observable notifies observers only after setChanged, so this call must come first.
			setChanged();
			notifyObservers(packMessage(event, param));
		}
		
	}
}
