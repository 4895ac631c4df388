/*
 * Loads one voice package's detail into a VoicePackageDetailHolder and drives rewarding its
 * author. reward, getRewardUsers and getPackageDetail all read the held model, so they reflect the
 * last detail loaded. reward copies the author's id and the package's uniId into a reused operator
 * model and hands it to RewardController together with the caller's RewardCallback.
 */
package presenter;

import android.app.Activity;

import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.RewardController;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.store.models.VoicePackageDetailHolder;
import com.jallenia.douqu.store.models.VoicePackageDetailModel;

import java.util.List;

import api.endpoints.HttpRequestUtils;
import mvp.StoreContract;

import okhttp3.Response;
import okhttp3.Call;

public class VoicePackageDetailPresenter {

    private RewardController rewardController = new RewardController();
    private UnificationOperatorModel rewardModel = new UnificationOperatorModel();

    private StoreContract.StoreView<VoicePackageDetailModel> view;
    private StoreContract.RewardCallback rewardCallback;
    private StoreContract.DataSource<VoicePackageDetailModel> dataSource;

    public VoicePackageDetailPresenter(StoreContract.StoreView<VoicePackageDetailModel> view, StoreContract.RewardCallback rewardCallback) {
        this.view = view;
        this.rewardCallback = rewardCallback;

        dataSource = new VoicePackageDetailHolder();
    }

    public void loadDetail(String packageNo) {
        HttpRequestUtils.getVoicePackageDetail(view.getContext(), packageNo, new JsonCallback<LzyResponse<VoicePackageDetailModel>>() {
            @Override
            public void onError(LzyResponse<VoicePackageDetailModel> data, Call call, Response response, Exception e) {
                // Code 50001 closes the screen, and the cast requires the view's context to be an
                // Activity; the toast is shown for every error, after any finish.
                if (data.getCode() == 50001) {
                    ((Activity) view.getContext()).finish();
                }

                ToastUtil.show(HttpRequestUtils.getResponseDesc(data));
            }

            @Override
            public void onCacheSuccess(LzyResponse<VoicePackageDetailModel> data, Call response) {
                super.onCacheSuccess(data, response);

                // The page is fixed at 0 because a detail is a single record, and the view gets
                // the response model directly.
                dataSource.setData(data.getData(), 0);
                view.onDataLoaded(data.getData(), false);
            }

            @Override
            public void onSuccess(LzyResponse<VoicePackageDetailModel> data, Call call, Response response) {
                dataSource.setData(data.getData(), 0);
                view.onDataLoaded(data.getData(), false);
            }
        });
    }

    /**
     * 打赏
     */
    public void reward() {
        // With no author there is no one to reward, so no request is sent.
        if (dataSource.getData().getAuthor() == null) {
            return;
        }

        rewardModel.setRewardAcct(dataSource.getData().getAuthor().getId());
        rewardModel.setUniId(dataSource.getData().getUniId());
        // The same rewardModel instance is reused across calls, and each call overwrites both
        // fields before the request goes out.
        rewardController.requestReward(view.getContext(), null, rewardModel, rewardCallback);
    }

    public List<User> getRewardUsers() {
        return dataSource.getData().getRewardUsers();
    }

    public VoicePackageDetailModel getPackageDetail() {
        return dataSource.getData();
    }
}
