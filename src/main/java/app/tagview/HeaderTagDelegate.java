/*
 * Binds the top of a feed item: avatar, title and subtitle, plus a more button that opens a bottom
 * sheet of options from the header's operation. Choosing the "delete" option sends a delete
 * request for the operation's unique id. On success, the optional HeaderOperationListener receives
 * that id and the tag model's item position. The options dialog is created once per delegate and
 * reused across rows, with its options and callback replaced on each tap.
 */
package app.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.AvatarPendantView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.HeaderModel;
import com.jallenia.douqu.square.models.SendState;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.views.SendStateView;
import com.jallenia.douqu.widgets.CommonBottomDialog;
import com.jallenia.douqu.widgets.StateTextView;

import api.endpoints.HttpRequestUtils;
import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.ViewHelper;
import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class HeaderTagDelegate extends BaseTagDelegate {
    private HeaderOperationListener headerListener;
    /**
     * Created lazily on the first tap and reused afterwards. Each tap resets its options and
     * selection callback to the tapped row.
     */
    private CommonBottomDialog optionDialog;

    public HeaderTagDelegate(Context context, HeaderOperationListener listener, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        super(context, clickListener, touchListener);
        this.headerListener = listener;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "header");
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        super.bind(helper, tagModel, position);
        // The header model is used without a null check, so every row tagged header must carry
        // one.
        HeaderModel headerModel = tagModel.getHeaderModel();
        //头像设置

        AvatarPendantView avatarView = (AvatarPendantView) helper.getView(R.id.avatarImageView);
        avatarView.setData(headerModel.getIconPicUrl(), "");
        helper.setText(R.id.titleTextView, headerModel.getTitle());
        helper.setText(R.id.subTitleTextView, headerModel.getSubTitle());


        // The more button shows unless the header model reports empty. A tap still returns early
        // when the option list is empty.
        helper.setVisible(R.id.moreImageView, !headerModel.isEmpty());
        // The follow button gets a listener that does nothing, so taps on it are absorbed instead
        // of reaching the row's click.
        helper.setOnClickListener(R.id.followPtv, view -> ignoreClick(view));
        helper.setOnClickListener(R.id.avatarImageView, view -> openUserLink(headerModel, view));
        helper.setOnClickListener(R.id.moreImageView, view -> showMoreOptions(headerModel, tagModel, view));
    }

    private void openUserLink(HeaderModel headerModel, View view) {
        if (headerModel.getUserLink() != null) {
            headerModel.getUserLink().linkTo(context);
        }
    }


    private void showMoreOptions(HeaderModel headerModel, TagModel tagModel, View view) {
        List<OptionsEntity> options = headerModel.getOperation().getOptionModels();
        if (options.isEmpty()) {
            return;
        }

        if (optionDialog == null) {
            optionDialog = new CommonBottomDialog(context);
        }
        optionDialog.setOptions(options, (index, entity) -> onOptionSelected(headerModel, tagModel, index, entity));
        // The context must be a BaseActivity here. The dialog is attached to that activity and
        // shown through it.
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.attachDialog(optionDialog);
        baseActivity.showCurrentDialog();
    }

    private void onOptionSelected(HeaderModel headerModel, TagModel tagModel, int index, OptionsEntity entity) {
        // Only the "delete" type is handled. Any other option type does nothing.
        switch (entity.getType()) {
            case "delete":
                HttpRequestUtils.deleteOperator(context, headerModel.getOperation().getUniId(), new JsonCallback<LzyResponse<UnificationOperatorModel>>() {

                    @Override
                    public void onError(LzyResponse<UnificationOperatorModel> response, Call call, Response response2, Exception e) {
                        // Errors surface only as a toast with the response's description, and the
                        // listener is not called.
                        ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(LzyResponse<UnificationOperatorModel> response, Call call, Response response2) {
                        ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                        if (headerListener != null) {
                            // The listener is called after the toast, with the same id that was
                            // sent in the request.
                            headerListener.onOperated(headerModel.getOperation().getUniId(), tagModel.getItemPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置发送状态
     */
    private void bindSendState(SendStateView sendStateView, SendState sendState) {
        if (sendState == null || sendState.getSId() == 0) {
            sendStateView.setVisibility(View.GONE);
        } else {
            sendStateView.setVisibility(View.VISIBLE);
            sendStateView.setState(sendState);
        }
    }


    /**
     * 设置关注状态
     */

    private void bindFollowState(StateTextView textView, boolean isFollowed) {
        if (isFollowed) {
            textView.setVisibility(View.GONE);
        } else {
            ViewUtil.setRoundedBackgroundNoRipple(textView, R.color.main_gradient_start_color, R.color.main_gradient_end_color, ScreenUtil.dpToPx(12.0F));
            textView.setVisibility(View.VISIBLE);
            textView.setText("关注", true);
        }
    }

    private static void ignoreClick(View view) {
    }



    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_header;
    }


    /**
     * Receives the deleted operation's unique id and the row's item position as a string.
     */
    public interface HeaderOperationListener{
        void onOperated(String id, String position);
    }
}
