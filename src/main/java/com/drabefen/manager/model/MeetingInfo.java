/*
 * A public-field snapshot of the current room, using MeetingModel enums. toString formats product,
 * layout, video count, full and data types for logs, leaving out roomID and roomName.
 */
package com.drabefen.manager.model;

/**
 * 当前登录房间的快照
 */
public class MeetingInfo {
	public long roomID;

	public String roomName;

	public MeetingModel.ProductType productType;

	public int videoNumber;

	public MeetingModel.LayoutType layoutType;

	public MeetingModel.FullType  fullType;

	public MeetingModel.DataActive dataActive;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ ");
		builder.append("[ProductType:" + productType + "]");
		builder.append(", layoutType:" + layoutType);
		builder.append(", videoNumber:" + videoNumber);
		builder.append(", fullType:" + fullType);
		builder.append(", dataActive:" + dataActive);
		builder.append("}");
		return builder.toString();
	}
}
