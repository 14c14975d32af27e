/*
 * Declares the server's HTTP endpoints for Retrofit, which generates the implementation. Each
 * method maps to one relative path, and its parameters become URL query values, except login and
 * register, which POST form-encoded fields. Every method returns an RxJava 1 Observable of the
 * bean the response body is converted into. With Retrofit's RxJava adapter, the request is made
 * only when that Observable is subscribed. Paths resolve against the base URL of the Retrofit
 * instance that creates this interface.
 */
package com.bribevex.android.jwlandroidlib.http;

import com.bribevex.android.jwlandroidlib.bean.BaseBean;
import com.bribevex.android.jwlandroidlib.bean.DeviceBean;
import com.bribevex.android.jwlandroidlib.bean.DeviceUsersBean;
import com.bribevex.android.jwlandroidlib.bean.DevicesBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardBean;
import com.bribevex.android.jwlandroidlib.bean.FpPwdCardsBean;
import com.bribevex.android.jwlandroidlib.bean.IncallBean;
import com.bribevex.android.jwlandroidlib.bean.IncallLogsBean;
import com.bribevex.android.jwlandroidlib.bean.IpBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit ignores Java parameter names and sends only the annotation strings such as "token".
 * Renaming tocken is therefore harmless, but editing an annotation value changes the request.
 */
public interface JwlHttpRequest {
    @GET("v2/user/getIncall")
    Observable<IncallBean> getIncall(
            @Query("userId") String id,
            @Query("token") String  tocken,
            @Query("incallId") String incall_id
    );

    /**
     * Every binding input, including randomKey and ssid, goes in the query string of a GET, so all
     * of them appear in the request URL.
     */
    @GET("wl/bindDeviceInfo")
    Observable<BaseBean> bindDeviceInfo(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("serialNumber") String  serialNumber,
            @Query("randomKey") String  randomKey,
            @Query("ssid") String  ssid,
            @Query("version") String  version,
            @Query("deviceName") String  deviceName
    );

    /**
     * The third value is sent under the query name deviceName, whatever the caller puts in it.
     */
    @GET("wl/getBindResult")
    Observable<BaseBean> bindDeviceIsOK(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("deviceName") String deviceName
            );

    /**
     * The only endpoint with no token. It yields IpBean rather than one of the device or user
     * beans.
     */
    @GET("getVoipServer")
    Observable<IpBean> getVoipServer(
            @Query("userId") String userId
    );

    /**
     * Path has no v2/ or wl/ prefix. Every prefix is appended to the same base URL.
     */
    @GET("user/getDevice")
    Observable<DeviceBean> getDevice(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  device_id
    );

    @GET("v2/user/getDeviceList")
    Observable<DevicesBean> getDeviceList(
            @Query("userId") String user_id,
            @Query("token") String  tocken
    );

    /**
     * The Java name differs from the path: updateDevice calls user/updateDeviceName.
     */
    @GET("user/updateDeviceName")
    Observable<BaseBean> updateDevice(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("deviceName") String  devicename
    );

    @GET("user/deleteDevice")
    Observable<BaseBean> deleteDevice(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId
    );

    /**
     * This and the next two v2/user endpoints all identify the device through the deviceId query.
     */
    @GET("v2/user/getDeviceUserList")
    Observable<DeviceUsersBean> getDeviceUserList(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId
    );

    @GET("v2/user/addDeviceUserSingle")
    Observable<BaseBean> addDeviceUserSingle(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("phoneNumber") String  phoneNumber
    );

    @GET("v2/user/delDeviceUser")
    Observable<BaseBean> delDeviceUser(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("deviceUserId") String  device_userId
    );

    /**
     * lastRecordId and incall are primitives, so they are always sent, 0 included, and cannot be
     * left out. starttime and endtime are dropped when null.
     */
    @GET("user/incallLogs")
    Observable<IncallLogsBean> incallLogs(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("lastRecordId") long  lastRecordId,
            @Query("incall") int  incall,
            @Query("starttime") String  starttime,
            @Query("endtime") String  endtime
    );
    /**
     * logId is a long, so ids beyond the int range travel intact as decimal text.
     */
    @GET("user/deleteIncallLogs")
    Observable<BaseBean> deleteIncallLogs(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("logId") long logId,
            @Query("deviceId") String  deviceId
    );
    /**
     * Uses the same incallId query name as getIncall.
     */
    @GET("user/openLock")
    Observable<BaseBean> openLock(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("incallId") String  incallId
    );

    // 注册等相关操作

    // 登录: the password goes in the form body, not in the URL
    @FormUrlEncoded
    @POST("v2/user/login")
    Observable<UserBean> login(
            @Field("phoneNumber") String username,
            @Field("password") String password,
            @Field("company") String company
    );

    @GET("v2/user/logout")
    Observable<BaseBean> logout(
            @Query("userId") String userId,
            @Query("token") String token
    );

    //注册四个参数
    @FormUrlEncoded
    @POST("wl/user/register")
    Observable<BaseBean> register(
            @Field("phoneNumber") String msisdn,
            @Field("password") String password,
            @Field("userName") String name,
            @Field("company") String company
    );

    /**
     * userNumber is a String here but an int in deleteFpPwCard and getFpPwCardList. Both become
     * decimal text in the URL, so "3" and 3 produce the same request.
     */
    @GET("wl/device/updateFpPwCard")
    Observable<BaseBean> updateFpPwCard(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("userNumber") String   userNumber,
            @Query("alarmFPNumber1")  int  alarmFPNumber1,
            @Query("alarmFPNumber2") int  alarmFPNumber2,
            @Query("fpNumber3") int  fpNumber3,
            @Query("fpNumber4") int  fpNumber4,
            @Query("fpNumber5") int  fpNumber5,
            @Query("passWordNumber") int   passWordNumber,
            @Query("rfCardNumber") int  rfCardNumber
             );

    /**
     * Shares its four parameters with getFpPwCardList. Only the path and result type differ.
     */
    @GET("wl/device/deleteFpPwCard")
    Observable<BaseBean> deleteFpPwCard(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("userNumber") int  userNumber

    );

    @GET("wl/device/getFpPwCardList")
    Observable<FpPwdCardsBean> getFpPwCardList(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId,
            @Query("userNumber") int  userNumber

    );

    /**
     * Takes no userNumber, so the query identifies only the user and the device.
     */
    @GET("wl/device/getFpPwCard")
    Observable<FpPwdCardBean> getFpPwCard(
            @Query("userId") String user_id,
            @Query("token") String  tocken,
            @Query("deviceId") String  deviceId
    );

    /**
     * The first parameter is sent as appVersion and the fourth as version; the two are distinct
     * query names.
     */
    @GET("v2/user/androidClient")
    Observable<BaseBean> androidClient(
            @Query("appVersion") String version,
            @Query("userId") String userId,
            @Query("clientId") String clientId,
            @Query("version") String os_version,
            @Query("token") String tocken
    );
}
