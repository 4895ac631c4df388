/*
 * Parcelable logout event on BaseEB that carries whether local data should be cleared and whether
 * the user was kicked out. Outside this class, create is the only way to build one, since the
 * no-argument constructor is private. kickedOut starts false and must be set afterwards.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallarix.ccplayer.servicemodules.multiprocess.BaseEB;

public class EBLogout extends BaseEB {

    public static final Parcelable.Creator<EBLogout> CREATOR = new Parcelable.Creator<EBLogout>() {

        @Override
        public EBLogout[] newArray(int size) {
            return new EBLogout[size];
        }

        @Override
        public EBLogout createFromParcel(Parcel source) {
            return new EBLogout(source);
        }

    };
    private boolean clearData;
    private boolean kickedOut;

    private EBLogout() {
        processName = "h5";
    }

    protected EBLogout(Parcel in) {
        super(in);
        // Same order as writeToParcel: base fields, then clearData, then kickedOut, each as one
        // byte.
        this.clearData = in.readByte() != 0;
        this.kickedOut = in.readByte() != 0;
    }

    public static EBLogout create(boolean clearData) {
        EBLogout eventBus = new EBLogout();
        eventBus.clearData = clearData;
        return eventBus;
    }

    public boolean getClearData() {
        return clearData;
    }

    public boolean isKickedOut() {
        return kickedOut;
    }

    public void setKickedOut(boolean kickedOut) {
        this.kickedOut = kickedOut;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.clearData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.kickedOut ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
