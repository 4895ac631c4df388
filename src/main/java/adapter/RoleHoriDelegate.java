/*
 * Binds a role entry whose id is zero or more: its name goes into the title, its avatar is loaded
 * as a 44dp square, and the row background is chosen from the entry's status.
 */
package adapter;

import android.widget.ImageView;

import com.jallenia.douqu.arch.BaseEntity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;

import adapter.ViewHolder;
import delegate.ItemDelegate;

/**
 * 角色
 */

public class RoleHoriDelegate implements ItemDelegate<RoleEntity> {

    @Override
    public boolean matches(RoleEntity data, int position) {
        // Mirrors RoleFooterDelegate, which takes the negative ids.
        return data.getId() >= 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_role_hori;
    }

    @Override
    public void bindView(ViewHolder holder, RoleEntity data, int position) {
        holder.setText(R.id.titleTextView, data.getName());

        // One pixel size serves both the URL size request and the display width and height, so the
        // fetched image matches the view's size.
        int sizeInPix = ScreenUtil.dpToPx(44.0F);
        PicUrl picUrl = data.getPicUrl();
        String url = picUrl.getUrlBySize(sizeInPix, ImageUrlBuilder.PicType.HEADER);
        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        ImageUrlBuilder.display(imageView, picUrl,
                url, R.drawable.icon_default_avatar_110, sizeInPix, sizeInPix);

        // 设置背景
        holder.getConvertView().setBackgroundResource(data.getStatus() ==BaseEntity.STATUS_NORMAL
            ? R.color.pure_white : R.color.press_color);
    }

}
