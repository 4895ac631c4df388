/*
 * Drives the reward and favor actions on a square item. requestReward fetches reward options and
 * shows them in a dialog. sendGift posts a reward or favor, then updates the item model, its
 * footer views, an optional callback and an EventBus OperatorEvent. The context passed in is cast
 * to DialogHelper for attaching, confirming, hiding and dismissing dialogs, so it must implement
 * that interface. The RewardDialog is created on the first successful request and reused by later
 * requests from the same controller.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.square.models.GiftItemModel;
import com.jallenia.douqu.square.models.RewardModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.views.RewardDialog;
import com.jallenia.douqu.wallet.WalletActivity;
import com.jallenia.douqu.web.WebActivity;

import api.endpoints.ApiUrls;
import api.endpoints.HttpRequestUtils;
import app.core.AppContext;
import mvp.StoreContract;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.itemview.ViewHelper;
import imagekey.ImageKeyUtil;

import java.util.HashMap;

public class RewardController {

    /**
     * Created on the first successful reward request and dismissed once a reward posts
     * successfully.
     */
    private RewardDialog rewardDialog;

    public void reward(@NonNull Context context, @Nullable ViewHelper viewHelper, @NonNull UnificationOperatorModel data) {
        requestReward(context, viewHelper, data, null);
    }

    /**
     * Sends a GET with the item's uniId and creator account. Only a successful response opens the
     * dialog, and picking a gift in it leads on to sendGift with the reward action and the same
     * callback.
     */
    public void requestReward(@NonNull final Context context, @Nullable final ViewHelper viewHelper, @NonNull final UnificationOperatorModel data, @Nullable StoreContract.RewardCallback callback) {
        LinkModel link = new LinkModel<>();
        link.setApi(ApiUrls.getOperateRewardUrl());
        link.setApiMethod("get");
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uniId", data.getUniId());
        params.put("rewardAcct", data.getCreatorAcct());
        link.setParams(params);
        HttpRequestUtils.requestReward(context, link, new JsonCallback<LzyResponse<RewardModel>>() {
            @Override
            public void onError(LzyResponse<RewardModel> response, Call call, Response response2, Exception e) {
                // On failure the server's description is shown and no dialog is created.
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
            }

            @Override
            public void onSuccess(LzyResponse<RewardModel> response, Call call, Response response2) {
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(context);
                }
                RewardModel rewardModel = response.getData();
                // setData runs on every success, so a reused dialog gets fresh data and a listener
                // bound to this request's item.
                rewardDialog.setData(rewardModel, new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onReward(GiftItemModel gift) {
                        // Confirming with no gift selected asks the user to pick one instead of
                        // sending.
                        if (gift == null) {
                            ToastUtil.showToastMessage(ResourceUtil.getText(R.string.msg_select_gift));
                            return;
                        }
                        sendGift(context, viewHelper, data, "reward", gift, callback);
                    }

                    @Override
                    public void onRecharge() {
                        ((DialogHelper) context).dismiss();
                        // The wallet screen opens after the dialog helper has been told to
                        // dismiss.
                        WalletActivity.launch(context, WalletActivity.class);
                    }

                    @Override
                    public void onConchDescClick() {
                        WebActivity.start(context, ApiUrls.getCoinRulesUrl());
                    }
                });
                // The dialog is attached to the helper before it is shown.
                DialogHelper dialogHelper = (DialogHelper) context;
                dialogHelper.attachDialog(rewardDialog);
                dialogHelper.showCurrentDialog();
            }
        });
    }

    public void sendGift(Context context, @Nullable ViewHelper viewHelper, @NonNull UnificationOperatorModel data, @NonNull String action, @Nullable GiftItemModel gift) {
        sendGift(context, viewHelper, data, action, gift, null);
    }

    /**
     * Builds a POST for the reward or favor action. A gift, when given, adds its price as count,
     * its coin type and the creator account.
     */
    public void sendGift(Context context, @Nullable ViewHelper viewHelper, @NonNull UnificationOperatorModel data, @NonNull String action, @Nullable GiftItemModel gift, @Nullable StoreContract.RewardCallback callback) {
        LinkModel link = new LinkModel<>();
        switch (action) {
            // A reward first calls confirm on the dialog helper, before the request is made.
            case "reward":
                ((DialogHelper) context).confirm();
                link.setApi(ApiUrls.getOperateRewardUrl());
                link.setApiMethod("post");
                break;
            case "favor":
                // A favor on an item whose isMe flag is already set returns without any request.
                if (data.isMe()) {
                    return;
                }
                link.setApi(ApiUrls.getFavorUrl());
                link.setApiMethod("post");
                break;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uniId", data.getUniId());
        // Without a gift only uniId is sent.
        if (gift != null) {
            params.put("count", String.valueOf(gift.getPrice()));
            params.put("coinType", gift.getType());
            params.put("rewardAcct", data.getCreatorAcct());
        }
        link.setParams(params);
        HttpRequestUtils.requestOperator(context, link, new JsonCallback<LzyResponse<UnificationOperatorModel>>() {
            @Override
            public void onError(LzyResponse<UnificationOperatorModel> response, Call call, Response response2, Exception e) {
                // On failure the server description is shown and the helper's hide is called;
                // rewardDialog itself is not dismissed here.
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                ((DialogHelper) context).hide();
            }

            @Override
            public void onSuccess(LzyResponse<UnificationOperatorModel> response, Call call, Response response2) {
                UnificationOperatorModel operator = response.getData();
                // The response count is added to the local count as a change, and isMe is
                // replaced. Example: a count of 5 with a response count of 1 becomes 6.
                data.setCount(data.getCount() + operator.getCount());
                data.setIsMe(operator.getIsMe());
                switch (action) {
                    case "reward":
                        // The reward icon and color follow the isMe flag just copied from the
                        // response.
                        setRewardState(viewHelper, data.isMe());
                        if (viewHelper != null) {
                            viewHelper.setVisible(R.id.rewardTextView, true);
                            viewHelper.setText(R.id.rewardTextView, ImageKeyUtil.formatCount(data.getCount(), false));
                        }
                        ((DialogHelper) context).hide();
                        // The dialog object is kept after dismissal so later requests can reuse
                        // it.
                        if (rewardDialog != null) {
                            rewardDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onRewardSuccess(data);
                        }
                        // Subscribers receive the updated model; OperatorEvent.getId falls back to
                        // its uniId.
                        EventBus.getDefault().post(OperatorEvent.of("reward", data));
                        break;
                    case "favor":
                        setFavorState(viewHelper, data.isMe());
                        if (viewHelper != null) {
                            int count = data.getCount();
                            // Only the displayed number is clamped. Example: a count of 0 with a
                            // response count of -1 shows 0, while data keeps -1.
                            if (count < 0) {
                                count = 0;
                            }
                            viewHelper.setVisible(R.id.favorTextView, true);
                            viewHelper.setText(R.id.favorTextView, ImageKeyUtil.formatCount(count, false));
                        }
                        if (callback != null) {
                            callback.onRewardSuccess(data);
                        }
                        EventBus.getDefault().post(OperatorEvent.of("favor", data));
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Switches the reward footer's text color and icon between the active look and the default
     * footer look; a null helper does nothing.
     */
    public void setRewardState(@Nullable ViewHelper viewHelper, boolean isReward) {
        if (viewHelper == null) {
            return;
        }
        int color = isReward ? ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_reward_) :
                ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_footer);
        int drawableId = isReward ? R.drawable.icon_reward_ : R.drawable.icon_reward;
        viewHelper.setTextColor(R.id.rewardTextView, color);
        viewHelper.setImageResource(R.id.rewardImageView, drawableId);
    }

    public void setFavorState(@Nullable ViewHelper viewHelper, boolean isFavor) {
        if (viewHelper == null) {
            return;
        }
        int color = isFavor ? ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_favor_) :
                ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_footer);
        int drawableId = isFavor ? R.drawable.icon_favor_ : R.drawable.icon_favor;
        viewHelper.setTextColor(R.id.favorTextView, color);
        viewHelper.setImageResource(R.id.favorImageView, drawableId);
    }

    /**
     * Follows the same pattern for the comment footer views, using the comment color and icons.
     */
    public void setCommentState(@Nullable ViewHelper viewHelper, boolean isFavor) {
        if (viewHelper == null) {
            return;
        }
        int color = isFavor ? ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_comment_) :
                ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_footer);
        int drawableId = isFavor ? R.drawable.icon_comment_ : R.drawable.icon_comment;
        viewHelper.setTextColor(R.id.commentTextView, color);
        viewHelper.setImageResource(R.id.commentImageView, drawableId);
    }

}
