/*
 * Final outcome of one send; a failure index of -1 means no item is at fault.
 */
package com.zallarix.util.sendsystem;

import java.util.List;

public interface SendCallback<T> {
    void onSendSucceeded(T target, List<UploadImageItem> items, String result, String desc);
    void onSendFailed(int index, T target, String msg);
}
