/*
 * Binds list rows whose tag name is "banner" to an auto-scrolling image pager with rounded
 * corners. It reuses the parent's pager setup, then replaces the adapter's item click, so a tapped
 * page follows the link of the matching banner image instead of opening the image browser.
 */
package app.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.BannerPagerAdapter;
import com.jallenia.douqu.square.models.BannerModel;
import com.jallenia.douqu.square.models.ImageItemModel;
import com.jallenia.douqu.square.models.TagModel;

import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.ViewHelper;

import java.util.List;

public class BannerTagDelegate extends ImagesTagDelegate {

    public BannerTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        super(context, clickListener, touchListener);
        // The radius is converted once from 8 dp to pixels and written into all four corner
        // entries. The parent hands this array to a pager adapter only when it first creates that
        // adapter.
        int radius = ScreenUtil.dpToPx(8.0F);

        this.radii = new float[]{radius, radius, radius, radius};
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "banner");
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        super.bind(helper, tagModel, position);
        BannerModel bannerModel = tagModel.getBannerModel();
        // A row with no banner model or no images keeps only the base click and touch wiring. The
        // pager is not touched.
        if (bannerModel == null || bannerModel.getImageList() == null || bannerModel.getImageList().isEmpty()) {
            return;
        }
        List<PicUrl> pics = bannerModel.getPicUrlList();
        bindImagePager(helper, pics, "");
        AutoScrollViewPager imageViewPager = (AutoScrollViewPager) helper.getView(R.id.imageViewPager);
        BannerPagerAdapter pagerAdapter = (BannerPagerAdapter) imageViewPager.getAdapter();
        if (pagerAdapter != null) {
            // This runs after bindImagePager has set its own browser-opening item listener on the
            // same adapter, so the order matters: the banner handler is the one set last.
            pagerAdapter.setOnItemClickListener((view, itemView, i, l) -> onBannerItemClick(bannerModel, view, itemView, i, l));
        }
    }

    private void onBannerItemClick(BannerModel bannerModel, AdapterView view, View itemView, int i, long l) {
        // The adapter position i is used directly as an index into getImageList(). A null link
        // makes the tap do nothing.
        ImageItemModel imageItemModel = bannerModel.getImageList().get(i);
        LinkModel linkModel = imageItemModel.getLink();
        if (linkModel != null) {
            linkModel.linkTo(context);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_banner;
    }
}
