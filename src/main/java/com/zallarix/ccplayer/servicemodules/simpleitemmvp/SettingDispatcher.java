/*
 * Dispatches a tapped setting item to a handler chosen by the item's type string, passing along
 * the context and view captured at construction. Handlers come from a map that register fills. A
 * type with no entry goes to one ConfigItemAction, which is created the first time it is needed
 * and then reused.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import app.settings.handler.ConfigItemAction;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;

public class SettingDispatcher implements ISettingDispatcher {
    private Context context;
    private ISettingView view;
    private final ArrayMap<String, ISettingClickHandler> handlers = new ArrayMap<>();
    private ISettingClickHandler fallbackHandler;

    public SettingDispatcher(Context context, ISettingView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A later registration under the same key replaces the earlier handler.
     */
    public void register(String key, ISettingClickHandler handler) {
        handlers.put(key, handler);
    }

    @Override
    public void dispatch(CommonSettingAdapter.CommonSettingItem item) {
        String type = item.getType();
        ISettingClickHandler handler = handlers.get(type);
        // 未注册的类型交给默认处理
        if (handler == null) {
            if (fallbackHandler == null) {
                fallbackHandler = new ConfigItemAction();
            }
            handler = fallbackHandler;
        }
        handler.handleClick(context, view, item);
    }
}
