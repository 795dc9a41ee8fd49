/*
 * Message list entry parsed from JSON, with a selection flag kept separately for Selectable.
 */
package net.drarevex.fetvod.object;

import net.drarevex.fetvod.member.Selectable;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONObject;

public class Message implements Selectable{
	
	public int messageId = -1;
	public int masterMessageId = -1;
	public String name = "";
	public String createDateTime = "";
	public int isRead = 0;
	public int checkboxVisible = 0;
	public int checkboxSelect = 0;
	/**
	 * Selection state changes only through setIsSelect and is never read from JSON;
	 * checkboxVisible and checkboxSelect are likewise left at 0 by the constructor.
	 */
	public boolean isSelected = false;
	
	public Message(JSONObject json){
		messageId = json.optInt("messageId");
		masterMessageId = json.optInt("masterMessageId");
		name = json.optString("name");
		createDateTime = json.optString("createDateTime");
		// The JSON value is a boolean, stored as an int through Utils.boolToInt; a missing key
		// reads as false.
		isRead = Utils.boolToInt(json.optBoolean("isRead"));
	}

	@Override
	public boolean getIsSelect() {
		return isSelected;
	}

	@Override
	public void setIsSelect(boolean Selected) {
		this.isSelected = Selected;
	}
}
