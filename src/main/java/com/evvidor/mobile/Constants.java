/*
 * Holds the shared preference keys, the heart refill interval and the Message.what codes that
 * BaseAcitivty's Handler switches on. The interval is 30 * 60 * 1000 = 1,800,000 ms, which is 30
 * minutes, in the same unit as the timestamps stored under HEART_LAST_TIME.
 */
package com.evvidor.mobile;

public class Constants {

    /**上次体力时间*/
    public final static String HEART_LAST_TIME = "HEART_LAST_TIME";
    /**体力可该*/
    public final static String HEART_NUM = "HEART_NUM";
    /**体力上限*/
    public final static String HEART_MAX = "HEART_MAX";
    /**体力时间间隔*/
    public final static int HEART_EVETY_TIME = 30 * 60 * 1000;
    /**游戏上次运行时间*/
    public final static String PLAY_LAST_TIME = "PLAY_LAST_TIME";

    /**显示客服*/
    public static final int WHAT_SHOWPHONE = 19;
    /**支付初始化*/
    public static final int WHAT_PAYINIT = 20;
    /**支付开始*/
    public static final int WHAT_PAYSTART = 21;
    /**支付未成功*/
    public static final int WHAT_PAYFIAL = 22;
    /**游戏更多*/
    public final static int WHAT_GAMEMORE = 23;
    /**退出游戏*/
    public static final int WHAT_GAMEEXIT = 24;
    /**正在支付*/
    public static final int WHAT_PAYRUNNING = 25;

    /**
     * Non-final, so it can be reassigned at run time. JavaHelper.sendWeixin passes it to both
     * createWXAPI and registerApp.
     */
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    public static String TALKDATA_APPID = "YOUR_TALKINGDATA_APPID";
}
