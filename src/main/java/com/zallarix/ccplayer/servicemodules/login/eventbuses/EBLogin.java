/*
 * Carries login results between processes as a Parcelable event built on BaseEB. create fills in
 * the event code, the Intent, an optional Account and the login type. success and resultCode stay
 * false and 0 unless their public setters are called. writeToParcel and the Parcel constructor
 * move the fields in the same order after the BaseEB fields, and CREATOR rebuilds the event on the
 * receiving side. The EVENT_CODE constants are numbered by nextId when the class loads.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.multiprocess.BaseEB;

/**
 * 登录 EB
 */
public class EBLogin extends BaseEB {

    /**
     * A boxed Byte; setType unboxes it, so getType returns the int 1 for every event made by
     * create.
     */
    public static final Byte TYPE_LOGIN = 1;
    public static final Parcelable.Creator<EBLogin> CREATOR = new Parcelable.Creator<EBLogin>() {

        @Override
        public EBLogin[] newArray(int size) {
            return new EBLogin[size];
        }

        @Override
        public EBLogin createFromParcel(Parcel source) {
            return new EBLogin(source);
        }
    };
    /**
     * Declared before the codes, so nextId counts up from 0 and the codes get 1 to 40 in
     * declaration order.
     */
    private static int sCounter = 0;
    /**
     * The numbers depend only on textual order. Inserting a constant above another shifts every
     * later value by one, so sender and receiver must agree on the same ordering.
     */
    public final static int EVENT_CODE_1 = nextId();
    public final static int EVENT_CODE_2 = nextId();
    public final static int EVENT_CODE_3 = nextId();
    public final static int EVENT_CODE_4 = nextId();
    public final static int EVENT_CODE_5 = nextId();
    public final static int EVENT_CODE_6 = nextId();
    public final static int EVENT_CODE_7 = nextId();
    public final static int EVENT_CODE_8 = nextId();
    public final static int EVENT_CODE_9 = nextId();
    public final static int EVENT_CODE_10 = nextId();
    public final static int EVENT_CODE_11 = nextId();
    public final static int EVENT_CODE_12 = nextId();
    public final static int EVENT_CODE_13 = nextId();
    public final static int EVENT_CODE_14 = nextId();
    public final static int EVENT_CODE_15 = nextId();
    public final static int EVENT_CODE_16 = nextId();
    public final static int EVENT_CODE_17 = nextId();
    public final static int EVENT_CODE_18 = nextId();
    public final static int EVENT_CODE_19 = nextId();
    public final static int EVENT_CODE_20 = nextId();
    public final static int EVENT_CODE_21 = nextId();
    public final static int EVENT_CODE_22 = nextId();
    public final static int EVENT_CODE_23 = nextId();
    public final static int EVENT_CODE_24 = nextId();
    public final static int EVENT_CODE_25 = nextId();
    public final static int EVENT_CODE_26 = nextId();
    public final static int EVENT_CODE_27 = nextId();
    public final static int EVENT_CODE_28 = nextId();
    public final static int EVENT_CODE_29 = nextId();
    public final static int EVENT_CODE_30 = nextId();
    public final static int EVENT_CODE_31 = nextId();
    public final static int EVENT_CODE_32 = nextId();
    public final static int EVENT_CODE_33 = nextId();
    public final static int EVENT_CODE_34 = nextId();
    public final static int EVENT_CODE_35 = nextId();
    public final static int EVENT_CODE_36 = nextId();
    public final static int EVENT_CODE_37 = nextId();
    public final static int EVENT_CODE_38 = nextId();
    public final static int EVENT_CODE_39 = nextId();
    public final static int EVENT_CODE_40 = nextId();

    private int type;
    private int code;
    private Intent intent;
    private int resultCode;
    private boolean success;// 是否登录成功
    private Account account;

    public EBLogin() {
        // Only this constructor sets processName; events read from a Parcel get their base fields
        // from BaseEB's Parcel constructor.
        processName = "h5";
    }

    protected EBLogin(Parcel in) {
        // Reads must follow writeToParcel exactly: base fields, type, code, intent, resultCode,
        // success as one byte, then account. A change to either side must be mirrored on the
        // other.
        super(in);
        this.type = in.readInt();
        this.code = in.readInt();
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.resultCode = in.readInt();
        this.success = in.readByte() != 0;
        // The cast is checked at runtime; a null account is written as null and reads back as
        // null.
        this.account = (Account) in.readSerializable();
    }

    public static EBLogin create(int code, Intent intent) {
        // Same as the three-argument form with no account.
        return create(code, intent, null);
    }

    public static EBLogin create(int code, Intent intent, Account account) {
        EBLogin eventBus = new EBLogin();
        eventBus.setCode(code);
        eventBus.setIntent(intent);
        eventBus.account = account;
        eventBus.setType(TYPE_LOGIN);

        return eventBus;
    }

    private static int nextId() {
        // Pre-increment, so the first call returns 1, not 0.
        return ++sCounter;

    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public Intent getIntent() {
        return intent;
    }

    private void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.code);
        dest.writeParcelable(this.intent, flags);
        dest.writeInt(this.resultCode);
        // success is stored as the byte 1 or 0, and readByte != 0 turns it back into a boolean.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Account goes through Java serialization, so it and its fields must be Serializable or
        // the write fails.
        dest.writeSerializable(this.account);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
