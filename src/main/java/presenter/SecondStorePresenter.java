/*
 * Loads second-level store pages of voice packages for two chosen categories and keeps their
 * download status consistent with the quick-select set. Each request sends the order key taken
 * from the currently held model. Results pass through handleSuccess, which resets finished
 * packages that are missing from quick-select, stores the page in a SecondStoreHolder and tells
 * the view whether to keep paging. onPackageUpdate and onPackageDelete patch the held list in
 * place and notify the view. After unregisterEventBus clears the view, only the holder is updated.
 */
package presenter;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.util.AppLogger;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.store.models.SecondStoreHolder;
import com.jallenia.douqu.store.models.SecondStoreModel;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.BannerPagerAdapter;
import com.jallenia.douqu.store.views.VoicePackageAdapter;
import com.jallenia.douqu.MatchManager;

import java.util.List;

import api.endpoints.HttpRequestUtils;
import event.PackageDeleteEvent;
import event.PackageUpdateEvent;
import mvp.StoreContract;
import app.listadapter.MultiTypeAdapter;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 二级分类
 */

public class SecondStorePresenter implements StoreContract.StorePresenter<VoicePackageModel> {

    private StoreContract.StoreView<SecondStoreModel> view;
    private StoreContract.DataSource<SecondStoreModel> dataSource;

    public SecondStorePresenter(StoreContract.StoreView<SecondStoreModel> view) {
        this.view = view;

        dataSource = new SecondStoreHolder();
    }


    @Override
    public void loadData(int page, TabViewPagerHelper.ICategory classify1, TabViewPagerHelper.ICategory classify2) {
        // Reads the order key from the held model, so the holder must return a model before the
        // first load; the key from the last response selects the next page.
        HttpRequestUtils.getSecondStoreList(view, page, dataSource.getData().getOrderKey(),
                classify1, classify2, new JsonCallback<LzyResponse<SecondStoreModel>>() {
                    @Override
                    public void onCacheSuccess(LzyResponse<SecondStoreModel> data, Call response) {
                        // Both success hooks go through handleSuccess, so the holder and the
                        // view update the same way whichever fires.
                        super.onCacheSuccess(data, response);

                        handleSuccess(data.getData(), page);
                    }

                    @Override
                    public void onError(LzyResponse<SecondStoreModel> data, Call call, Response response, Exception e) {
                        // An error that arrives after unregisterEventBus is dropped.
                        if (view == null) {
                            return;
                        }

                        // When the response is null, the view receives a null model instead of the
                        // call failing.
                        view.onLoadError(data == null ? null : data.getData(), HttpRequestUtils.getResponseDesc(data), e);
                    }

                    @Override
                    public void onSuccess(LzyResponse<SecondStoreModel> data, Call call, Response response) {
                        handleSuccess(data.getData(), page);
                    }
                });
    }

    private void handleSuccess(SecondStoreModel data, int page) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("StoreVoicePresenter", "handleSuccess " + this);
        }

        // The reset runs only when a quick voice is set; otherwise every package keeps the status
        // the server sent.
        if(MatchManager.getInstance().getQuickVoice() != null) {
            List<VoicePackageModel> packages = data.getData();
            // Example: a package marked finished that is not in the quick-select set is shown as
            // not downloaded, while a finished package that is in the set keeps its status.
            for(int i = 0; i < packages.size(); i ++) {
                VoicePackageModel temp = packages.get(i);
                //该语音包不在快选包中, reset状态
                if(!MatchManager.getInstance().containsVoicePackage(temp) &&
                        temp.isFinished()) {
                    // This is the same status that onPackageDelete writes.
                    temp.setStatus(VoicePackageModel.DOWNLOAD_NORMAL);
                }
            }
        }

        // The page is stored after the reset, so the held list carries the corrected statuses.
        dataSource.setData(data, page);

        if (view == null) {
            return;
        }

        // 只要有orderKey就要分页
        view.onDataLoaded(dataSource.getData(), TextUtils.isEmpty(data.getOrderKey()) ? false : true);
    }

    @Override
    public boolean hasMore() {
        return dataSource.hasData();
    }

    @Override
    public MultiTypeAdapter<VoicePackageModel> createAdapter() {
        // Needs a live view and a loaded model, because the adapter is built from the holder's
        // current package list.
        return new VoicePackageAdapter(view.getContext(), dataSource.getData().getData(), "store");
    }

    @Override
    public BannerPagerAdapter createBannerAdapter() {
        return null;
    }

    @Override
    public void registerEventBus() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("StoreVoicePresenter", "registerEventBus() " + this);
        }
    }

    @Override
    public void unregisterEventBus() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("StoreVoicePresenter", "unregisterEventBus() " + this);
        }

        // With the view dropped, later load callbacks and package events update only the holder.
        view = null;
    }

    public void onPackageUpdate(PackageUpdateEvent event) {
        if (event == null) {
            return;
        }

        VoicePackageModel updated = event.getVoicePackage();

        List<VoicePackageModel> data = dataSource.getData().getData();
        for (int i = 0; i < data.size(); i++) {
            VoicePackageModel voicePackage = data.get(i);
            // Matches by package number with a null-safe comparison, then updates only the first
            // match and stops the loop.
            if (TextUtils.equals(updated.getNo(), voicePackage.getNo())) {
                // Only the status is copied; the held entry's other fields stay as they were
                // loaded.
                voicePackage.setStatus(updated.getStatus());

                if (view != null) {
                    view.onPackageUpdated(voicePackage);
                }
                break;
            }
        }
    }

    public void onPackageDelete(PackageDeleteEvent event) {
        if (event == null) {
            return;
        }

        VoicePackageModel deleted = event.getVoicePackage();

        List<VoicePackageModel> data = dataSource.getData().getData();
        for (int i = 0; i < data.size(); i++) {
            VoicePackageModel voicePackage = data.get(i);
            if (TextUtils.equals(deleted.getNo(), voicePackage.getNo())) {
                // Writes the same status that handleSuccess gives to finished packages missing
                // from quick-select.
                voicePackage.setStatus(VoicePackageModel.DOWNLOAD_NORMAL);

                if (view != null) {
                    // Unlike onPackageUpdated, this callback passes the view no package.
                    view.onPackageCleared();
                }
                break;
            }
        }
    }
}
