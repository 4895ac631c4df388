/*
 * Shows a horizontal row of round appraisal icons for a comment target and sends the user's pick
 * to the server. The view model delivers the list through onDataChanged, and showAppraises builds
 * the adapter on the first delivery and only notifies it afterwards. Tapping any icon but the last
 * posts an evaluation with getOperatorInfo and marks that item selected on success. Tapping the
 * last icon opens a bottom dialog, and the chosen option is posted with getOperatorStatus.
 * createView must run before data arrives or cancel is tapped, since both rely on the context it
 * stores.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.util.ToastUtil;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.entity.CommentAppraiseEntity;
import com.jallenia.douqu.square.mvp.presenters.CommentAppraiseViewModel;
import com.jallenia.douqu.widgets.CommonBottomDialog;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import adapter.BaseRecyclerAdapter;
import api.endpoints.HttpRequestUtils;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CommentAppraiseView extends BaseViewDelegate<CommentAppraiseViewModel, List<CommentAppraiseEntity>> {
    @BindView(R.id.recyclerView)
    protected HorizontalRecyclerView mRecyclerView;
    @BindView(R.id.cancelTextView)
    protected TextView mCancelTextView;
    /**
     * Set only in createView; cast to Activity on cancel when no cancel listener is set.
     */
    private Context mContext;
    private View mRootView;
    /**
     * When null, the cancel button finishes the host Activity. When set, it replaces that, and it
     * is also called after each icon tap that gets past the uniId checks.
     */
    private View.OnClickListener mCancelClickListener;
    /**
     * Called only after an evaluation request succeeds, with a null parent, the tapped view tagged
     * with its entity, and the entity type as the id argument.
     */
    private AdapterView.OnItemClickListener mItemClickListener;

    @Override
    protected void onDataChanged(List<CommentAppraiseEntity> data) {
        // Elements of another type fail only when the adapter reads them.
        showAppraises(data);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    @Override
    protected void onInitView(LifecycleOwner owner, LinkModel linkModel, View view) {
        mCancelTextView.setOnClickListener(this::onCancelClick);

        CommentAppraiseViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.onBindView(this, linkModel, 0);
        }
    }

    private void onCancelClick(View view) {
        if (mCancelClickListener == null) {
            ((Activity) mContext).finish();
        } else {
            mCancelClickListener.onClick(view);
        }
    }

    /**
     * Stores the list in the base class first. The first call builds the adapter with this list;
     * later calls do not pass the new list to the adapter and only ask it to redraw.
     */
    protected void showAppraises(List<CommentAppraiseEntity> list) {
        super.onDataChanged(list);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            AppraiseAdapter appraiseAdapter = new AppraiseAdapter(mContext, R.layout.item_view_appraise, list);
            mRecyclerView.setAdapter(appraiseAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        mContext = context;
        // Inflates once and reuses the result on later calls; with a non-null viewGroup,
        // View.inflate attaches the layout to it and returns viewGroup itself rather than the
        // inflated child.
        if (mRootView == null) {
            mRootView = View.inflate(context, R.layout.view_comment_appraise, viewGroup);
        }
        return mRootView;
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        mCancelClickListener = clickListener;
    }

    /**
     * Draws each entity as a square, circular icon with its title and handles the taps on it.
     */
    private class AppraiseAdapter extends BaseRecyclerAdapter<CommentAppraiseEntity> {

        /**
         * Side length in pixels shared by every icon: the shorter screen side minus 90 dp, split
         * five ways. For example, a 1080-pixel side with dpToPx(90) giving 270 yields (1080 - 270)
         * / 5 = 162.
         */
        private int mItemSize;

        AppraiseAdapter(Context context, int layoutResId, List<CommentAppraiseEntity> data) {
            super(context, layoutResId, data);
            mItemSize = (ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(90)) / 5;
        }

        @Override
        public void onViewHolderCreated(ViewHelper helper, View view) {
            super.onViewHolderCreated(helper, view);
            // Sized once per holder here, so convert only has to load the image.
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = lp.height = mItemSize;
            imageView.setLayoutParams(lp);
        }

        @Override
        protected void convert(ViewHelper helper, CommentAppraiseEntity entity, final int position) {
            helper.setText(R.id.titleTextView, entity.getTitle());
            // A selected entity shows its selected icon; all others show the plain one.
            PicUrl picUrl = PicUrl.newPicUrl(entity.getStatus() == BaseEntity.STATUS_SELECTED ? entity.getSelectedIconStr() : entity.getIconStr());
            HeadImageView imageView = (HeadImageView) helper.getView(R.id.imageView);
            imageView.setCircle(true);
            int size = mItemSize;
            ImageUrlBuilder.display(imageView, picUrl, picUrl.getUrl(), R.drawable.img_default, size, size);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.getItemView().getLayoutParams();
            // Every item but the last gets a 15 dp right gap, so the row ends flush with no
            // trailing space.
            lp.rightMargin = position == getItemCount() - 1 ? 0 : ScreenUtil.dpToPx(15);
            // 点击
            helper.setOnClickListener(R.id.imageView, v -> onItemClick(position, entity, v));
        }

        private void onItemClick(int position, CommentAppraiseEntity entity, View view) {
            // Both branches need a non-empty "uniId" in the page's args. Without it the tap does
            // nothing, and the cancel listener below is not called either.
            Intent intent = linkModel.getArgs();
            if (intent == null) {
                return;
            }
            String uniId = intent.getStringExtra("uniId");
            if (TextUtils.isEmpty(uniId)) {
                return;
            }
            JsonObject param = new JsonObject();
            param.addProperty("uniId", uniId);

            // The last position opens the option dialog instead of posting its own entity.
            if (position == getItemCount() - 1) {
                String[] items = mContext.getResources().getStringArray(R.array.items_tips_content);
                CommonBottomDialog dialog = new CommonBottomDialog(mContext);
                List<OptionsEntity> optionsEntitys = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    OptionsEntity optionsEntity = new OptionsEntity();
                    optionsEntity.setTitle(items[i]);
                    // Option types run 101, 102 and so on by index, and the final option is forced
                    // to 0. With three strings the types are "101", "102" and "0".
                    optionsEntity.setType(String.valueOf(i + 101));
                    if (i == items.length - 1) {
                        optionsEntity.setType(String.valueOf(0));
                    }
                    optionsEntitys.add(optionsEntity);
                }

                dialog.setOptions(optionsEntitys, (i, optionsEntity) -> onOptionSelected(param, i, optionsEntity));
                dialog.show();
            } else {
                // 评价
                param.addProperty("evaluationName", entity.getTitle());
                param.addProperty("evaluationType", entity.getType());

                HttpRequestUtils.getOperatorInfo(mContext, param.toString(), new JsonCallback<LzyResponse<UnificationOperatorModel>>() {
                    @Override
                    public void onError(com.lzy.okcallback.LzyResponse<UnificationOperatorModel> commonModelLzyResponse, Call call, Response response, Exception e) {
                        ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelLzyResponse));
                    }

                    @Override
                    public void onSuccess(com.lzy.okcallback.LzyResponse<UnificationOperatorModel> commonModelLzyResponse, Call call, Response response) {
                        ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelLzyResponse));
                        // Only a successful reply marks the item selected; redrawing that one
                        // position makes convert swap in its selected icon.
                        entity.setStatus(BaseEntity.STATUS_SELECTED);
                        notifyItemChanged(position);
                        if (mItemClickListener != null) {
                            view.setTag(R.id.view_tag, entity);
                            mItemClickListener.onItemClick(null, view, position, entity.getType());
                        }
                    }
                });
            }
            // Runs right after the request is sent or the dialog is shown, not after the reply, so
            // the reply callbacks may run after cancel handling.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(view);
            }
        }

        /**
         * Parses the option's type back to an integer and adds it to the same param object, which
         * already holds uniId. Gson's addProperty replaces an existing "type", so a second call on
         * the same param sends only the latest type.
         */
        private void onOptionSelected(JsonObject param, int i, OptionsEntity optionsEntity) {
            param.addProperty("type", Integer.valueOf(optionsEntity
                    .getType()));
            HttpRequestUtils.getOperatorStatus(mContext, param.toString(), new JsonCallback<LzyResponse<UnificationOperatorModel>>() {
                @Override
                public void onError(com.lzy.okcallback.LzyResponse<UnificationOperatorModel> commonModelLzyResponse, Call call, Response response, Exception e) {
                    // Both outcomes only show the server's description; nothing in the row
                    // changes.
                    ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelLzyResponse));
                }

                @Override
                public void onSuccess(com.lzy.okcallback.LzyResponse<UnificationOperatorModel> commonModelLzyResponse, Call call, Response response) {
                    ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelLzyResponse));
                }
            });
        }
    }

}
