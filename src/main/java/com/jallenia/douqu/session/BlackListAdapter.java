/*
 * Shows blacklist rows, each with a 50dp avatar, the conversation id as its title and a switch
 * whose starting state comes from isGroupChat. Flipping the switch sets the entry's type and
 * passes its user id to delBlackList. On success the matching row is removed from the adapter's
 * list, and the hosting activity shows its empty view once nothing is left. On error the returned
 * message is shown as a toast.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import adapter.CommonAdapter;
import adapter.ViewHolder;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.AppSwitchButton;
import com.zallarix.widget.util.ToastUtil;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.jallenia.douqu.R;

import java.util.Collections;
import java.util.List;

public class BlackListAdapter extends CommonAdapter<ChatSessionInfo> {

	public BlackListAdapter(Context context, List<ChatSessionInfo> list) {
		super(context, R.layout.item_view_black_list, list);
	}

	@Override
	protected void convert(ViewHolder holder, final ChatSessionInfo chatInfo,final int position) {
		// The pixel size is computed once and used both to pick the image URL size and as the
		// display width and height.
		final int size = ScreenUtil.dpToPx(50.0F);
		final PicUrl picUrl = chatInfo.getAvatarPicUrl();
		String url=picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER);
		ImageUrlBuilder.display((ImageView) holder.getView(R.id.imageView),picUrl, url,  R.drawable.icon_default_avatar_110,
				size, size);
		holder.setText(R.id.titleTextView, chatInfo.getConversationId());

		AppSwitchButton sb = (AppSwitchButton) holder.getView(R.id.rightView);
		sb.setSwitchState(chatInfo.isGroupChat());
		// Rows are recycled, so the listener is replaced on every bind. The lambda captures this
		// row's chatInfo.
		sb.setOnSwitchListener((view, b) -> toggleBlackList(chatInfo, view, b));
	}

	private void toggleBlackList(ChatSessionInfo chatInfo, AppSwitchButton view, boolean b) {
		// The type is set to 1 for on and 0 for off before the remote call, and it is not reset if
		// the call fails.
		chatInfo.setType(b?1:0);
		FriendshipManagerPresenter.delBlackList(Collections.singletonList(chatInfo.getUserId()),new TIMValueCallBack(){

			@Override
			public void onSuccess(Object o) {
				removeItem(( List<TIMFriendResult>)o);
			}

			@Override
			public void onError(int i, String s) {
				ToastUtil.showToastMessage(s);
			}

			public void removeItem(List<TIMFriendResult> list){
				// The row is found by user id rather than by the bound position. The scan stops at
				// the first match, so only one row is removed per success.
				for (int i = 0; i < getCount(); i++) {
					if (TextUtils.equals(getItem(i).getUserId(), chatInfo.getUserId())) {
						getItems().remove(i);
						BlackListAdapter.this.notifyDataSetChanged();
						// The adapter's context must be a BaseXListViewActivity, or this cast
						// throws.
						if(getItems().isEmpty()){
							((BaseXListViewActivity) getContext()).showEmptyView();
						}
						break;
					}
				}
			}
		});

	}


}
