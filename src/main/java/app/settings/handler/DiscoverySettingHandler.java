/*
 * Applies the discovery switch: the selected value is stored in the AppContext state, drives the
 * activity's extra resume or pause hooks, and is saved as the shake dialog flag.
 */
package app.settings.handler;

import android.content.Context;

import app2.AppContext;
import app.config.AppSettings;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

/**
 * <h2>发现界面的设置处理器</h2>
 */
public class DiscoverySettingHandler implements ISettingClickHandler {

    public static void applyDiscoverySetting(Context context, AppDynamicConfig.DiscoveryItem selectedItem) {
        BaseActivity self = (BaseActivity) context;
        AppContext.getInstance().setState(selectedItem.getIsSelected());

        // A null context casts to null, and then only the stored state and the flag change.
        if(self != null) {
            // Only the value 1 counts as on; any other value takes the pause path.
            if(selectedItem.getIsSelected() == 1){
                self.onResumeExtra();
            }
            else{
                self.onPauseExtra();
            }
        }

        AppSettings.setShakeDialogFlag(selectedItem.getIsSelected());
    }

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingItem item) {
        applyDiscoverySetting(context, item);
    }
}
