/*
 * Static bridge between the native game layer and Android. Its static methods read app and device
 * info, store heart counts, send WeChat shares and drive payment, while two native methods report
 * pay-init and billing results back. UI work fetches the running activity from
 * Cocos2dxActivity.getContext(), casts it to BaseAcitivty and posts a Constants code. That
 * activity's Handler then calls initPayUi or startPayUI on the UI thread. State shared across
 * these paths lives in statics: the pay credentials, the detected operator and the cache of bills
 * in progress. Payment needs initPay before startPay, and iniChinaUnion should run before init
 * finishes if the reported operator matters.
 */
package com.evvidor.mobile.jni;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvidor.mobile.BaseAcitivty;
import com.evvidor.mobile.Constants;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.evvidor.mobile.pay.PayFactory;
import com.evvidor.mobile.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JavaHelper {
	
	private static final String TAG = "JavaHelper";
	
	private static String mmAppId;
	private static String mmAppkey;

    /**
     * Implemented in native code. initPayUi passes 1 when neither telecom nor unicom pay is
     * enabled; otherwise it passes the code from getOperaterType.
     */
    public native static void callbackInitFinished(boolean isSucess, int operatorType);

    /**
     * Only called on a successful purchase, on the GL thread, with isRemove always false.
     */
    public native static void callbackBillingFinished(boolean isSucess, String payCode, int payType, boolean isRemove);

    /**运行商*/
    public enum OperatorType{
    	    /**未知*/
		UNKOWN,
		/**移动*/
		MM,
		/**电信*/
		TELECOM,
		/**联通*/
		UNICOM
	}

    /**
     * Set only by iniChinaUnion. It stays UNKOWN until that runs, or when the subscriber ID
     * matches none of its digit pairs.
     */
    private static OperatorType chinaType = OperatorType.UNKOWN;

	/**
	 * Bill IDs whose pay flow is in progress; the stored value is only a marker.
	 */
	static Map<String, String> PAY_CACHE = new HashMap<String, String>();


	public static void exitGame(){
		try {
            // A failed cast or null context lands in the catch, so the request is dropped.
            // WHAT_GAMEEXIT has no built-in action and reaches only the subclass's handleMessage.
            BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
            act.sendMessage(Constants.WHAT_GAMEEXIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static void moreMessage(int x){
		try {
			BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
			act.sendMessage(Constants.WHAT_GAMEMORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int isOpenSound(){
		return 1;
	}

    /** 拨打客服电话 */
	public static void showCallDailog(String phone){
		try {
			BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
			// Only stores the number and posts WHAT_SHOWPHONE; the call intent is started later
			// from the activity's Handler.
			act.phone(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取配置 */
	public static String getMetaData(String key) {
		try {
			ApplicationInfo appInfo = Cocos2dxActivity.getContext().getPackageManager()
					.getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			// A missing key yields the text "null" through String.valueOf. A failed lookup, such
			// as absent meta-data, returns the empty string instead.
			return String.valueOf(appInfo.metaData.get(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 获取渠道号 */
	public static String getChanelId() {
		String chanelId = "";
		try {
			ApplicationInfo appInfo = Cocos2dxActivity.getContext().getPackageManager()
					.getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null for a missing key, so this can return null, but it
			// returns an empty string on an exception.
			chanelId = appInfo.metaData.getString("TALKINGDATA_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chanelId;
	}

	/** 获取设备号 */
	public static String getDeviceId() {
		String devicedId = "";
		try {
			// 创建一个TelephonyManager对象
			TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxActivity.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back from subscriber ID to device ID to a random UUID; in the UUID case each
			// call returns a different value. If a telephony call throws, for example without
			// phone permission, the value reached so far is returned, initially empty.
			devicedId = telephonyManager.getSubscriberId();
			if (TextUtils.isEmpty(devicedId)) {
				devicedId = telephonyManager.getDeviceId();
				if (TextUtils.isEmpty(devicedId)) {
					devicedId = UUID.randomUUID().toString();
				}
			}
			Log.d(TAG, "deivceId:" + devicedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devicedId;
	}

	/** 获取App版本 */
	public static String getAppVersion() {
		String appVesion = "";
		try {
			PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					Cocos2dxActivity.getContext().getPackageName(), 0);
			appVesion = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appVesion;
	}

	/** 获取App包名 */
	public static String getAppPackage() {
		String appPackage = "";
		try {
			appPackage = Cocos2dxActivity.getContext().getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appPackage;
	}

	/** 获取应用名称 */
	public static String getAppName() {
		String appName = "";
		try {
			appName = Cocos2dxActivity.getContext().getApplicationInfo()
					.loadLabel(Cocos2dxActivity.getContext().getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	
	/**更新体力*/
	public static void updateHearts(int heartMax, int heartNum, boolean isRefresh){
	    // Overwrites both counts. HEART_LAST_TIME is reset to now only when isRefresh is true, so
	    // elapsed time is then measured from this call.
	    SharedPreferencesUtils.setValue(Constants.HEART_MAX, heartMax);
	    SharedPreferencesUtils.setValue(Constants.HEART_NUM, heartNum);
	    if(isRefresh){
	       SharedPreferencesUtils.setValue(Constants.HEART_LAST_TIME, System.currentTimeMillis());
	    }
	}
	
	/**发送微信信息*/
	public static void sendWeixin(String title, String desc, String message, int scene){
	    try {
            BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
            // A new API object is created and registered for every share.
            IWXAPI api = WXAPIFactory.createWXAPI(act, Constants.WEIXIN_APPID, false);
            api.registerApp(Constants.WEIXIN_APPID);
            WXWebpageObject webpage = new WXWebpageObject();
            // The message argument is sent as the page URL, not as text.
            webpage.webpageUrl = message;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction ID; scene is passed
            // through unchanged.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            Log.d(TAG, "sendWeixin:" + api.sendReq(req));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**初始化计费*/
    public static void initPay(String appid, String appkey) {
    	Log.d(TAG, "appId:" + appid);
    	// Kept in statics because initPayUi reads them later on the UI thread. If the cast below
    	// throws, the credentials stay set but init is never posted.
    	mmAppId = appid;
    	mmAppkey = appkey;
    	try {
			BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
			act.sendMessage(Constants.WHAT_PAYINIT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**初试化支付*/
	public static void initPayUi(){
		IPay iPay = PayFactory.getPay(Cocos2dxActivity.getContext());
		if(iPay != null){
			Log.d(TAG, "开始初始化================");
			iPay.init(mmAppId, mmAppkey, new IPayListener() {
				@Override
				public void onPayEnd(String payCode, int paytype, boolean isSucess) {

				}

				@Override
				public void onInitFinished() {
					Log.d(TAG, "初始化完成＝＝＝＝＝＝＝" + chinaType);
					// With both telecom and unicom pay switched off in the manifest, code 1 is
					// reported whatever the SIM. Otherwise chinaType is mapped, e.g. TELECOM gives
					// 2.
					if(!PayFactory.isCanPayTel() && !PayFactory.isCanPayUnicom()){
						callbackInitFinished(true, 1);
					}else {
						callbackInitFinished(true, getOperaterType());
					}
				}
			});
		}else {
			Log.d(TAG, "初始化失败================");
		}
	}

	public static void startPay(String billId,int payType){
		Log.i(TAG, "payCode:" + billId + " type:" + chinaType + " paytype:" + payType);
		try {
			BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
			// billId travels as Message.obj and payType as arg1, which the Handler turns back into
			// startPayUI(billId, payType).
			act.sendMessage(Constants.WHAT_PAYSTART, billId, payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static void startPayUI(String billId, final int payType){
		IPay iPay = PayFactory.getPay(Cocos2dxActivity.getContext());
		if(iPay != null){
			// A repeat call for a bill still pending opens no second pay screen. It posts
			// WHAT_PAYRUNNING instead, which only the subclass's handleMessage handles.
			if(PAY_CACHE.get(billId) == null){//防止同时大量启动支付，只能支持一个支付界面。
                PAY_CACHE.put(billId, "1");
                iPay.pay(billId, payType, new IPayListener() {
                    @Override
                    public void onPayEnd(final String payCode, int paytype, final boolean isSucess) {
						// On failure, a WHAT_PAYFIAL message shows a toast on the UI thread, and
						// the native layer gets no callback.
						if(!isSucess){//购买失败
							try {
								BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
								act.sendMessage(Constants.WHAT_PAYFIAL, "", 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{//购买成功
							final BaseAcitivty activity = (BaseAcitivty)Cocos2dxActivity.getContext();
							if (activity != null) {
								// The native callback is posted to the GL thread rather than
								// called from the listener's thread.
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Log.i(TAG, "callbackBillingFinished＝＝＝＝＝＝＝！");
										callbackBillingFinished(isSucess, payCode, payType, false);
									}
								});
							}
						}

						// Runs after both outcomes and clears the entry for the reported payCode,
						// so that bill can be paid again.
						PAY_CACHE.remove(payCode);//防止同时大量启动支付，只能支持一个支付界面。

                    }

                    @Override
                    public void onInitFinished() {

                    }
                });
            }else {

				try {
					BaseAcitivty act = (BaseAcitivty) Cocos2dxActivity.getContext();
					act.sendMessage(Constants.WHAT_PAYRUNNING, "", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

		}
	}


	public static void iniChinaUnion(Context context){
		try{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telephonyManager.getSubscriberId();
			if(subscriberId != null){
				if(subscriberId.length() >= 5){
					// Takes characters 3 and 4, the first two MNC digits after the three-digit
					// country code of an IMSI. For example, an ID with 06 in those places maps to
					// UNICOM. Shorter IDs and unmatched pairs leave chinaType unchanged, though it
					// is still logged.
					String m_mnc = subscriberId.substring(3, 5);
					if(m_mnc == null)
						chinaType = OperatorType.UNKOWN;
					else if (m_mnc.equals("00") || m_mnc.equals("02") ||  m_mnc.equals("07") || m_mnc.equals("20"))
				    {
						chinaType = OperatorType.MM;
				    }
				    else if (m_mnc.equals("06") || m_mnc.equals("01"))
				    {
				    	chinaType = OperatorType.UNICOM;
				    }
				    else if (m_mnc.equals("03") || m_mnc.equals("05"))
				    {
				    	chinaType = OperatorType.TELECOM;
				    }
				}
				Log.d(TAG, "init chinaType:" + chinaType);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 private static int getOperaterType() {
    	// Integer code for the native layer: UNKOWN is 0, MM is 1, TELECOM is 2 and UNICOM is 3.
    	int operator = 0;
    	if(chinaType != OperatorType.UNKOWN){
    		if(chinaType == OperatorType.MM){
    			operator = 1;
    		}else if(chinaType == OperatorType.TELECOM){
    			operator = 2;
    		}else if(chinaType == OperatorType.UNICOM){
    			operator = 3;
    		}
    	}
        return operator;
    }

	/**
	 * Returns the enum value itself, whereas getOperaterType returns the integer code.
	 */
	public static OperatorType getOperatorType() {
		return chinaType;
	}
}
