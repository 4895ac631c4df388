// Stand-in for OkGo's FileCallback (OkGo is not served by any registry): saves the reply body to
// destFileDir/destFileName and reports the download progress.
package callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.Progress;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import util.FileNameUtil;

public abstract class FileCallback extends AbstractCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 150;

    private final String destFileDir;
    private final String destFileName;

    /**
     * A null name is taken from the reply's Content-Disposition or the URL.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    @Override
    public abstract void onSuccess(File file, Call call, Response response);

    /**
     * progress is a percentage, exactly 100 when the last byte is written; totalSize is 0 when
     * the server sends no length.
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public void onProgress(Progress progress) {
        downloadProgress(progress.getCurrentSize(), progress.getTotalSize(),
                progress.getFraction() * 100f, progress.getSpeed());
    }

    @Override
    public boolean isFileDownload() {
        return true;
    }

    /**
     * Writes to a ".tmp" file beside the target and renames it when complete, so a broken
     * download never leaves a partial file under the target name.
     */
    @Override
    public File convertResponse(Response response) throws Exception {
        String url = response.request().url().toString();
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            name = FileNameUtil.getFileName(response.header("Content-Disposition"), url);
        }
        File dir = new File(destFileDir != null ? destFileDir : ".");
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty reply for " + url);
        }
        Handler delivery = OkGo.getInstance().getDelivery();
        long total = Math.max(body.contentLength(), 0);
        long current = 0;
        long lastTime = System.currentTimeMillis();
        long lastSize = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                    long speed = (current - lastSize) * 1000 / Math.max(now - lastTime, 1);
                    postProgress(delivery, new Progress(url, current, total, speed));
                    lastTime = now;
                    lastSize = current;
                }
            }
        } finally {
            response.close();
        }
        if (total > 0 && current < total) {
            temp.delete();
            throw new IOException("download of " + url + " ended at " + current + "/" + total);
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
        long elapsed = Math.max(System.currentTimeMillis() - lastTime, 1);
        postProgress(delivery, new Progress(url, current, total > 0 ? total : current,
                (current - lastSize) * 1000 / elapsed));
        return target;
    }

    private void postProgress(Handler delivery, Progress progress) {
        delivery.post(() -> onProgress(progress));
    }
}
