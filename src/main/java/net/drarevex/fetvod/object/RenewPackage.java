/*
 * Holds renewal data (four strings, a package name and an apply-record id) read once from a JSON
 * object and exposed only through getters.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class RenewPackage
{
	private String startDate;
	private String endDate;
	private String orderNumberId;
	private String packageName;
	private String transformStartDate;
	private int		applyRecordId;		

	/**
	 * The defaults are assigned before the null check, so a null object yields empty strings and
	 * applyRecordId -1. A non-null object that lacks the applyRecordId key yields 0 instead.
	 */
	public RenewPackage(JSONObject jobject)
	{
		startDate = "";
		endDate = "";
		orderNumberId = "";
		packageName = "";
		transformStartDate = "";
		applyRecordId = -1;
		if (jobject == null)
			return; 
			startDate = jobject.optString("startDate");
			endDate = jobject.optString("endDate");
			orderNumberId = jobject.optString("orderNumberId");
			packageName = jobject.optString("packageName");
			transformStartDate = jobject.optString("transformStartDate");
			applyRecordId = jobject.optInt("applyRecordId");
	}

	public int getApplyRecordId()
	{
		return applyRecordId;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public String getOrderNumberId()
	{
		return orderNumberId;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public String getTransformStartDate()
	{
		return transformStartDate;
	}
}
