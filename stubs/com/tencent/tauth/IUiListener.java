// Stand-in for the QQ SDK, which no registry serves: the result listener of sign-in and share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
