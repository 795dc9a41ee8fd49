/*
 * Video poster item that adds a status tag read from JSON and a selection flag for the Selectable
 * interface.
 */
package net.drarevex.fetvod.object;

import net.drarevex.fetvod.member.Selectable;

import org.json.JSONObject;

public class MemberVideoContent extends VideoPoster implements Selectable{

	/**
	 * Stays -1 with the no-argument constructor, but becomes 0 when the JSON constructor finds no
	 * statusTag key.
	 */
	private int statusTag = -1;
	public boolean isSelected = false;


	
	public MemberVideoContent(JSONObject json) {
		super(json);
		statusTag = json.optInt("statusTag");
	}

	public MemberVideoContent() {
	}
	
	public int getStatusTag(){
		return this.statusTag;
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
