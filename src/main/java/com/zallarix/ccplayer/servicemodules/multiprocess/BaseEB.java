/*
 * Base Parcelable event sent between processes through MessengerService, which routes it by
 * processName (main by default) to the messengers registered for that process. The register and
 * unregister codes live here so that both sides use the same values.
 */
package com.zallarix.ccplayer.servicemodules.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEB implements Parcelable {

    static final int MSG_REGISTER = 1000;

    static final int MSG_UNREGISTER = 2000;

    protected String processName = MessengerService.PROCESS_MAIN;

    public BaseEB() {

    }

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    protected BaseEB(Parcel in) {
        this.processName = in.readString();
    }

    String getProcessName() {
        return processName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
    }

    public static final Creator<BaseEB> CREATOR = new Creator<BaseEB>() {

        @Override
        public BaseEB createFromParcel(Parcel in) {
            return new BaseEB(in);
        }

        @Override
        public BaseEB[] newArray(int size) {
            return new BaseEB[size];
        }
    };
}
