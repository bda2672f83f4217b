/*
 * Main game activity: after the base setup it hands itself to JavaHelper, then on handler messages
 * it finishes when the game exits or toasts a wait notice while a payment runs.
 */
package com.evvidor.mobile;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.evvidor.mobile.jni.JavaHelper;

public class AppActivity extends BaseAcitivty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JavaHelper.iniChinaUnion(this);
	}

	@Override
	public void handleMessage(Message msg) {
		// Message codes other than these two are ignored.
		switch(msg.what){
		case Constants.WHAT_GAMEEXIT:
			finish();
			break;
		case Constants.WHAT_PAYRUNNING:
			Toast.makeText(this, "正在支付，请稍候!", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
