/*
 * Wraps a lock-cloud HTTP API for Android callers: the constructor builds an OkHttpClient, a
 * Retrofit instance bound to BASE_URL, and the JwlHttpRequest service proxy, in that order. Each
 * public method forwards its arguments unchanged to the matching proxy call and subscribes to the
 * returned RxJava 1 Observable. The network work runs on the io scheduler, and results are
 * delivered on the Android main thread. Results go to the caller's HttpDataCallBack: a parsed bean
 * through httpDateCallback followed by complet on success, or httpException alone on failure. The
 * only state the calls share is the request proxy, which is created once per instance.
 */
package com.bribevex.android.jwlandroidlib.init;

import android.content.Context;

import com.bribevex.android.jwlandroidlib.Exception.HttpException;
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
import com.bribevex.android.jwlandroidlib.http.JwlHttpRequest;
import com.bribevex.android.jwlandroidlib.httpInter.HttpDataCallBack;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instances share nothing but the static BASE_URL. Each new object builds its own OkHttpClient,
 * and so its own connection pool, plus its own Retrofit and proxy. Creating many instances
 * therefore multiplies these objects rather than reusing them.
 */
public class JwlHttpCore {

    /** 锁云地址: an app that uses another lock cloud sets it before the first HttpManager.getInstance */
    public static String BASE_URL = "https://www.lockservice.example/LockSystem/";

    /**
     * Built first in initHttpRequest because the Retrofit builder below takes it through client(),
     * so every proxy call runs through this client's interceptor and timeouts.
     */
    private OkHttpClient okHttpClient;
    /**
     * Holds the base URL and the Gson and RxJava adapters. Its only use here is to create the
     * request proxy.
     */
    private Retrofit retrofit;
    /**
     * The generated service proxy. Every public method dereferences it without a null check, so it
     * must be set before any of them runs, which the constructor guarantees.
     */
    private JwlHttpRequest request;
    /**
     * Kept on the instance as passed in; none of the request methods shown read it.
     */
    private Context context;
    /**
     * Calls initHttpRequest before returning, so an instance is usable as soon as it exists.
     * Building it performs no network I/O; requests start only when a public method subscribes.
     */
    public JwlHttpCore(Context context){
        this.context = context;
        initHttpRequest();
    }

    /**
     * Package-private and idempotent: each null check means a second call keeps the existing
     * objects. Calling it again therefore neither picks up a changed BASE_URL nor rebuilds the
     * client. The three blocks must stay in this order, since Retrofit needs the client and the
     * proxy needs Retrofit.
     */
    void initHttpRequest(){
        if(okHttpClient==null){
            // Added with addInterceptor, so it is an application interceptor. It sees each call
            // once as the caller made it, not each network hop or redirect.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs only the request line and the response status line, with size and timing.
            // Headers and bodies are not written to the log at this level.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Connect timeout is 3 s and read timeout is 10 s. An unreachable host fails after
            // about 3 s; a server that accepts the connection but takes 12 s to answer fails at
            // the 10 s mark. Both failures reach the subscriber's onError and so the caller's
            // httpException.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .build();
        }

        if(retrofit==null){
            // BASE_URL is read here, once, when this instance is built, so a value assigned
            // afterwards affects only instances constructed later. Retrofit rejects a base URL
            // whose path does not end in "/", throwing from the constructor.
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        if(request==null){
            // Retrofit generates the implementation from the annotations on JwlHttpRequest.
            // Invalid annotations there surface as exceptions on the first call of the affected
            // method.
            request = retrofit.create(JwlHttpRequest.class);
        }
    }

    /**
     * 呼叫激活
     * @param userId
     * @param token
     * @param incallId
     * @param callBack
     */
    public void getIncall(String userId, String token, String incallId, final HttpDataCallBack callBack){
        // Shared pattern for every method below. subscribeOn(Schedulers.io()) makes the blocking
        // OkHttp call on an io thread, and observeOn(mainThread) moves every callback to the main
        // thread, so callers may touch views in them. The Subscription returned by subscribe is
        // not kept here.
        request.getIncall(userId,token,incallId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncallBean>() {
                    // Under the RxJava contract this runs only after a successful onNext. It never
                    // runs after onError, so a caller cannot rely on complet to end a loading
                    // state on failure.
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for connection failures, timeouts, Gson parse errors, and, with
                        // the RxJava adapter and a body-typed Observable, non-2xx HTTP status
                        // codes. The original Throwable e is not passed on; the callback gets a
                        // newly constructed HttpException.
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(IncallBean bean) {
                        // For this endpoint the bean delivered is an IncallBean, so the caller
                        // must treat the value accordingly.
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取设备信息
     * @param userId
     * @param token
     * @param deviceId
     * @param callBack
     */
    public void getDevice(String userId, String token, String deviceId, final HttpDataCallBack callBack){
        // Same io-to-main pattern as getIncall. The single result is a DeviceBean for the given
        // deviceId.
        request.getDevice(userId,token,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(DeviceBean bean) {
                        // Delivered on the main thread before complet, because onNext precedes
                        // onCompleted in the Observable contract.
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取设备列表
     * @param userId
     * @param token
     * @param callBack
     */
    public void getDeviceList(String userId, String token, final HttpDataCallBack callBack){
        // Takes no device id; the result is a DevicesBean rather than the single-device DeviceBean
        // that getDevice returns.
        request.getDeviceList(userId,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DevicesBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(DevicesBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 修改设备名称
     * @param userId
     * @param token
     * @param deviceId
     * @param deviceName
     * @param callBack
     */
    public void updateDevice(String userId, String token,String deviceId,String deviceName, final HttpDataCallBack callBack){
        // deviceName is sent as given, with no trimming or empty check here. Success yields a
        // plain BaseBean, and any server-side status must be read from that bean by the caller.
        request.updateDevice(userId,token,deviceId,deviceName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 删除设备
     * @param userId
     * @param token
     * @param deviceId
     * @param callBack
     */
    public void deleteDevice(String userId, String token,String deviceId, final HttpDataCallBack callBack){
        // Returns a BaseBean like the other write operations. An HTTP-level failure goes to
        // httpException, while a refusal the server reports inside a 2xx body still arrives
        // through httpDateCallback.
        request.deleteDevice(userId,token,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取设备的用户列表
     * @param userId
     * @param token
     * @param deviceId
     * @param callBack
     */
    public void getDeviceUserList(String userId, String token,String deviceId, final HttpDataCallBack callBack){
        // The result is a DeviceUsersBean. The same userId and token pair used for device calls
        // authenticates this one too.
        request.getDeviceUserList(userId,token,deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceUsersBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(DeviceUsersBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 添加设备用户
     * @param userId
     * @param token
     * @param deviceId
     * @param phoneNumber
     * @param callBack
     */
    public void addDeviceUserSingle(String userId, String token, String deviceId, String phoneNumber, final HttpDataCallBack callBack){
        // Adds one user per call, identified by phoneNumber. Adding several users means several
        // independent calls, whose callbacks may arrive in any order.
        request.addDeviceUserSingle(userId,token,deviceId,phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 删除设备用户
     * @param userId
     * @param token
     * @param deviceId
     * @param deviceUserId
     * @param callBack
     */
    public void delDeviceUser(String userId, String token, String deviceId, String deviceUserId, final HttpDataCallBack callBack){
        // deviceUserId is passed separately from userId. userId identifies the caller making the
        // request, and deviceUserId the user being removed.
        request.delDeviceUser(userId,token,deviceId,deviceUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取历史记录
     * @param userId 用户id
     * @param token
     * @param lastRecordId
     * @param incall
     * @param startTime
     * @param endTime
     * @param callBack
     */
    public void incallLogs(String userId, String token, long lastRecordId, int incall, String startTime, String endTime, final HttpDataCallBack callBack){
        // lastRecordId (long) and incall (int) pass through unchanged next to the startTime and
        // endTime strings. No format check is done here, so a malformed time string is seen only
        // by the server.
        request.incallLogs(userId, token, lastRecordId, incall, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncallLogsBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(IncallLogsBean bean) {
                        // The result is an IncallLogsBean holding whatever page of records the
                        // server returns for these filters.
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 删除历史记录
     * @param userId
     * @param token
     * @param logId
     * @param deviceId
     * @param callBack
     */
    public void deleteIncallLogs(String userId, String token, long logId, String deviceId, final HttpDataCallBack callBack){
        // Unlike incallLogs, logId here names one record. The deviceId argument comes after it, so
        // the two id-like values must not be swapped at call sites.
        request.deleteIncallLogs(userId, token, logId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }


    /**
     * 开锁
     * @param userId
     * @param token
     * @param incallId
     */
    public void openLock(String userId, String token, String incallId, final HttpDataCallBack callBack){
        // The result is a BaseBean. Because delivery is asynchronous, a caller that fires openLock
        // twice gets two independent requests and two callback sequences.
        request.openLock(userId,token,incallId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 用户登陆
     * @param phoneNumber
     * @param pwd
     * @param company
     */
    public void login(String phoneNumber, String pwd, String company, final HttpDataCallBack callBack){
        // Uses phoneNumber, pwd and company in place of the userId and token that the other calls
        // take. The result is a UserBean, presumably carrying the identifiers later calls need.
        request.login(phoneNumber,pwd,company)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(UserBean user) {
                        // The callback receives the UserBean itself; nothing from it is stored on
                        // this instance, so the caller must keep whatever later calls need.
                        callBack.httpDateCallback(user);
                    }
                });
    }

    /**
     * 退出登陆
     * @param userId
     * @param token
     * @param callBack
     */
    public void logout(String userId, String token, final HttpDataCallBack callBack){
        // Nothing local changes on logout. This object keeps no session, so clearing any saved
        // userId or token is left to the caller.
        request.logout(userId,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }





    /**
     * 用户注册
     * @param phoneNumber
     * @param password
     * @param userName
     * @param company
     * @param callBack
     */
    public void register(String phoneNumber, String password, String userName, String company, final HttpDataCallBack callBack){
        // Takes the same company argument as login, plus userName, and returns only a BaseBean,
        // not a UserBean.
        request.register(phoneNumber, password, userName, company)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 修改指纹密码卡
     * @param userId
     * @param token
     * @param deviceId
     * @param userNumber
     * @param alarmFPNumber1
     * @param alarmFPNumber2
     * @param fpNumber3
     * @param fpNumber4
     * @param fpNumber5
     * @param passWordNumber
     * @param rfCardNumber
     */
    public void updateFpPwCard(String userId, String token, String deviceId, String userNumber, int alarmFPNumber1, int alarmFPNumber2, int fpNumber3, int fpNumber4, int fpNumber5, int passWordNumber, int rfCardNumber, final HttpDataCallBack callBack){
        // Eleven values pass positionally to the proxy, seven of them adjacent ints. A swapped
        // pair of ints still compiles and sends the wrong field, so the order must match
        // JwlHttpRequest.updateFpPwCard exactly. userNumber is a String here but an int in
        // deleteFpPwCard and getFpPwCardList.
        request.updateFpPwCard(userId, token, deviceId, userNumber, alarmFPNumber1, alarmFPNumber2, fpNumber3, fpNumber4, fpNumber5, passWordNumber, rfCardNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 删除指纹密码卡
     * @param userId
     * @param token
     * @param deviceId
     * @param userNumber
     * @param callBack
     */
    public void deleteFpPwCard(String userId, String token, String deviceId, int userNumber, final HttpDataCallBack callBack){
        // userNumber is an int here, so a value held as a String for updateFpPwCard must be
        // converted before this call.
        request.deleteFpPwCard(userId, token, deviceId, userNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取某个设备下的所有的指纹密码卡
     * @param userId
     * @param token
     * @param deviceId
     * @param userNumber
     * @param callBack
     */
    public void getFpPwCardList(String userId, String token, String deviceId, int userNumber, final HttpDataCallBack callBack){
        // Returns FpPwdCardsBean, the list form; getFpPwCard below returns the single
        // FpPwdCardBean and takes no userNumber.
        request.getFpPwCardList(userId, token, deviceId, userNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FpPwdCardsBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(FpPwdCardsBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 获取单个设备下的指纹密码卡
     * @param userId
     * @param token
     * @param deviceId
     * @param callBack
     */
    public void getFpPwCard(String userId, String token, String deviceId, final HttpDataCallBack callBack){
        // Takes only the device id and yields one FpPwdCardBean for that device.
        request.getFpPwCard(userId, token, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FpPwdCardBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(FpPwdCardBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 上报安卓客户端信息
     * @param appVersion
     * @param userId
     * @param clientId
     * @param version
     * @param token
     * @param callBack
     */
    public void androidClient(String appVersion, String userId, String clientId, String version, String token, final HttpDataCallBack callBack){
        // Argument order differs from most calls: appVersion comes first and token last. Callers
        // should follow this signature rather than the usual userId, token prefix.
        request.androidClient(appVersion, userId, clientId, version, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }
                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }


    /**
     * getVoipServer
     * @param userId
     * @param callBack
     */
    public void getVoipServer(String userId, final HttpDataCallBack callBack){
        // Needs only userId and no token. The result is an IpBean.
        request.getVoipServer(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IpBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(IpBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 绑定门锁
     * @param userId
     * @param token
     * @param deviceId
     * @param randomKey
     * @param ssid
     * @param version
     * @param deviceName
     * @param callBack
     */
    public void bindLock(String userId, String token,String deviceId,String randomKey,String ssid, String version, String deviceName, final HttpDataCallBack callBack){
        // Delegates to the proxy method bindDeviceInfo under a different name. Seven strings pass
        // positionally, so a swapped pair such as ssid and version compiles and is sent as given.
        request.bindDeviceInfo(userId,token,deviceId,randomKey,ssid,version,deviceName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        callBack.httpDateCallback(bean);
                    }
                });
    }

    /**
     * 绑定门锁是否成功
     * @param userId
     * @param token
     * @param deviceName
     * @param callBack
     */
    public void bindLockIsOk(String userId, String token,String deviceName, final HttpDataCallBack callBack){
        // Delegates to bindDeviceIsOK and keys the check by deviceName rather than a device id,
        // matching the deviceName sent through bindLock.
        request.bindDeviceIsOK(userId,token,deviceName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        callBack.complet();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.httpException(new HttpException());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // A successful HTTP exchange reaches here even if the bind has not
                        // finished. Deciding whether binding succeeded is left to the caller's
                        // reading of the BaseBean.
                        callBack.httpDateCallback(bean);
                    }
                });
    }
}
