/*
 * Turns the extras of an intent that opened the app into a page jump. The constructor runs the
 * whole check at once. Only notification and message-go-to sources are handled, and an unknown
 * link type falls back to the recommend tab. Only a notification tap marks its message as read on
 * the server.
 */
package net.drarevex.fetvod.service.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.utils.Utils;

public class CheckJumpData {
	private String TAG = CheckJumpData.class.getSimpleName();
	private Context mContext;
	private Intent mIntent;

	/**
	 * Creating an instance is the whole call: checkData runs inside the constructor, so any jump
	 * starts before `new` returns.
	 */
	public CheckJumpData(Context context, Intent intent){
		mContext = context;
		mIntent = intent;
		checkData();
	}

	private void checkData(){
		Bundle bundle = mIntent.getExtras();
		if(bundle == null) return;

		// Bundle.getInt returns 0 when the key is absent, so an intent without this extra is
		// judged by whether 0 equals either source constant.
		int iSourceType = bundle.getInt("source_type");

		if( !(AppConstant.INTENT_SOURCE_TYPE_NOTIFICATION == iSourceType || AppConstant.INTENT_SOURCE_TYPE_MESSAGE_GO_TO == iSourceType) ){
			return;
		}

		String sLinkType = bundle.getString("link_type");
		String sLinkValue = bundle.getString("link_value");
		String sMessageId = bundle.getString("messageId");
		String sTitle = bundle.getString("title");
		int iLinkType = Utils.safeStrToInt(sLinkType);

		Log.e(TAG, "iLinkType = " + iLinkType);
		Log.e(TAG, "sLinkValue = " + sLinkValue);
		Log.e(TAG, "sMessageId = " + sMessageId);

		// Any parsed type above the parser's highest known page is rewritten to the navigation bar
		// with the recommend tab as its value.
		if(iLinkType > JumpPageParser.MAX_JUMP_PAGE){
			//找不到導頁規則，跳至推薦頁
			Log.e(TAG, "iLinkType incompatible rule, change linkType(12) & linkValue(1), go to recommend page.");
			iLinkType = JumpPageParser.JUMP_PAGE_NAVIGATION_BAR;
			sLinkValue = String.valueOf(JumpPageParser.NAVIGATION_BAR_RECOMMEND);
		}

		// Message-go-to opens skip the read update, and notification opens skip it too when there
		// is no message id.
		if( !(AppConstant.INTENT_SOURCE_TYPE_MESSAGE_GO_TO == iSourceType) ){
			if(!TextUtils.isEmpty(sMessageId)){
				sendMessageUpdateAPI(sMessageId, true);
			}
		}

		new JumpPageParser(mContext, sTitle, iLinkType, sLinkValue).go();
	}

	/**
	 * All three callbacks are empty, so the result of the read update never affects navigation.
	 */
	private void sendMessageUpdateAPI(String sMessageId, boolean isRead){
		new APIManager(mContext, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "messageSend/update",
				new APIParams().setMessageSendUpdateParam(sMessageId, isRead)) {

			@Override
			public void onSuccess(APIResponse response) {
			}

			@Override
			public void onError(APIResponse response) {
			}

			@Override
			public void onFinish(APIResponse response) {
			}
		};
	}

}
