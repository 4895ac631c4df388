/*
 * Groups three single-method callbacks: supply an Android Handler, receive a Content item, and
 * receive integer progress.
 */
package com.jallenia.douqu.session;

import android.os.Handler;

import com.jallenia.douqu.dao.Content;

public interface ContentCallbacks {
    interface HandlerProvider {
        Handler getHandler();
    }

    interface ContentListener {
        void onContent(Content content);
    }

    interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
