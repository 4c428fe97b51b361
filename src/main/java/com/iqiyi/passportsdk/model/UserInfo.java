/*
 * Holds a signed-in user's state and moves it between Android components through Parcel. UserInfo
 * keeps the login status, last account name, icon, area code, a stored auth string, a daily
 * download count, a data version and a map of bind info, and it holds a LoginResponse with the
 * server reply. That reply in turn holds four VIP records that share one set of string fields.
 * Each Parcelable type writes its fields in writeToParcel and reads them back, in the same order,
 * in a protected Parcel constructor that its CREATOR calls. clone copies UserInfo, then its
 * LoginResponse, then the VIP records, and falls back to a shallower copy when a step throws.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * <b>功能</b>：登录用户信息<br>
 */
public class UserInfo implements Parcelable, Cloneable {
    /**
     * Rebuilds a UserInfo from a parcel produced by writeToParcel. Reads must follow the write
     * order exactly: an int, four strings, the status int, the LoginResponse, an int and the
     * serializable map. Parcel carries no field names, so one shifted read would misassign every
     * later value. Field initializers run before this body, so the LOGOUT default and the null
     * bind map are overwritten here.
     */
    protected UserInfo(Parcel in) {
        dbDataVersion = in.readInt();
        mLastAreaCode = in.readString();
        mLastUname = in.readString();
        mLastIcon = in.readString();
        mAuth = in.readString();

        // -1 is the marker writeToParcel uses for a null status, and any other value is an
        // ordinal. Reordering or inserting USER_STATUS constants therefore changes how an ordinal
        // decodes; today 1 maps to LOGIN and 3 maps to LOGOUT_LOGOUT.
        int tmpUserStatus = in.readInt();
        userStatus = tmpUserStatus == -1 ? null : USER_STATUS.values()[tmpUserStatus];
        // Passing LoginResponse's class loader lets the parcel find that type's CREATOR when it
        // builds the nested object. A null written by writeParcelable comes back as null here.
        mLoginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        currentDayDownloadCount = in.readInt();
        // The map is read as a Serializable and cast without a type check. If a null map was
        // written, mBindMap becomes null here, unlike the empty map that the no-arg constructor
        // creates.
        mBindMap = (HashMap<String, SNSBindInfo>) in.readSerializable();
    }

    /**
     * Android uses this to rebuild UserInfo objects and arrays from parcels, including through
     * nested readParcelable calls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when it reads
            // typed arrays.
            return new UserInfo[size];
        }
    };

    /**
     * 登陆状态
     */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    /**
     * 最后登陆的用户
     */
    private String mLastUname;
    /**
     * 用户头像
     */
    private String mLastIcon;
    /**
     * auth cookie
     */
    private String mAuth;
    /**
     * 登录响应
     */
    private LoginResponse mLoginResponse;
    /**
     * 当前用户当日下载任务数
     */
    private int currentDayDownloadCount;
    /**
     * 数据库版本
     */
    private int dbDataVersion;
    /**
     * 地区码
     */
    private String mLastAreaCode;
    /**
     * 第三方绑定信息
     */
    public HashMap<String, SNSBindInfo> mBindMap = null;

    public void setUserStatus(USER_STATUS status) {
        this.userStatus = status;
    }

    public USER_STATUS getUserStatus() {
        return this.userStatus;
    }

    /**
     * Returns the stored last account name, the same field that setUserAccount writes. It is not
     * taken from the login response's uname.
     */
    public String getUserAccount() {
        return mLastUname;
    }

    public void setUserAccount(String info) {
        this.mLastUname = info;
    }

    /**
     * The no-arg path starts with an empty bind map, so a freshly built UserInfo can take entries
     * without a null check. The status starts as LOGOUT from its field initializer.
     */
    public UserInfo() {
        mBindMap = new HashMap<String, SNSBindInfo>();
    }

    public String getLastIcon() {
        return mLastIcon;
    }

    public void setLastIcon(String icon) {
        this.mLastIcon = icon;
    }



    /**
     * Returns mLastAreaCode, which is stored separately from the area_code field inside the login
     * response.
     */
    public String getAreaCode() {
        return mLastAreaCode;
    }

    public void setAreaCode(String mLastAreaCode) {
        this.mLastAreaCode = mLastAreaCode;
    }

    public void setAuth(String auth) {
        this.mAuth = auth;
    }

    /**
     * Returns only the separately stored mAuth. It is not kept in step with the cookie inside the
     * login response, which getAuthFromLoginResponse reads instead.
     */
    public String getAuth() {
        return this.mAuth;
    }

    /**
     * 从登录响应中获取auth，没有时返回空串
     */
    public String getAuthFromLoginResponse(){
        // Both the response and its cookie must be non-null. A response that still holds its
        // initial empty cookie returns that empty string through this branch as well.
        if (mLoginResponse != null && mLoginResponse.cookie_qencry != null){
            return mLoginResponse.cookie_qencry;
        }
        return "";
    }

    public int getDbDataVersion() {
        return dbDataVersion;
    }

    public void setDbDataVersion(int dbDataVersion) {
        this.dbDataVersion = dbDataVersion;
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    /**
     * Stores the reference as given, without copying it. clone is what gives a UserInfo its own
     * separate LoginResponse.
     */
    public void setLoginResponse(LoginResponse loginResponse) {
        this.mLoginResponse = loginResponse;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    /**
     * Lists only the account, the status, the login response and the download count. The auth,
     * icon, area code and bind map are left out, and the response is printed by its own toString.
     */
    @Override
    public String toString() {
        return "UserInfo [mLastUname=" + mLastUname + ", userStatus=" + userStatus + ", mLoginResponse="
                + mLoginResponse + ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format that the Parcel constructor reads. A new field has to be
     * added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(dbDataVersion);
        out.writeString(mLastAreaCode);
        out.writeString(mLastUname);
        out.writeString(mLastIcon);
        out.writeString(mAuth);
        // A null status is written as -1 so the reader can tell it apart from ordinal 0, which is
        // LOGOUT.
        out.writeInt(userStatus == null ? -1 : userStatus.ordinal());
        out.writeParcelable(mLoginResponse, flags);
        out.writeInt(currentDayDownloadCount);
        // writeSerializable serializes the whole map, so every SNSBindInfo value must itself be
        // serializable, or the write fails.
        out.writeSerializable(mBindMap);
    }


    /**
     * Holds the twelve plain string fields shared by the four VIP records. It has no Parcel or
     * clone logic, so each subclass writes and reads these fields itself, each in its own order.
     */
    private static class BaseVip {
        public String code;
        public String msg;
        public String level;
        public String status;
        public String pay_type;
        public String name;
        public String v_type;
        public String type;
        public String deadline;
        public String channel;
        public String surplus;
        public String autoRenew;

    }

    /**
     * <b>功能</b>：VIP用户信息<br>
     */
    public static class Vip extends BaseVip implements  Parcelable, Cloneable{
        /**
         * LoginResponse uses this, through readParcelable, to rebuild its vip field.
         */
        public static final Creator<Vip> CREATOR = new Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel in) {
                return new Vip(in);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };


        /**
         * Prints eleven of the twelve fields; surplus is left out.
         */
        @Override
        public String toString() {
            return "Vip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + pay_type + ", name=" + name + ", v_type=" + v_type + ", type=" + type + ", deadline=" + deadline
                    + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        public Vip() {

        }

        /**
         * Reads the twelve strings in Vip's own order, with channel before surplus and autoRenew.
         * This must match writeToParcel below, and that order differs from the one used by the
         * other three VIP types.
         */
        protected Vip(Parcel in) {
            code = in.readString();
            msg = in.readString();
            level = in.readString();
            status = in.readString();
            pay_type = in.readString();
            name = in.readString();
            v_type = in.readString();
            type = in.readString();
            deadline = in.readString();
            channel = in.readString();
            surplus = in.readString();
            autoRenew = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(msg);
            out.writeString(level);
            out.writeString(status);
            out.writeString(pay_type);
            out.writeString(name);
            out.writeString(v_type);
            out.writeString(type);
            out.writeString(deadline);
            out.writeString(channel);
            out.writeString(surplus);
            out.writeString(autoRenew);
        }

        /**
         * Object.clone copies the fields into a new Vip. Every field is an immutable String, so
         * that shallow copy is already independent of the original. Vip implements Cloneable, so
         * the catch branch is not reached; if it were, the original itself would be returned.
         */
        @Override
        public Vip clone() {
            Object o = null;
            try {
                o = super.clone();
                if (o instanceof Vip) {
                    Vip cloned = (Vip)o;
                    return  cloned;
                } else {
                    return this;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return this;
            }
        }
    }

    /**
     * <b>功能</b>：登录接口返回信息<br>
     */
    public static class LoginResponse implements Parcelable, Cloneable {
        /**
         * These initializers give a response made with the no-arg constructor non-null values for
         * these fields. Fields without an initializer start as null, false or 0.
         */
        public String code = "A00000";
        public String token = "";
        // 手机认证结果返回的字段
        public String newdevice_phone = "";
        public String newdevice_area_code = "";
        public boolean newDeviceBindPhone = false;
        public boolean need_up_msg = false;
        //是否可以使用扫码登录
        public boolean recommend_qrcode = false;
        public String master_device = "";

        public String msg = "";
        public int isNeedCode;
        // 1 表示是不安全账号
        public int insecure_account;
        public String cookie_qencry ="";
        public int ugcLiveRecord = 0;
        /**
         * uid is private and is reached only through setUserId and getUserId, unlike the public
         * fields around it.
         */
        private String uid;
        public String uname;
        // vip信息
        public Vip vip;
        public SportVip sportVip;
        public TennisVip tennisVip;
        public FunVip funVip;

        public String loginState;
        // 当前手机
        public String phone;
        // 手机区域
        public String area_code;
        //用户头像
        public String icon;
        //邮箱
        public String email;
        //自己的ugc用户信息
        public UgcInfo mUgcInfo;
        //权益说明
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String birthday;
        public String level_info;
        public String self_intro;
        public String city;
        public String cover;
        public String province;
        public String personal_url;
        public String gender;
        public String edu;
        public String industry;
        public String signature;
        public String access_token;
        public String work;
        public String real_name;
        public String presentVipCode;
        public String presentVipMsg;
        //引导激活相关
        public String activated;
        public int imgtype;
        public String accountType = "0";

        public LoginResponse() {

        }

        public void setUserId(String uid) {
            this.uid = uid;
        }

        public String getUserId() {
            return uid;
        }

        /**
         * Prints the identity, the cookie, the account type and the four VIP records, each record
         * through its own toString. A null record prints as "null".
         */
        @Override
        public String toString() {
            return "LoginResponse [uid=" + uid +
                    ", uname=" + uname +
                    ", cookie_qencry=" + cookie_qencry +
                    ", vip=" + vip +
                    ", accountType=" + accountType +
                    ", tennisVip=" + tennisVip +
                    ", funVip=" + funVip +
                    ", sportVip= " + sportVip +
                    "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads must follow writeToParcel exactly. The three booleans come back as bytes, where
         * any nonzero byte means true. The VIP records are read in the order vip, tennisVip,
         * funVip, sportVip.
         */
        protected LoginResponse(Parcel in) {
            code = in.readString();
            token = in.readString();
            newdevice_phone = in.readString();
            newdevice_area_code = in.readString();
            newDeviceBindPhone = in.readByte() != 0;
            need_up_msg = in.readByte() != 0;
            recommend_qrcode = in.readByte() != 0;
            master_device = in.readString();
            msg = in.readString();
            isNeedCode = in.readInt();
            insecure_account = in.readInt();
            uid = in.readString();
            uname = in.readString();
            cookie_qencry = in.readString();
            vip = in.readParcelable(Vip.class.getClassLoader());
            tennisVip = in.readParcelable(TennisVip.class.getClassLoader());
            funVip = in.readParcelable(FunVip.class.getClassLoader());
            sportVip = in.readParcelable(FunVip.class.getClassLoader());
            loginState = in.readString();
            phone = in.readString();
            area_code = in.readString();
            icon = in.readString();
            email = in.readString();
            accountType = in.readString();
            // mUgcInfo is read between accountType and privilege_content to match its position on
            // the write side.
            mUgcInfo = in.readParcelable(UgcInfo.class.getClassLoader());
            privilege_content = in.readString();
            choose_content = in.readString();
            accept_notice = in.readString();
            bind_type = in.readString();
            birthday = in.readString();
            level_info = in.readString();
            self_intro = in.readString();
            city = in.readString();
            cover = in.readString();
            province = in.readString();
            personal_url = in.readString();
            gender = in.readString();
            edu = in.readString();
            industry = in.readString();
            signature = in.readString();
            access_token = in.readString();
            work = in.readString();
            real_name = in.readString();
            presentVipCode = in.readString();
            presentVipMsg = in.readString();
            activated = in.readString();
            imgtype = in.readInt();
            ugcLiveRecord = in.readInt();
        }

        /**
         * Booleans are written as a single byte, 1 or 0, and the field order here is the format
         * the Parcel constructor reads.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(token);
            out.writeString(newdevice_phone);
            out.writeString(newdevice_area_code);
            out.writeByte((byte) (newDeviceBindPhone ? 1 : 0));
            out.writeByte((byte) (need_up_msg ? 1 : 0));
            out.writeByte((byte) (recommend_qrcode ? 1 : 0));
            out.writeString(master_device);
            out.writeString(msg);
            out.writeInt(isNeedCode);
            out.writeInt(insecure_account);
            out.writeString(uid);
            out.writeString(uname);
            out.writeString(cookie_qencry);
            // writeParcelable records the class name so that readParcelable can find the right
            // CREATOR, and it writes a null marker when a field is null.
            out.writeParcelable(vip, 0);
            out.writeParcelable(tennisVip, 0);
            out.writeParcelable(funVip, 0);
            out.writeParcelable(sportVip, 0);
            out.writeString(loginState);
            out.writeString(phone);
            out.writeString(area_code);
            out.writeString(icon);
            out.writeString(email);
            out.writeString(accountType);
            out.writeParcelable(mUgcInfo, flags);
            out.writeString(privilege_content);
            out.writeString(choose_content);
            out.writeString(accept_notice);
            out.writeString(bind_type);
            out.writeString(birthday);
            out.writeString(level_info);
            out.writeString(self_intro);
            out.writeString(city);
            out.writeString(cover);
            out.writeString(province);
            out.writeString(personal_url);
            out.writeString(gender);
            out.writeString(edu);
            out.writeString(industry);
            out.writeString(signature);
            out.writeString(access_token);
            out.writeString(work);
            out.writeString(real_name);
            out.writeString(presentVipCode);
            out.writeString(presentVipMsg);
            out.writeString(activated);
            out.writeInt(imgtype);
            out.writeInt(ugcLiveRecord);
        }

        /**
         * Starts from Object.clone, which shares every reference, then replaces the four VIP
         * references with their own clones. The steps run in order. For example, if vip is set but
         * tennisVip is null, the NullPointerException reaches the catch after cloned.vip has
         * already been replaced. The returned copy then has its own vip but shares tennisVip,
         * funVip and sportVip with the original. mUgcInfo is shared in every case.
         */
        @Override
        public LoginResponse clone() {
            Object o = null;
            try {
                o = super.clone();
                if (o instanceof LoginResponse) {
                    LoginResponse cloned = (LoginResponse) o;
                    cloned.vip = this.vip.clone();
                    cloned.tennisVip = this.tennisVip.clone();
                    cloned.funVip = this.funVip.clone();
                    // sportVip.clone declares CloneNotSupportedException, which the catch for
                    // Exception covers.
                    cloned.sportVip = this.sportVip.clone();
                    return cloned;
                } else {
                    return this;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 深拷贝失败时退回浅拷贝，连浅拷贝也没有时返回自身
            return o instanceof LoginResponse ? (LoginResponse) o : this;
        }

        /**
         * UserInfo's Parcel constructor reaches this through readParcelable.
         */
        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel in) {
                return new LoginResponse(in);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };
    }

    /**
     * <b>功能</b>：登录枚举项<br>
     */
    public enum USER_STATUS {
        /**
         * 未登陆
         */
        LOGOUT,
        /**
         * 已登陆
         */
        LOGIN,
        /**
         * 主动登出
         */
        LOGOUT_FROMUSER,
        /**
         * 注销登出
         */
        LOGOUT_LOGOUT;
    }


    /**
     * Has the same twelve fields as Vip, but its parcel order puts surplus and autoRenew before
     * channel. writeToParcel and the Parcel constructor must keep that order together.
     */
    public static class TennisVip extends BaseVip implements Parcelable ,Cloneable{

        public static final Creator<TennisVip> CREATOR = new Creator<TennisVip>() {
            @Override
            public TennisVip createFromParcel(Parcel in) {
                return new TennisVip(in);
            }

            @Override
            public TennisVip[] newArray(int size) {
                return new TennisVip[size];
            }
        };


        @Override
        public String toString() {
            return "TennisVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + pay_type + ", name=" + name + ", v_type=" + v_type + ", type=" + type + ", deadline=" + deadline
                    + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(msg);
            out.writeString(level);
            out.writeString(status);
            out.writeString(pay_type);
            out.writeString(name);
            out.writeString(v_type);
            out.writeString(type);
            out.writeString(deadline);
            out.writeString(surplus);
            out.writeString(autoRenew);
            out.writeString(channel);
        }

        /**
         * Matches writeToParcel above field for field, with channel read last.
         */
        protected TennisVip(Parcel in) {
            code = in.readString();
            msg = in.readString();
            level = in.readString();
            status = in.readString();
            pay_type = in.readString();
            name = in.readString();
            v_type = in.readString();
            type = in.readString();
            deadline = in.readString();
            surplus = in.readString();
            autoRenew = in.readString();
            channel= in.readString();
        }

        public TennisVip() {

        }
        /**
         * As with Vip, copying the fields is enough because they are all Strings. The original is
         * returned only if Object.clone throws.
         */
        @Override
        public TennisVip clone() {
            Object o = null;
            try {
                o = super.clone();
                if (o instanceof TennisVip) {
                    TennisVip cloned = (TennisVip) o;
                    return cloned;
                } else {
                    return this;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return this;
            }
        }
    }


    /**
     * Has the same twelve string fields and the same parcel order as TennisVip, with channel
     * written and read last.
     */
    public static class FunVip extends BaseVip implements Parcelable, Cloneable{

        public static final Creator<FunVip> CREATOR = new Creator<FunVip>() {
            @Override
            public FunVip createFromParcel(Parcel in) {
                return new FunVip(in);
            }

            @Override
            public FunVip[] newArray(int size) {
                return new FunVip[size];
            }
        };



        @Override
        public String toString() {
            return "FunVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + pay_type + ", name=" + name + ", v_type=" + v_type + ", type=" + type + ", deadline=" + deadline
                    + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(msg);
            out.writeString(level);
            out.writeString(status);
            out.writeString(pay_type);
            out.writeString(name);
            out.writeString(v_type);
            out.writeString(type);
            out.writeString(deadline);
            out.writeString(surplus);
            out.writeString(autoRenew);
            out.writeString(channel);
        }

        public FunVip() {

        }

        /**
         * The read order must match writeToParcel above, or the strings land in the wrong fields.
         */
        protected FunVip(Parcel in) {
            code = in.readString();
            msg = in.readString();
            level = in.readString();
            status = in.readString();
            pay_type = in.readString();
            name = in.readString();
            v_type = in.readString();
            type = in.readString();
            deadline = in.readString();
            surplus = in.readString();
            autoRenew = in.readString();
            channel = in.readString();
        }


        /**
         * Copying the fields gives an independent copy because every field is a String. The
         * original is returned only when Object.clone throws.
         */
        @Override
        public FunVip clone() {
            Object o = null;
            try {
                o = super.clone();
                if (o instanceof FunVip) {
                    FunVip cloned = (FunVip) o;
                    return cloned;
                } else {
                    return this;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return this;
            }
        }
    }

    /**
     * Uses the same field order as TennisVip and FunVip: surplus and autoRenew before channel.
     */
    public static class SportVip extends BaseVip implements Parcelable, Cloneable{
        public static final Creator<SportVip> CREATOR = new Creator<SportVip>() {
            @Override
            public SportVip createFromParcel(Parcel in) {
                return new SportVip(in);
            }

            @Override
            public SportVip[] newArray(int size) {
                return new SportVip[size];
            }
        };

        @Override
        public String toString() {
            return "SportVip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + pay_type + ", name=" + name + ", v_type=" + v_type + ", type=" + type + ", deadline=" + deadline
                    + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        public SportVip() {

        }

        /**
         * Reads in the order writeToParcel below writes, ending with channel.
         */
        protected SportVip(Parcel in) {
            code = in.readString();
            msg = in.readString();
            level = in.readString();
            status = in.readString();
            pay_type = in.readString();
            name = in.readString();
            v_type = in.readString();
            type = in.readString();
            deadline = in.readString();
            surplus = in.readString();
            autoRenew = in.readString();
            channel = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(code);
            out.writeString(msg);
            out.writeString(level);
            out.writeString(status);
            out.writeString(pay_type);
            out.writeString(name);
            out.writeString(v_type);
            out.writeString(type);
            out.writeString(deadline);
            out.writeString(surplus);
            out.writeString(autoRenew);
            out.writeString(channel);
        }

        /**
         * Unlike the other VIP clones, this one is protected and declares
         * CloneNotSupportedException. It still catches that exception itself and returns the
         * original. Callers such as LoginResponse.clone must still handle the declared exception.
         */
        @Override
        protected SportVip clone() throws CloneNotSupportedException {
            Object o = null;
            try {
                o = super.clone();
                if (o instanceof SportVip) {
                    SportVip cloned = (SportVip) o;
                    return cloned;
                } else {
                    return this;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return this;
            }
        }
    }

    /**
     * Copies the fields with Object.clone, then gives the copy its own LoginResponse through
     * LoginResponse.clone. The bind map stays shared, so an entry put into one copy's mBindMap
     * shows in the other. With no login response, the clone call on null throws inside the try.
     * The shallow copy from Object.clone is then returned with the same null response.
     */
    @Override
    public UserInfo clone() {
        Object o = null;
        try {
            o = super.clone();
            if (o instanceof UserInfo) {
                UserInfo cloned = (UserInfo) o;
                cloned.setLoginResponse(getLoginResponse().clone());
                return cloned;
            } else {
                return this;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 深拷贝失败时退回浅拷贝，连浅拷贝也没有时返回自身
        return o instanceof UserInfo ? (UserInfo) o : this;
    }
}
