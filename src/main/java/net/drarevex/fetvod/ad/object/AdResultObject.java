/*
 * Holds the fields of one ad result through plain getters and setters with no logic: a success
 * count, roll and cast numbers, and member, sid, content, content type and ad URL strings. The
 * three counters start at 0, and the strings stay null until set.
 */
package net.drarevex.fetvod.ad.object;

public class AdResultObject {
	private int adSuccessCount = 0, adRoll = 0, adCast = 0;
	private String memberId, sid, contentId, contentType, adUrl;

	public int getAdCast() {
		return adCast;
	}

	public int getAdRoll() {
		return adRoll;
	}

	public int getAdSuccessCount() {
		return adSuccessCount;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getSid() {
		return sid;
	}

	public void setAdCast(int adCast) {
		this.adCast = adCast;
	}

	public void setAdRoll(int adRoll) {
		this.adRoll = adRoll;
	}

	public void setAdSuccessCount(int adSuccessCount) {
		this.adSuccessCount = adSuccessCount;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
