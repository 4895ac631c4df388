// Part of the OkServer stand-in (OkServer is not served by any registry): hears about one
// download; every call comes on the Android main thread.
package download;

import com.lzy.okserver.download.DownloadInfo;

public interface DownloadListener {

    void onProgress(DownloadInfo info);

    void onFinish(DownloadInfo info);

    void onError(DownloadInfo info, String message, Exception cause);
}
