/*
 * Exposes each server operation as one call on a shared HttpManager. Each public method passes its
 * arguments unchanged to a JwlHttpCore and hands over the caller's HttpDataCallBack, which
 * receives the parsed bean, an error or completion. The core lives in a static field that the
 * constructor fills. getInstance builds the object once through Utils.createManager and returns
 * that same object on later calls.
 */
package com.bribevex.android.jwlandroidlib.http;

import android.content.Context;

import com.bribevex.android.jwlandroidlib.bean.BaseBean;
import com.bribevex.android.jwlandroidlib.bean.DeviceBean;
import com.bribevex.android.jwlandroidlib.bean.DeviceUsersBean;
import com.bribevex.android.jwlandroidlib.bean.DevicesBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardsBean;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.IncallLogsBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.httpInter.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.init.JwlHttpCore;

public class HttpManager {

    /**
     * Cached object that getInstance returns; Utils.createManager overwrites it every time it
     * runs.
     */
    private static HttpManager manager;
    /**
     * Static, so all HttpManager objects share one core. Each constructor call replaces it with a
     * new JwlHttpCore built from that call's context, and every existing instance then uses the
     * new one.
     */
    private static JwlHttpCore handle;

    /**
     * Public, so callers can also build instances directly. Doing so swaps the shared handle but
     * leaves the cached manager as it was.
     */
    public HttpManager( Context context){
        handle = new JwlHttpCore(context);
    }

    /**
     * Creates the instance only while manager is null. Later calls return it and ignore their
     * context, so the core keeps the context from the first successful call.
     */
    public static HttpManager getInstance(Context context){
        if(manager == null){
            manager = Utils.createManager(context);
        }
        return manager;
    }
    public static class Utils{
        /**
         * Always builds a new manager and stores it as the cached one, so calling it directly
         * changes what getInstance returns from then on.
         */
        public static HttpManager createManager(Context context){
            manager = new HttpManager(context);
            return  manager;
        }
    }

    /**
     * The request methods are void, so any result reaches the caller only through callBack, as
     * JwlHttpCore delivers it.
     */
    public void getIncall(String user_id, String tocken, String incall_id, HttpDataCallBack<IncallBean> callBack){
        handle.getIncall( user_id, tocken, incall_id, callBack);
    }

    /**
     * Seven strings are forwarded in this exact order. Because they share one type, swapping two
     * still compiles but sends wrong values.
     */
    public void bindLock( String user_id, String tocken,
                          String serialNumber, String randomKey,
                           String ssid, String version,
                          String deviceName, HttpDataCallBack<BaseBean> callBack){
        handle.bindLock( user_id,  tocken,
                serialNumber,  randomKey, ssid, version, deviceName, callBack);
    }

    /**
     * Forwards to the core's bindLockIsOk, whose name differs from this method's. The final
     * modifiers have no effect here because nothing captures the parameters.
     */
    public void bindDeviceIsOk(final String userId, String token, final String serialNumber, final HttpDataCallBack<BaseBean> callBack){
        handle.bindLockIsOk( userId,  token, serialNumber, callBack);
    }

    /**
     * Takes no token, only the user id. The callback is a raw type, so the result type is not
     * checked at compile time.
     */
    public void getVoipServer(String userId, HttpDataCallBack callBack) {
        handle.getVoipServer(userId,callBack);
    }

    public void getDevice(String user_id, String tocken, String device_id, HttpDataCallBack<DeviceBean> callBack) {
        handle.getDevice( user_id,  tocken, device_id,  callBack);
    }

    public  void getDeviceList(String user_id, String tocken, HttpDataCallBack<DevicesBean> callBack){
        handle.getDeviceList(user_id, tocken, callBack);
    }

    /**
     * Forwards to the core's updateDevice. device_name is the only new value sent.
     */
    public void updateDeviceName( String user_id, String tocken, String device_id, String device_name, HttpDataCallBack<BaseBean> callBack){
        handle.updateDevice( user_id,  tocken, device_id, device_name, callBack);
    }

    public void deleteDevice(String user_id, String tocken, String device_id,  HttpDataCallBack<BaseBean> callBack){
        handle.deleteDevice( user_id,  tocken, device_id, callBack);
    }

    public void getDeviceUserList(String user_id, String tocken, String device_id,  HttpDataCallBack<DeviceUsersBean> callBack){
        handle.getDeviceUserList( user_id,  tocken, device_id,  callBack);
    }

    public void addDeviceUserSingle(String user_id, String tocken, String device_id, String phoneNumber, HttpDataCallBack<BaseBean> callBack){
        handle.addDeviceUserSingle( user_id,  tocken, device_id, phoneNumber, callBack);
    }

    public void delDeviceUser(String user_id, String tocken, String device_id, String device_userId, HttpDataCallBack<BaseBean> callBack){
        handle.delDeviceUser( user_id,  tocken, device_id, device_userId, callBack);
    }

    /**
     * lastRecordId and incall are passed as numbers, while the start and end times stay strings
     * and are not parsed here.
     */
    public void incallLogs(String user_id, String tocken, long lastRecordId, int incall, String Starttime, String endtime, HttpDataCallBack<IncallLogsBean> callBack){
        handle.incallLogs( user_id,  tocken, lastRecordId, incall, Starttime, endtime, callBack);
    }

    public void deleteIncallLogs(String user_id, String tocken, long logId, String device_id, HttpDataCallBack<BaseBean> callBack){
        handle.deleteIncallLogs(user_id, tocken, logId, device_id, callBack);
    }

    public void openLock(String user_id, String tocken, String incallId, HttpDataCallBack<BaseBean> callBack){
        handle.openLock( user_id,  tocken, incallId, callBack);
    }

    /**
     * Login and register take no user_id or token, unlike the other calls in this class.
     */
    public void login(String username, String password, String company, HttpDataCallBack<UserBean> callBack) {
        handle.login( username,  password,  company,  callBack);
    }

    public void logout(String user_id, String tocken, HttpDataCallBack<BaseBean> callBack) {
        handle.logout( user_id,  tocken,  callBack);
    }

    public void register(String phoneNumber, String password, String userName, String company, HttpDataCallBack<BaseBean> callBack) {
        handle.register(phoneNumber, password, userName, company, callBack);
    }

    /**
     * Eleven values are forwarded by position, seven of them ints. Keep this order in step with
     * JwlHttpCore.updateFpPwCard, because a swapped pair compiles silently.
     */
    public void updateFpPwCard(String user_id, String tocken, String device_id, String   userNumber,
                               int  alarmFPNumber1,  int alarmFPNumber2,  int  fpNumber3,  int  fpNumber4,
                               int   fpNumber5,  int  passWordNumber,  int   rfCardNumber, HttpDataCallBack<BaseBean> callBack){
        handle.updateFpPwCard( user_id,  tocken, device_id,  userNumber,
                alarmFPNumber1,  alarmFPNumber2,fpNumber3,  fpNumber4, fpNumber5,passWordNumber,rfCardNumber, callBack);
    }

    public void deleteFpPwCard(String user_id, String tocken, String device_id, int userNumber, HttpDataCallBack<BaseBean> callBack) {
        handle.deleteFpPwCard( user_id,tocken,device_id,userNumber,callBack);
    }

    public void getFpPwCardList(String user_id, String tocken, String device_id, int userNumber, HttpDataCallBack<FpPwdCardsBean> callBack){
        handle.getFpPwCardList( user_id,tocken,device_id,userNumber,callBack);
    }

    public void getFpPwCard(String user_id, String tocken, String device_id, int userNumber, HttpDataCallBack<FpPwdCardBean> callBack){
        handle.getFpPwCard( user_id,tocken,device_id,callBack);
    }

    /**
     * appVersion and version are separate strings, forwarded in the same order that
     * JwlHttpRequest.androidClient declares its parameters.
     */
    public  void androidClient(String appVersion, String user_id, String clientId, String version, String tocken,HttpDataCallBack<BaseBean> callBack){
        handle.androidClient(appVersion,user_id,clientId,version,tocken,callBack);
    }
}
