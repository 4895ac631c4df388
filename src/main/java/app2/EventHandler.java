/*
 * EventBus subscriber singleton that reacts on the main thread to app-wide events. It installs a
 * finished APK, clears the login after an offline notice, and updates the launcher badge from the
 * red-point count. It also completes login events and relays them across processes, and requests a
 * media scan for finished media downloads. Creating the instance registers it with the default bus
 * and unregister removes it, so events posted before init reach no handler here.
 */
package app2;

import android.content.Intent;
import android.net.Uri;

import com.zallarix.ccplayer.servicemodules.RedPoint;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogin;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.NoticeEB;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.me.activities.AlertActivity;
import com.zallarix.ccplayer.servicemodules.multiprocess.ProcessManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.lzy.okserver.download.DownloadInfo;

import app.model.holder.BadgeState;
import app.model.holder.CodeLabel;
import app.model.holder.StringArrayHolder;
import install.ApkInstaller;
import app.config.AppSettings;

import java.io.File;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventHandler {

    private final static String TAG = "f";
    private static EventHandler instance;

    private EventHandler() {
        EventBus.getDefault().register(this);
    }

    protected static void init() {
        if (instance == null) {
            synchronized (EventHandler.class) {
                if (instance == null) {
                    instance = new EventHandler();
                }
            }
        }
    }

    public static EventHandler getInstance() {
        init();
        return instance;
    }

    void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(StringArrayHolder eb) {
        // The APK path is the second value. An array with fewer than two entries throws
        // ArrayIndexOutOfBoundsException.
        final String path = eb.getValues()[1];
        ApkInstaller.install(AppContext.getInstance().getApplication(), new File(path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEB eb) {
        final String message = eb.getValue();
        // Requires a held account. The same Account object stays in place, but it loses its token
        // and id, and the stored "token" setting is emptied.
        Account account = AppContext.getInstance().getAccount();
        account.setToken(null);
        account.setId("");
        AppSettings.setString("token", "");
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo("AppContext", "other_login " + ResourceUtil.getDebugInfo());
        }
        AlertActivity.start(AppContext.getInstance().getApplication(), "下线通知", message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPointChanged(BadgeState eb) {
        if (eb == null) {
            return;
        }
        // The event's content is not used; the badge count comes from
        // RedPoint.getAllRedPointCount.
        ShortcutBadger.applyCount(AppContext.getInstance().getApplication(), RedPoint.getAllRedPointCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileReady(CodeLabel codeLabel) {
        if (codeLabel != null) {
            // The label is taken as the APK file path.
            ApkInstaller.install(AppContext.getInstance().getApplication(), new File(codeLabel.label));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EBLogin eb) {
        // An unsuccessful TYPE_LOGIN event is completed here. The download folder is re-pointed to
        // the current user, the event is filled with the current account and marked successful,
        // and it is sent on through ProcessManager. A successful event of any type instead stores
        // its account. Any other event is ignored.
        if (eb.getType() == EBLogin.TYPE_LOGIN && !eb.isSuccess()) {
            AppContext.getInstance().setupDownloader();
            eb.setAccount(AppContext.getInstance().getAccount());
            eb.setSuccess(true);
            ProcessManager.getInstance().sendEvent(eb);
        } else {
            if (eb.isSuccess()) {
                AppContext.getInstance().setAccount(eb.getAccount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadComplete(DownloadInfo downloadInfo) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(EventHandler.class.getSimpleName(), "onEventMainThread DownloadFileUIHandler " + downloadInfo.toString());
        }
        // Only TYPE_MEDIA downloads trigger a media scan of the target file.
        if (downloadInfo.getDownloadType() != DownloadInfo.TYPE_MEDIA) {
            return;
        }
        AppContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + downloadInfo.getTargetPath())));
    }
}
