/*
 * Loads the category store list page by page and feeds it to a store view. Cached and network
 * results both go through handleSuccess, which stores the page in a StoreHolder and then reports
 * the holder's content to the view. Errors report the holder's current data together with a
 * response description. Clearing the view in unregisterEventBus stops all later view updates, so
 * callbacks that arrive after that only update the holder.
 */
package presenter;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.store.models.StoreHolder;
import com.jallenia.douqu.store.models.StoreModel;
import com.jallenia.douqu.store.views.BannerPagerAdapter;

import api.endpoints.HttpRequestUtils;
import mvp.StoreContract;
import app.listadapter.MultiTypeAdapter;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 分类商店
 */
public class CategoryStorePresenter implements StoreContract.StorePresenter<CategoryModel> {

    private StoreContract.StoreView<StoreModel> view;

    private StoreContract.DataSource<StoreModel> dataSource;

    public CategoryStorePresenter(StoreContract.StoreView<StoreModel> view) {
        this.view = view;
        dataSource = new StoreHolder();
    }

    @Override
    public void registerEventBus() {
    }

    @Override
    public void loadData(int page, TabViewPagerHelper.ICategory first, TabViewPagerHelper.ICategory second) {
        // Once the view has been cleared, no request is made.
        if (view == null) {
            return;
        }

        HttpRequestUtils.getStoreList(view, page, new JsonCallback<LzyResponse<StoreModel>>() {
            @Override
            public void onCacheSuccess(LzyResponse<StoreModel> data, Call response) {
                // Both success hooks go through handleSuccess, so the holder and the view
                // update the same way whichever fires.
                super.onCacheSuccess(data, response);

                handleSuccess(data.getData(), page);
            }

            @Override
            public void onError(LzyResponse<StoreModel> data, Call call, Response response, Exception e) {
                if (view != null) {
                    // Sends the data already held rather than the failed response, so the view
                    // still receives the earlier pages.
                    view.onLoadError(dataSource.getData(), HttpRequestUtils.getResponseDesc(data), e);
                }
            }

            @Override
            public void onSuccess(LzyResponse<StoreModel> data, Call call, Response response) {
                handleSuccess(data.getData(), page);
            }
        });
    }

    private void handleSuccess(StoreModel data, int page) {
        // Store first, then notify: the view is given the holder's content after setData, not the
        // raw page.
        dataSource.setData(data, page);

        if (view != null) {
            view.onDataLoaded(dataSource.getData(), false);
        }
    }

    @Override
    public void unregisterEventBus() {
        view = null;
    }

    @Override
    public boolean hasMore() {
        // More pages are reported for as long as the holder says it has data.
        return dataSource.hasData();
    }

    @Override
    public MultiTypeAdapter<CategoryModel> createAdapter() {
        return null;
    }

    @Override
    public BannerPagerAdapter createBannerAdapter() {
        // The view is null after unregisterEventBus, so call this only while the screen is
        // attached and after data has loaded.
        return new BannerPagerAdapter(view.getContext(), dataSource.getData().getBannerList());
    }
}
