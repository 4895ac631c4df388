/*
 * Settings-item click handler that does no work itself; each click is passed, with its context,
 * view and item, to LinkRouter.onSettingItemClick.
 */
package app.settings.handler;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;

/**
 * 后台配置，跳转动作
 */
public class ConfigItemAction implements ISettingClickHandler {

    @Override
    public void handleClick(Context context, ISettingView view, CommonSettingAdapter.CommonSettingItem item) {
        LinkRouter.onSettingItemClick(context, view, item);
    }
}
