/*
 * Carries one transaction's details and starts TransactionDetailActivity with them as extras; go
 * logs an error and returns on a null Context.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.member.buy.TransactionDetailActivity;

public class TransactionDetailActivityIntent {

	private static final String TAG = TransactionDetailActivityIntent.class.getName();
	
	private int type;
	private int transactionId;
	private String paymentType;
	private int usedQuota;
	private int leaveQuota;
	
	public TransactionDetailActivityIntent(int type, int transactionId, String paymentType, int usedQuota, int leaveQuota) {
		this.type = type;
		this.transactionId = transactionId;
		this.paymentType = paymentType;
		this.usedQuota = usedQuota;
		this.leaveQuota = leaveQuota;
	}
	
	public void go(Context context){
		if(context == null){
			Log.e(TAG, TAG + " : Context is null.");
			return;
		} 
		Intent intent = new Intent(context, TransactionDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("paymentType", paymentType);
		// The used quota travels under the key "useQuota", not the field name, so readers must use
		// that key.
		intent.putExtra("useQuota", usedQuota);
		intent.putExtra("leaveQuota", leaveQuota);
		context.startActivity(intent);
	}
}
