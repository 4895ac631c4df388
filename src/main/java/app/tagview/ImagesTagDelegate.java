/*
 * Binds rows tagged "images" to an auto-scrolling image pager with an optional mark badge, an
 * indicator, a count label and a per-image description. bindImagePager is the shared core, and the
 * banner subclass uses it too. It configures the pager, reuses or creates its BannerPagerAdapter,
 * swaps the page-change listener kept in the pager's tag, and sets the count label and first
 * description. Page changes reduce the pager position modulo the picture count, and taps open a
 * full-screen browser on the tapped picture.
 */
package app.tagview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.autoscrollviewpager.CommunityIndicator;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.BannerPagerAdapter;
import com.jallenia.douqu.square.models.ImagesModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.mvp.entity.MarkEntity;

import app.browser.SaveImageBrowser;
import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagesTagDelegate extends BaseTagDelegate {
    /**
     * These are the corner radii passed to a newly created pager adapter. The default rounds only
     * the first two entries at 4 dp, and the three-argument constructor replaces the array.
     */
    float[] radii = new float[]{ScreenUtil.dpToPx(4.0F), ScreenUtil.dpToPx(4.0F), 0, 0};
    /**
     * 0 shows the total picture count with a suffix, and any other value shows current/total. The
     * listener constructor leaves it at 0.
     */
    private int countDisplayMode;

    public ImagesTagDelegate(Context context, int countDisplayMode, float[] radii) {
        super(context, null, null);
        this.countDisplayMode = countDisplayMode;
        this.radii = radii;
    }

    public ImagesTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        super(context, clickListener, touchListener);
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "images");
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        super.bind(helper, tagModel, position);
        ImagesModel imagesModel = tagModel.getImagesModel();
        // A row without images returns after the base wiring, leaving the mark, pager and labels
        // untouched.
        if (imagesModel == null || imagesModel.getImageList() == null || imagesModel.getImageList().isEmpty()) {
            return;
        }


        View markView=helper.getView(R.id.markView);
        MarkEntity markEntity=imagesModel.getMarkEntity();
        if(markEntity==null){
            markView.setVisibility(View.GONE);
        }else{
            markView.setVisibility(View.VISIBLE);
            TextView markTextView=(TextView)helper.getView(R.id.markTextView);
            ImageView markImageView=(ImageView) helper.getView(R.id.markImageView);
            markTextView.setVisibility(View.VISIBLE);
            markTextView.setText(markEntity.getText());
            PicUrl picUrl=markEntity.getIcon();
            // An empty icon url hides the mark image, so the mark can show its text alone.
            if(TextUtils.isEmpty(picUrl.getUrl())){
                markImageView.setVisibility(View.GONE);
            }else{
                markImageView.setVisibility(View.VISIBLE);
                ImageUrlBuilder.display(markImageView,picUrl,picUrl.getUrl(),0,
                        ScreenUtil.dpToPx(10.0F),ScreenUtil.dpToPx(10.0F));
            }
        }

        String topicText = imagesModel.getText();
        List<PicUrl> pics = imagesModel.getPicUrlList();

        bindImagePager(helper, pics, topicText);
    }

    public void bindImagePager(ViewHelper helper, List<PicUrl> pics, final String text) {
        final CommunityIndicator indicator = (CommunityIndicator) helper.getView(R.id.indicatorView);
        // The indicator, count label and description view are each optional in the layout, so each
        // is null-checked before use.
        if (indicator != null) {
            indicator.setNum(pics.size());
        }

        final AutoScrollViewPager pager = (AutoScrollViewPager) helper.getView(R.id.imageViewPager);
        pager.setSlideBorderMode(3);
        pager.setAutoScrollDurationFactor(3.75);
        pager.setOffscreenPageLimit(2);
        pager.setInterval(3000);
        BannerPagerAdapter adapter = (BannerPagerAdapter) pager.getAdapter();
        // The adapter is created once per pager view and kept. Later binds only swap its pictures
        // and notify it, so the corner radii are read only at creation.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(context, new ArrayList<PicUrl>(), this.radii);
            adapter.setPics(pics);
            pager.setAdapter(adapter);
        } else {
            adapter.setPics(pics);
            adapter.notifyDataSetChanged();
        }
        final List browserPics = pics;
        adapter.setOnItemClickListener((view, view1, i, l) -> openBrowser(browserPics, text, view, view1, i, l));

        // The previous page listener is kept in the pager's tag and removed first. Without this,
        // each rebind would add another listener, and stale listeners would keep writing this
        // row's indicator and labels.
        Object oldListener = pager.getTag(R.id.imageViewPager);
        if (oldListener instanceof ViewPager.OnPageChangeListener) {
            pager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                if (indicator != null) {
                    // Positions are reduced modulo the picture count. With 3 pictures, pager
                    // position 7 selects index 1 and the label reads 2/3.
                    indicator.setSelectedIndex(position % pics.size());
                }
                bindImageDesc(position % pics.size(), pics, text, helper);

                if (helper.getView(R.id.imageCountTextView) != null) {
                    helper.setText(R.id.imageCountTextView, (position % pics.size() + 1) + "/" + pics.size());
                }
            }

            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(pageListener);
        pager.setTag(R.id.imageViewPager, pageListener);
        TextView countTv = (TextView) helper.getView(R.id.imageCountTextView);
        // The initial count text, the first description and auto scroll all run only when the
        // count label exists. A layout without it skips all three.
        if (countTv != null) {
            ViewUtil.setSolidRoundedBackground(countTv, R.color.half_alpha, ScreenUtil.dpToPx(2.0F));
            // With 5 pictures, mode 0 shows 5 followed by the suffix, while any other mode shows
            // 1/5 on the first page.
            if (countDisplayMode == 0) {
                helper.setText(R.id.imageCountTextView, pics.size() + "图");
            } else {
                helper.setText(R.id.imageCountTextView, (pager.getCurrentItem() + 1) + "/" + pics.size());
            }
            bindImageDesc(pager.getCurrentItem(), pics, text, helper);
            pager.startAutoScroll();
        }
    }

    private void openBrowser(List pics, String topicText, AdapterView adapterView, View view, int i, long l) {

        // Every picture gets the topic text when that text is non-empty, before the browser opens.
        for (int j = 0; j < pics.size(); j++) {
            PicUrl pic = (PicUrl) pics.get(j);
            if (!TextUtils.isEmpty(topicText)) {
                pic.setText(topicText);
            }
        }

        new BrowserImageConfig.BrowserImageConfigBuilder()
                .setBrowserLargeImageClass(SaveImageBrowser.class)
                .setCols(1)
                .setInitPosition(i)
                .setView(view)
                .setImagesWithView(pics, ImageUrlBuilder.PicType.DYNAMIC, false, view)
                .show(context);
    }


    private void bindImageDesc(int position, List<PicUrl> pics, String topicText, ViewHelper helper) {
        // Empty input or an out-of-range position returns without touching the description view.
        if (pics == null || pics.isEmpty() || position >= pics.size()) {
            return;
        }

        PicUrl pic = pics.get(position);
        String desc = pic.getTitle();
        // A picture's own title wins. An empty title falls back to the topic text.
        if (TextUtils.isEmpty(desc)) {
            desc = topicText;
        }

        if (helper.getView(R.id.imageDescView) != null) {
            // An empty description switches the text color to transparent, so the view stays in
            // place with invisible text rather than being hidden.
            helper.setTextColorRes(R.id.imageDescView, (TextUtils.isEmpty(desc)) ? R.color.transparent : R.color.half_alpha);
            helper.setText(R.id.imageDescView, desc);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_image_text;
    }
}
