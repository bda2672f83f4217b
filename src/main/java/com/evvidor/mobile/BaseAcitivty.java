/*
 * Base activity for the Cocos2d-x game. On creation it reads payment switches from the manifest
 * meta-data and builds a Handler. Other code posts Constants codes to that Handler through
 * sendMessage or phone. For known codes the Handler runs a built-in action: pay init, pay UI, a
 * phone call, a failure toast or the more-games page. It then always passes the message on to the
 * subclass's handleMessage. The Handler exists only after onCreate, so none of the posting methods
 * may be called before it.
 */
package com.evvidor.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvidor.mobile.jni.JavaHelper;
import com.evvidor.mobile.pay.PayFactory;
import com.evvidor.mobile.util.SharedPreferencesUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseAcitivty extends Cocos2dxActivity {

    private String phone;
    private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure here is only printed, including a null metaData when the manifest has no
		// meta-data block. In that case the PayFactory switches are not set.
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String talkingdataName = appInfo.metaData.getString("TALKINGDATA_CHANNEL");
			boolean canPayTel = appInfo.metaData.getBoolean("CANPAY_TEL");
			boolean canPayUnicom = appInfo.metaData.getBoolean("CANPAY_UNIOM");
			PayFactory.setCanPayTel(canPayTel);
			PayFactory.setCanPayUnicom(canPayUnicom);
			Log.d("MyApplication", "package:" + getApplication().getPackageName());
			Log.d("MyApplication", "TALKINGDATA_CHANNEL:" + talkingdataName);
			Log.d("MyApplication", "EGAME_CHANNEL:" + appInfo.metaData.getInt("EGAME_CHANNEL"));
			Log.d("MyApplication", "CANPAY_TEL:" + canPayTel);
			Log.d("MyApplication", "CANPAY_UNIOM:" + canPayUnicom);
		}catch (Exception e){
			e.printStackTrace();
		}
        SharedPreferencesUtils.init(getApplicationContext());
        // Stamps the time of each activity creation under PLAY_LAST_TIME.
        SharedPreferencesUtils.setValue(Constants.PLAY_LAST_TIME, System.currentTimeMillis());
		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread. Posts from other threads are therefore carried out on the UI thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case Constants.WHAT_PAYSTART:
					JavaHelper.startPayUI(msg.obj.toString(), msg.arg1);
					break;
				case Constants.WHAT_SHOWPHONE:
				    Intent intent = new Intent();
		            intent.setAction("android.intent.action.CALL");
		            intent.setData(Uri.parse("tel:" + phone));
		            startActivity(intent);
					break;
				case Constants.WHAT_PAYINIT:
					JavaHelper.initPayUi();
					break;
				case Constants.WHAT_PAYFIAL:

					Toast.makeText(BaseAcitivty.this, "购买未成功，请检查手机卡或者网络，稍后再试!", Toast.LENGTH_SHORT).show();
					break;
				case Constants.WHAT_GAMEMORE:
					Intent intent0 = new Intent(Intent.ACTION_VIEW);
					intent0.setData(Uri.parse("http://m.play.cn"));
					startActivity(intent0);
					break;
				case Constants.WHAT_GAMEEXIT:
					break;
				}
				// Runs for every message, including codes with no case above such as
				// WHAT_PAYRUNNING, so subclasses see all traffic.
				BaseAcitivty.this.handleMessage(msg);
			}
		};
		
	}
	
	/**
	 * Stores the number before posting, because the WHAT_SHOWPHONE case reads this field when the
	 * message is handled, not when it is posted.
	 */
	public void phone(String phone){
	    this.phone = phone;
		handler.sendEmptyMessage(Constants.WHAT_SHOWPHONE);
	}

	public void sendMessage(int what){
		handler.sendEmptyMessage(what);
	}

	/**
	 * Packs obj and arg into one Message. For WHAT_PAYSTART the handler calls obj.toString() and
	 * uses arg1 as the pay type, so obj must be non-null.
	 */
	public void sendMessage(int what, Object obj, int arg){
		Message mesage = handler.obtainMessage(what, obj);
		mesage.arg1 = arg;
		handler.sendMessage(mesage);
	}

	public abstract void handleMessage(Message msg);

	/**
	 * Asks for confirmation before dialing the number last given to phone(). Cancel just closes
	 * the dialog.
	 */
	public void showCallDailog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setTitle("呼叫客服");
	      builder.setMessage("确认拨打客服电话");
	      builder.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	            Intent intent = new Intent();
	            intent.setAction("android.intent.action.CALL");
	            intent.setData(Uri.parse("tel:" + phone));
	            startActivity(intent);
	        }
	      });
	      builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int whichButton) {
	        }
	      });
	      builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Exceptions from the engine's onPause are printed and swallowed so the pause does not
		// crash the activity.
		try{
			super.onPause();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
