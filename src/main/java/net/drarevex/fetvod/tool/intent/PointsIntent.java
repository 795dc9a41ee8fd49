/*
 * Builds launches into the points screens. The first two constructors target PointsActivity and
 * choose its page by writing static fields on that activity instead of extras, so the values
 * persist into later launches. The third only stores an id; go() then starts
 * PointsCollectInfoActivity with a separate new intent.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.drarevex.fetvod.member.points.PointsActivity;
import net.drarevex.fetvod.member.points.PointsCollectInfoActivity;

public class PointsIntent extends Intent{
	public static final String TAG = PointsIntent.class.getName();
	
	/**
	 * @param context Context
	 * @param isGoExchange 是否進入我的優惠頁面
	 * @param isGoMygift 是否進入禮物中心頁面
	 */
	public PointsIntent(Context context, boolean isGoExchange, boolean isGoMygift){
		this.setClass(context, PointsActivity.class);
		// This constructor does not touch PointsActivity.isGoCollect, which keeps whatever value
		// an earlier call set.
		PointsActivity.isGoMygift = isGoMygift;
		PointsActivity.isGoExchange = isGoExchange;
	}
	
	/**
	 * @param context Context
	 * @param isGoExchange 是否進入我的優惠頁面
	 * @param isGoMygift 是否進入禮物中心頁面
	 * @param isGoCollect 是否進入我要點點頁面
	 */
	public PointsIntent(Context context, boolean isGoExchange, boolean isGoMygift, boolean isGoCollect){
		this.setClass(context, PointsActivity.class);
		PointsActivity.isGoMygift = isGoMygift;
		PointsActivity.isGoExchange = isGoExchange;
		PointsActivity.isGoCollect = isGoCollect;
	}
	
	private String collectId;
	
	/**
	 * This constructor sets no target class, so the object is meant for go() only.
	 */
	public PointsIntent(String collectId){
		this.collectId = collectId;
	}
	
	public void go(Context context){
		if(context == null){
			Log.e(PointsIntent.class.getName(), TAG + " : Context is null.");
			return;
		} 
		Intent intent = new Intent(context, PointsCollectInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", this.collectId);
		// The "name" extra is always sent as null.
		bundle.putString("name", null);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
