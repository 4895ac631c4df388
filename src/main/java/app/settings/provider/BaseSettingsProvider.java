/*
 * Shared base for the settings providers: each subclass fills the single list returned by getItems
 * in its prepare, and toModelList hands out a shallow copy of that list typed as IBase.IModel.
 */
package app.settings.provider;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.jallenia.douqu.base.IBase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSettingsProvider implements ISettingProvider {

    private List<CommonSettingAdapter.CommonSettingItem> items = new ArrayList<>();

    @Override
    public List<CommonSettingAdapter.CommonSettingItem> getItems() {
        return items;
    }

    public List<IBase.IModel> toModelList() {
        return new ArrayList<>(items);
    }
}
