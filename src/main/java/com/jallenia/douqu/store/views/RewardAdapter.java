/*
 * Binds a layout chosen by the caller to each user in a list held by reference. The holder looks
 * up the avatar and name views once per inflated item, and binding fills whichever of them exist,
 * so one adapter serves layouts with or without a name.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;

import java.util.List;

/**
 * Horizontal row of users who rewarded (or answered) something: each item shows the avatar
 * (R.id.avatarImageView) and, when the layout has one, the nickname (R.id.nameTextView). A tap
 * opens the user's page. The adapter shows the list it was given, so changes to that list need
 * notifyDataSetChanged.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.Holder> {

    private final Context context;
    private final int layoutId;
    /**
     * Not copied: the adapter reads the caller's list, and a null list counts as empty.
     */
    private final List<User> users;

    public RewardAdapter(Context context, int layoutId, List<User> users) {
        this.context = context;
        this.layoutId = layoutId;
        this.users = users;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final User user = users.get(position);
        if (holder.avatarView != null) {
            PicUrl avatar = user.getAvatarPicUrl();
            if (avatar != null) {
                // Avatars are requested and displayed at 40 dp square, converted to pixels for the
                // device.
                int size = ScreenUtil.dpToPx(40.0F);
                ImageUrlBuilder.display(holder.avatarView, avatar, avatar.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER),
                        R.drawable.icon_default_avatar_110, size, size);
            } else {
                // A user with no avatar picture gets the default image, which also replaces a
                // picture left by a recycled holder.
                holder.avatarView.setImageResource(R.drawable.icon_default_avatar_110);
            }
        }
        if (holder.nameView != null) {
            holder.nameView.setText(user.getNickname());
        }
        // The listener is set again on every bind, so a recycled item opens the user it now shows,
        // not an earlier one.
        holder.itemView.setOnClickListener(v -> UserOtherDetailActivity.start(v.getContext(), user.getId()));
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;

        Holder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarImageView);
            nameView = itemView.findViewById(R.id.nameTextView);
        }
    }
}
