/*
 * Pairs a download-type code, checked by DownloadInfo.DownloadType, with the label shown for it;
 * of() builds one in a single call.
 */
package app.model.holder;

import com.lzy.okserver.download.DownloadInfo;

/**
 * 代码和标签
 *
 */

public class CodeLabel {

    /**
     * 执行下载任务的code
     */
    @DownloadInfo.DownloadType
    public int code;
    /**
     * 显示的标签
     */
    public String label;

    public static CodeLabel of(@DownloadInfo.DownloadType int code, String label) {
        CodeLabel cl = new CodeLabel();
        cl.code = code;
        cl.label = label;
        return cl;
    }
}
