/*
 * Builds and parses the command packets exchanged with a door-lock server over UDP, and holds the
 * static settings they share. Each send method starts from sendNormalComm's 48-byte plaintext
 * block, appends its own fields and passes the result through encryptBts. sendOpenLock also
 * encrypts its data block with a key derived from lockId, ossid and version, which initEnc fills
 * in beforehand. getNewBts wraps a payload in a 30-byte clear header. On receipt, bytesToUdpBean
 * calls setBaseParameter to strip that header, decrypt the rest and fill the common fields, then
 * reads command-specific bytes from the decrypted array.
 */
package com.bribevex.android.jwlandroidlib.udp;

import com.bribevex.android.jwlandroidlib.udpbean.BaseUdpBean;
import com.bribevex.android.jwlandroidlib.udpbean.LockParameter;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUserBean;
import com.bribevex.android.jwlandroidlib.udpbean.UdpLockUsersBean;
import com.bribevex.android.jwlandroidlib.udpbean.UdpUser;
import com.bribevex.android.jwlandroidlib.udpbean.UdpUserOneKey;
import com.bribevex.android.jwlandroidlib.utils.Encryption;
import com.bribevex.android.jwlandroidlib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UdpConfig {
    public static boolean udpRunBoo = false;
    /************************************************关键字段**********************************************************/
   public final static int DataSize = 1500;//数据包最大长度
   /**
    * These command codes become byte 0 of the plaintext block built by sendNormalComm, with only
    * their low 8 bits kept. They are also the values bytesToUdpBean switches on when parsing
    * replies.
    */
   public final static int MAPPINGINFO = 2;//向门锁服务器发送映射信息
   public final static int ASKSWITCH = 4;//请求门锁视频 响应 (呼叫的请求)
   public final static int TEARDOWN = 5;//结束拒绝呼叫
   public final static int OPEN_LOCK = 7;//7.远程开门指令
   public final static int SET_LOCK_PARAMETER = 10;//10.设置门锁系统参数
   public final static int VERIFY_ADMIN = 11;//11.验证管理员状态
   public final static int ADD_USER = 12;//12.添加用户
    public final static int DEL_USER = 13;//13.删除用户
    public final static int DEL_USER_ONEKEY = 14;//14.门锁指令结束(删除一键用户指令)
    public final static int CANCEL_ADDUSER = 15;//15.退出添加
    public final static int QUERY_ALL_USERS = 16;//16.查询所有用户
    public final static int GET_ALL_PARAMETER = 17;//17.获取所有的门锁参数
    public final static int NALUFRAME = 18;//NALU帧
    public final static int ADD_USER_ONEKEY = 19;//19.准备添加一键用户类型
    /********************************************************************************************************/
    public final static int cmdIndex = 0;//cmd在数据中的位置
    public final static int mainHeadSize = 16;//数据解密开始位置
    /**
     * Length of the clear header that getNewBts writes and setBaseParameter skips: 14 bytes of
     * flags, type and length, then a 16-byte device id at offsets 14 to 29.
     */
    public final static int HEAD_BT_SIZE = 30 ;//数据包头大小
    public final static int Lock_alive = 31 ;//与服务的心跳
    public final static int RTPMAPPINEINFO = 101;//发送RTP的端口信息
    public final static int RTCPMAPPINEINFO = 102;//发送RTCP的端口信息
    public final static int ASKVIDEO = 103;//请求猫眼视频或者音频  视频推流成功后的结果（请求视频）
    /** 双向音频COMMAND */
    public final static String AUDIO_COMM = "FAFA";
    /** 视频监控图像COMMAND */
    public final static String VIDEO_COMM = "FBFB";

    public final static String NALUTYPE = "nalutype";

    public static final String START_VIDEO = "startvideo";
    /** 请求服务器地址 */
    public static String HOST="203.0.113.10";

    /**
     * Inside methods that take a deviceId parameter, the parameter shadows this field.
     */
    public final static String deviceId = "987bf30f93290000";
    public final static String RTP_COMM = "rtp_comm";
    public final static String RTCP_COMM = "rtcp_comm";
    public final static int MAPPPORT = 9503;
    public final static int PORT = 9502;
    /**
     * version, ramdomKey, lockId and ossid start empty and are set by initEnc; sendOpenLock reads
     * lockId, ossid and version.
     */
    public static String version = "";
    public static String ramdomKey = "";
    public static String lockId = "";
    public static String ssid = "";
    public static String ossid = "";
    /**
     * Key under which sendOpenLock encrypts its padded lockId+ossid+version string; initEnc leaves
     * it unchanged.
     */
    public static byte[] oldKeyByte="REPLACE_WITH_32_BYTE_DEFAULT_KEY".getBytes();
    /**
     * initEnc replaces this with the encryption of lockId, ramdomKey and the 12-character
     * ssid+version string.
     */
    public static byte[] keyByte="REPLACE_WITH_32_BYTE_DEFAULT_KEY".getBytes();
    public final static int COMM = 1;
    public final static int AUDIO = 2;
    public final static int VIDEO = 2;

    /**
     * Stores the lock's identity values and derives keyByte. Any exception from Encryption.encrypt
     * propagates to the caller.
     */
    public static void initEnc(String version,String ramdomKey,String lockId,String ssid) throws Exception {
        UdpConfig.version=version;
        UdpConfig.ramdomKey=ramdomKey;
        UdpConfig.lockId=lockId;
        ossid=ssid;
        // ssid+version is forced to exactly 12 characters: longer strings are cut and shorter ones
        // are padded with '0'. Example: ssid "home" and version "v1" give "homev1" (6 characters),
        // which is padded to "homev1000000".
        String sv=ssid+version;
        int svLengTh=sv.length();
        if(svLengTh>=12){
            sv =  sv.substring(0,12);
        }else{
            int sl = 12-svLengTh;
            for (int i=0;i<sl;i++){
                sv+="0";
            }
        }
        keyByte = "REPLACE_WITH_32_BYTE_DEFAULT_KEY".getBytes();
         // The key material is lockId, then ramdomKey, then the 12-character string, encrypted as
         // one byte array.
         keyByte=Encryption.encrypt((UdpConfig.lockId+UdpConfig.ramdomKey+sv).getBytes());

    }

    /**
     * 新2.向门锁服务器发送映射信息
     * @return
     */
    public static byte[] sendMappingInfo(int key,int mapping,String deviceId,String clientId){
        byte[] normalCommBts = sendNormalComm(key,deviceId,clientId);
        // Only the low 8 bits of mapping are sent, so 258 becomes 0x02. The packet is the 48-byte
        // common block plus this byte, 49 bytes before encryption.
        byte mappBt = (byte) (mapping & 0xFF);
        byte[] rss = new byte[normalCommBts.length+1];
        System.arraycopy(normalCommBts,0,rss,0,normalCommBts.length);
        rss[normalCommBts.length] = mappBt;
        return encryptBts(rss);
    }

    /**
     * 新5. 请求门锁视频
     * @return
     */
    public static byte[] sendAskVideo(int key,String deviceId,String clientId,String incallId){
        // Layout before encryption: the 48-byte common block, then the incallId bytes in the
        // platform default charset, then a fixed four-byte address field. The total length grows
        // with incallId.
        byte[] normalCommBts = sendNormalComm(key,deviceId,clientId);
        byte[] incallIdBts = incallId.getBytes();

        byte[] langIpBts = new byte[4];
        langIpBts[0] = (byte) 0xC0;
        langIpBts[1] = (byte) 0xA8;
        langIpBts[2] = (byte) 0x01;
        langIpBts[3] = (byte) 0x70;

        byte[] rss = new byte[normalCommBts.length + incallIdBts.length + langIpBts.length];
        System.arraycopy(normalCommBts,0,rss,0,normalCommBts.length);
        System.arraycopy(incallIdBts,0,rss,normalCommBts.length,incallIdBts.length);

        System.arraycopy(langIpBts,0,rss,normalCommBts.length + incallIdBts.length,langIpBts.length);
        return encryptBts(rss);
    }

    /**
     * 新5. 提交视频，同意切换
     * @return
     */
    public static byte[] sendAskSwitchVideo(int key,String deviceId,String clientId){
        // Command-only request: the common block is encrypted with no extra fields.
        byte[] normalCommBts = sendNormalComm(key,deviceId,clientId);
        return encryptBts(normalCommBts);
    }

    /**
     * 新6.提交关闭视频的保活信号
     * @return
     */
    public static byte[] sendAliveVideo(int key,String deviceId,String clientId){
        byte[] result = sendNormalComm(key,deviceId,clientId);
        return encryptBts(result);
    }

    /**
     * NALU帧
     * @param key
     * @param phoneType
     * @return
     */
    public static byte[] sendNaluFrame(int key,int phoneType,String deviceId,String clientId){
        // Like the other command-only builders, this returns the encrypted 48-byte block with key
        // as its command byte.
        byte[] normalComm = sendNormalComm(key,deviceId,clientId);
        return encryptBts(normalComm);
    }

    /**
     * 7.开关锁指令
     */
    public static byte[] sendOpenLock(int key,String deviceId,String clientId,String pwd){

        byte[] hbts = sendNormalComm(key,deviceId,clientId);

        // encStr is forced to exactly 32 characters, cut when longer and padded with '0' when
        // shorter. Example: a 22-character lockId+ossid+version gets 10 zeros appended.
        String encStr = lockId+ossid+ version;
        int length = encStr.length();
        if (length > 32) {
            encStr = encStr.substring(0, 32);
        } else {
            for (int i = 0; i < 32 - length; i++) {
                encStr += "0";
            }
        }
        // Current time in seconds since the epoch, stored as a 4-byte value in the last four bytes
        // of the data block.
        int time = (int) Math.abs(System.currentTimeMillis() / 1000);
        byte[] timeBts = Encryption.int2byte(time, 4);
        byte[] pwdBts = pwd.getBytes();
        byte[] mdBts = "0000000000000000000000".getBytes();

        // The 32-byte data block holds the password bytes from index 0, the 22-character filler at
        // 6 to 27, and the time at 28 to 31. Because the filler is copied after the password, only
        // the first 6 password bytes survive. A password over 32 bytes makes arraycopy throw
        // before the try block.
        byte[] data = new byte[32];
        System.arraycopy(pwdBts, 0, data, 0, pwdBts.length);
        System.arraycopy(mdBts, 0, data, 6, mdBts.length);
        System.arraycopy(timeBts, 0, data, 28, 4);
        try {
            // Two-stage encryption: encStr encrypted under oldKeyByte yields the key for the data
            // block. The common block plus the encrypted data is then encrypted again by
            // encryptBts. Any exception here is printed, and the method returns null.
            byte[] encddd = Encryption.encryptNew(encStr.getBytes(), oldKeyByte);
            byte[] dataEnc = Encryption.encryptNew(data,encddd);
            byte[] dts = new byte[hbts.length+dataEnc.length];
            System.arraycopy(hbts,0,dts,0,hbts.length);
            System.arraycopy(dataEnc,0,dts,hbts.length,dataEnc.length);
            return encryptBts(dts);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 新10.设置门锁系统参数
     * @param key 命令字（SET_LOCK_PARAMETER）
     * @param setKey 设置参数的key
     *            0x01:IR门锁的开关IO使能，当IR小于或者大于设定值，关开锁
     *            0x02:设置IR：Level hold time超过设定时间不产生事件
     *            0x03:设置警报时间
     *            0x04:Passward mode      0 单密码一次生效，1 双密码，系统默认多密码有效，除master密码
     *            外，其他密码只用于关锁；2 单密码所有密码无效期
     *            0x05:设置警报方式
     *            0x06:设置 Volume
     *            0x07:开关锁 IO
     * @param value
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendSetLockParameter(int key,int setKey,int value,String deviceId,String clientId){
        byte[] normalCommBts = sendNormalComm(key,deviceId,clientId);
        // setKey and value each keep only their low 8 bits, so a value of 300 is sent as 44 (300 &
        // 0xFF). These two bytes follow the common block.
        byte keyBt = (byte) (setKey & 0xFF);
        byte keyValue = (byte) (value & 0xFF);
        byte[] rss = new byte[normalCommBts.length+2];
        System.arraycopy(normalCommBts,0,rss,0,normalCommBts.length);
        rss[normalCommBts.length] = keyBt;
        rss[normalCommBts.length+1] = keyValue;
        return encryptBts(rss);
    }

    /**
     * 新17.获取门锁状态指令
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendGetLockParameter(int key,String deviceId,String clientId){
        byte[] result = sendNormalComm(key,deviceId,clientId);
        return encryptBts(result);
    }

    /**
     * 新拒绝视频通话
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendTearDown(int key,String deviceId,String clientId){
        byte[] normalCommBts = sendNormalComm(key,deviceId,clientId);
        return encryptBts(normalCommBts);
    }

    /**
     * 11.管理员登录
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] verifyAdmin(int key, String deviceId, String clientId){
        byte[] result = sendNormalComm(key,deviceId,clientId);
        return encryptBts(result);
    }


    /**
     * 12.添加用户
     * @param key
     * @param deviceId
     * @param userType 0x0000:All Users（包括初始管理员）0x0001:需要Admin密码
     *                 0x0002:Add Admin密码 0x0003:Del Admin密码
     *                 0x0004:Admin操作指令0x0005:Verify Admin密码
     * @param clientId
     * @return
     */
    public static byte[] sendAddLockUser(int key,String deviceId,int userType,String clientId){
        byte[] normalBts = sendNormalComm(key,deviceId,clientId);
        // Only the low byte of userType is sent; the documented codes 0x0000 to 0x0005 go out as
        // 0x00 to 0x05.
        byte userTypeBt = (byte) (userType & 0xFF);
        byte[] rss = new byte[normalBts.length+1];
        System.arraycopy(normalBts,0,rss,0,normalBts.length);
        rss[normalBts.length] = userTypeBt;
        return encryptBts(rss);
    }

    /**
     * 19.准备添加一键用户类型
     * @param key
     * @param deviceId
     * @param userId
     * @param userType	00:IC Card  01:PWD  02:Mobile  03:BLE  04:WIFI Pwd
     * @param clientId
     * @return
     */
    public static byte[] sendAddLockUserType(int key,String deviceId,int userId,int userType,String clientId){
        byte[] normalBts = sendNormalComm(key,deviceId,clientId);
        // userId and then userType, one byte each, follow the common block.
        byte userIdBt = (byte) (userId & 0xFF);
        byte userTypeBt = (byte) (userType & 0xFF);
        byte[] rss = new byte[normalBts.length+2];
        System.arraycopy(normalBts,0,rss,0,normalBts.length);
        rss[normalBts.length] = userIdBt;
        rss[normalBts.length+1] = userTypeBt;
        return encryptBts(rss);
    }

    /**
     * 13.删除用户
     * @return
     */
    public static byte[] sendDeleteLockUser(int key,String deviceId,int lockUserId,String clientId){
        byte[] normalBts = sendNormalComm(key,deviceId,clientId);
        byte[] lockUserIdBt = new byte[2];
        // The user id goes out big-endian in two bytes, so 291 (0x0123) becomes 0x01, 0x23. Bits
        // above the low 16 are dropped.
        lockUserIdBt[0] = (byte) (lockUserId>>8 & 0xFF);
        lockUserIdBt[1] = (byte) (lockUserId & 0xFF);
        byte[] rss = new byte[normalBts.length + 2];
        System.arraycopy(normalBts,0,rss,0,normalBts.length);
        rss[normalBts.length] = lockUserIdBt[0];
        rss[normalBts.length+1] = lockUserIdBt[1];
        return encryptBts(rss);
    }

    /**
     * 14.根据一类用户删除用户
     * @param key
     * @param deviceId
     * @param keyType 00：IC Card 01：PWD 02：Mobile 03：BLE 04：WIFIPwd 05: 指纹 FF：All Users
     * @param keyValue 0:Key删除指定Key类型用户
     *                 1:KeyLow删除设定位后类型后的用户
     *                 2:KeyHigh删除设定位前类型后的用户
     * @param clientId
     * @return
     */
    public static byte[] sendDeleteLockUserOneKeyType(int key,String deviceId,int keyType,int keyValue,String clientId){
        byte[] normalBts = sendNormalComm(key,deviceId,clientId);
        // keyType and then keyValue, one byte each, follow the common block; a keyType of 0xFF
        // fits exactly.
        byte keyTypeBt = (byte) (keyType & 0xFF);
        byte keyValueBt = (byte) (keyValue & 0xFF);
        byte[] rss = new byte[normalBts.length+2];
        System.arraycopy(normalBts,0,rss,0,normalBts.length);
        rss[normalBts.length] = keyTypeBt;
        rss[normalBts.length+1] = keyValueBt;
        return encryptBts(rss);
    }

    /**
     * 15.退出添加用户
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendCancelInputAddUser(int key,String deviceId,String clientId){

        byte[] rss = sendNormalComm(key,deviceId,clientId);

        return encryptBts(rss);
    }

    /**
     * 16.查询所有用户
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendQueryAllLockUsers(int key,String deviceId,String clientId){
        byte[] rss = sendNormalComm(key,deviceId,clientId);
        return encryptBts(rss);
    }

    /**
     * 其他指令使用
     * @param key
     * @param deviceId
     * @param clientId
     * @return
     */
    public static byte[] sendNormalComm(int key,String deviceId,String clientId){


        // Byte 0 is the command, the date string starts at byte 1, and a 1 marking the endpoint is
        // placed right after it; unfilled bytes stay 0. With a 14-character date string that
        // marker lands at byte 15, the position setBaseParameter reads as the endpoint type in
        // replies.
        byte cmd = (byte) (key & 0xFF);
        byte[] time = Utils.getCurrentDateString().getBytes();
        byte[] bbs = new byte[48];
        byte[] clientIdBts = clientId.getBytes();
        bbs[0] = cmd;
        System.arraycopy(time,0,bbs,1,time.length);
        bbs[time.length+1] = 1;
        // The client id fills bytes 16 to 47, so a clientId that encodes to more than 32 bytes
        // makes arraycopy throw.
        System.arraycopy(clientIdBts,0,bbs,16,clientIdBts.length);
        return bbs;
    }

    /**
     * 加密
     * @param bbs
     * @return
     */
    public static byte[] encryptBts(byte[] bbs){
        try {
            // If encryption throws, the trace is printed and the unencrypted input array is
            // returned instead.
            bbs = Encryption.encrypt(bbs);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bbs;
    }

    /**
     * Returns null when commKey is not handled, when the header cannot be parsed or decrypted, or
     * when the decrypted payload is too short for the command's fields. After setBaseParameter
     * runs, bs holds the decrypted payload, so the offsets below count from the command byte at 0.
     */
    public static BaseUdpBean bytesToUdpBean(int commKey, byte[] bs){
        BaseUdpBean udpBean = null;

        switch (commKey){
            // These replies carry only the common fields, which are read into a LockParameter.
            case DEL_USER:  //13
            case CANCEL_ADDUSER:    //15

            case VERIFY_ADMIN:  //11
            case DEL_USER_ONEKEY: //14
                udpBean = new LockParameter();
                if (setBaseParameter(udpBean,bs) == null) {
                    return null;
                }
                break;
            case ADD_USER:  //12
                UdpLockUserBean userBean = new UdpLockUserBean();
                bs = setBaseParameter(userBean,bs);
                if (bs == null) {
                    return null;
                }
                // One 9-byte user record starts after offset 16, at bytes 17 to 25. The result is
                // null if fewer than 9 bytes remain.
                UdpUser user = (UdpUser) getUsers(bs, 16,1,true);
                userBean.setUser(user);
                udpBean = userBean;
                break;
            case QUERY_ALL_USERS:   //16
                UdpLockUsersBean users = new UdpLockUsersBean();
                bs = setBaseParameter(users,bs);
                if (bs == null || bs.length < 18) {
                    return null;
                }
                // Byte 17 is the user count, and records follow from byte 18. getUsers caps the
                // count at what the array holds: a 36-byte payload gives at most 2 records even if
                // the count says 5.
                int number = bs[17] & 0xFF;
                List<UdpUser> list = (List<UdpUser>) getUsers(bs,17,number,false);
                users.setUsersBean(list);
                udpBean = users;
                break;
            // Only the common fields are read for these replies.
            case OPEN_LOCK:     //7

            case TEARDOWN:  //5
                udpBean = new BaseUdpBean();
                if (setBaseParameter(udpBean,bs) == null) {
                    return null;
                }
                break;

            case GET_ALL_PARAMETER: //17
                LockParameter mLockParameter = new LockParameter();
                bs = setBaseParameter(mLockParameter,bs);
                // The seven one-byte settings at offsets 17 to 23 need at least 24 decrypted
                // bytes.
                if (bs == null || bs.length < 24) {
                    return null;
                }
                int irMonitor = bs[17] & 0xFF;
                int irWarning = bs[18] & 0xFF;
                int warningTime = bs[19] & 0xFF;
                int pwdmode = bs[20] & 0xFF;
                int warningType = bs[21] & 0xFF;
                int volume = bs[22] & 0xFF;
                int irIo = bs[23] & 0xFF;

                mLockParameter.setIrMonitor(irMonitor);
                mLockParameter.setIrWarning(irWarning);
                mLockParameter.setIrWarningTime(warningTime);
                mLockParameter.setPwdMode(pwdmode);
                mLockParameter.setIrWarningType(warningType);
                mLockParameter.setVolumeSize(volume);
                mLockParameter.setIrIo(irIo);

                udpBean = mLockParameter;
                break;
            case ADD_USER_ONEKEY:   //19
                UdpUserOneKey oneKeyBean = new UdpUserOneKey();
                bs = setBaseParameter(oneKeyBean,bs);
                if (bs == null || bs.length < 18) {
                    return null;
                }
                // The one-key type id is the single byte at offset 17.
                int oneKeyId = bs[17] & 0xFF;
                oneKeyBean.setOneKeyTypeId(oneKeyId);
                udpBean = oneKeyBean;
                break;
            // Unhandled commands leave udpBean null, so null is returned.
            default:
                break;
        }

        return udpBean;
    }

    /**
     * Needs at least 30 raw bytes. It copies the 16-byte device id from offsets 14 to 29 and
     * decrypts everything after the header. The decrypted result needs at least 17 bytes: command
     * at 0, a 14-byte timestamp at 1 to 14, endpoint type at 15 and error code at 16. Returns the
     * decrypted array, or null on any failure, which bytesToUdpBean treats as a parse failure.
     */
    private static byte[] setBaseParameter(BaseUdpBean bean, byte[] bs){
        if (bs == null || bs.length < HEAD_BT_SIZE) {
            return null;
        }
        byte[] deviceIdBts = new byte[16];
        System.arraycopy(bs, 14, deviceIdBts, 0, 16);
        byte[] bss = new byte[bs.length - HEAD_BT_SIZE];
        System.arraycopy(bs, HEAD_BT_SIZE, bss, 0, bss.length);

        try {
            bss = Encryption.desEncrypt(bss);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (bss == null || bss.length < 17) {
            return null;
        }
        int cmd = bss[0] & 0xFF;
        byte[] timeStampBts = new byte[14];
        System.arraycopy(bss, 1, timeStampBts, 0, timeStampBts.length);
        int endPointType = bss[timeStampBts.length + 1] & 0xFF;
        int erroCode = bss[timeStampBts.length + 2] & 0xFF;
        // Device id and timestamp strings are decoded with the platform default charset.
        bean.setDeivceId(new String(deviceIdBts));
        bean.setCmd(cmd);
        bean.setTimeStamp(new String(timeStampBts));
        bean.setErroCode(erroCode);
        bean.setEndpointType(endPointType);

        return bss;
    }

    /**
     * Reads 9-byte user records starting at index+1: a big-endian 2-byte id followed by 7 data
     * bytes. size is clamped so no record runs past the end of the array.
     */
    public static Object getUsers(byte[] bs,int index,int size,boolean b){
        List<UdpUser> list = new ArrayList<>();
        // This counts the bytes after index. It is negative when index lies beyond the end, so it
        // is floored at 0 and no record is read.
        int available = bs.length - 1 - index;
        if (available < 0) {
            available = 0;
        }
        if (size > available / 9) {
            size = available / 9;
        }
        for (int i = 0;i<size;i++) {
            UdpUser user = new UdpUser();
            int userId = 0;
            // Example: bytes 0x01, 0x2C give a userId of 300.
            userId |= (bs[index+i*9 + 1] & 0xFF) << 8;
            userId |= (bs[index+i*9 + 2] & 0xFF);
            int user1 = bs[index+i*9 + 3] & 0xFF;
            int user2 = bs[index+i*9 + 4] & 0xFF;
            int user3 = bs[index+i*9 + 5] & 0xFF;
            int user4 = bs[index+i*9 + 6] & 0xFF;
            int user5 = bs[index+i*9 + 7] & 0xFF;
            int user6 = bs[index+i*9 + 8] & 0xFF;
            int user7 = bs[index+i*9 + 9] & 0xFF;
            int[] userData = new int[]{user1, user2, user3, user4, user5, user6, user7};
            user.setUserData(userData);
            user.setUserId(userId);
            list.add(user);
        }
        // With b true, the first record or null is returned; otherwise the whole list is returned,
        // possibly empty.
        return b ? (list.isEmpty() ? null : list.get(0)) : list;
    }

    /**
     * Prepends the 30-byte header to bs. Bytes 0 to 2 and 4 to 7 are 1, byte 3 is the low byte of
     * type, and byte 9 is the header size. Bytes 10 and 11 hold bs.length big-endian, so a
     * 300-byte payload gives 0x01, 0x2C, and lengths over 65535 lose their high bits.
     */
    public static byte[] getNewBts(byte[] bs,int type,String deviceId){

        byte[] hbs = new byte[HEAD_BT_SIZE];
        hbs[0] = (byte) 0x01;
        hbs[1] = (byte) 0x01;
        hbs[2] = (byte) 0x01;
        hbs[3] = (byte) (type & 0xFF);
        hbs[4] = (byte) 0x01;
        hbs[5] = (byte) 0x01;
        hbs[6] = (byte) 0x01;
        hbs[7] = (byte) 0x01;
        hbs[8] = (byte) 0x00;
        hbs[9] = (byte) HEAD_BT_SIZE;
        int length = bs.length;
        hbs[10] = (byte) (length>>8 & 0xFF);
        hbs[11] = (byte) (length & 0xFF);
        hbs[12] = (byte) 0x00;
        hbs[13] = (byte) 0x00;
        // deviceId must encode to at least 16 bytes or arraycopy throws; only the first 16 bytes
        // are kept.
        byte[] deviceIdBts = deviceId.getBytes();


        System.arraycopy(deviceIdBts,0,hbs,14,16);
        byte[] nbs = new byte[HEAD_BT_SIZE+bs.length];
        System.arraycopy(hbs, 0, nbs, 0, HEAD_BT_SIZE);
        System.arraycopy(bs, 0, nbs, HEAD_BT_SIZE, bs.length);
        return nbs;
    }


}
