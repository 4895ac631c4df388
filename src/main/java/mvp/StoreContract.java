/*
 * MVP contract for the voice store screens: a presenter loads pages into a DataSource and reports
 * them to a StoreView, which also hears about package status changes, while RewardCallback
 * receives the result of a reward.
 */
package mvp;

import android.content.Context;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.BannerPagerAdapter;

import app.listadapter.MultiTypeAdapter;

public interface StoreContract {

    interface StoreView<T>{
        /**
         * The category and detail presenters always pass false as finished; the second-level
         * presenter passes true when the response carries an order key.
         */
        void onDataLoaded(T data, boolean finished);

        void onLoadError(T data, String error, Exception e);

        Context getContext();

        void onPackageUpdated(VoicePackageModel voicePackage);

        void onPackageCleared();
    }

    interface DataSource<T>{
        /**
         * The detail presenter always passes page 0.
         */
        void setData(T data, int page);

        T getData();

        boolean hasData();
    }

    interface StorePresenter<T>{

        void registerEventBus();

        void loadData(int page, TabViewPagerHelper.ICategory first, TabViewPagerHelper.ICategory second);

        void unregisterEventBus();

        boolean hasMore();

        MultiTypeAdapter<T> createAdapter();

        BannerPagerAdapter createBannerAdapter();

    }

    interface RewardCallback{
        void onRewardSuccess(UnificationOperatorModel rewardModel);
    }
}
