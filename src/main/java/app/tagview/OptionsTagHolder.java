/*
 * Renders "menu" tags as a row of category labels above an AutoScrollViewPager that has one page
 * per category. Each page is either a horizontal list of rank icons, for category type "rankMenu",
 * or a flow layout of topic tags. Tapping a label moves the pager to that label's index. A
 * page-change listener recolours the labels, and the shared currentPage field tracks which label
 * is highlighted. Rank icon taps open a ranking link with a category id and a title. Topic tag
 * taps open the square dynamics link, titled with the tag text without its surrounding '#'.
 */
package app.tagview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.zallarix.widget.flowlayout.FlowLayout;
import com.zallarix.widget.flowlayout.TagAdapter;
import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.IconText;
import com.jallenia.douqu.square.models.OptionModel;
import com.jallenia.douqu.square.models.RichTextModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.TopicModel;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import app.listadapter.MultiTypeAdapter;
import api.endpoints.ApiUrls;
import delegates.ItemDelegate;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionsTagHolder extends BaseTagDelegate {

    /**
     * Computed once per process as a quarter of the width left after removing 155dp from the
     * smaller screen side. For example, a 1080px side at density 3 gives (1080 - 465) / 4 = 153px
     * by integer division. The value sizes each rank icon square and, plus 15dp, the pager height.
     */
    private static final int itemSize = (ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(155)) / 4;

    /**
     * Index of the label currently shown in the highlight colour. It belongs to the holder
     * instance, so it carries over between binds and starts at 0.
     */
    private int currentPage = 0;

    /**
     * This field is overwritten on every bind, so topic pages act on the pager bound most
     * recently.
     */
    private AutoScrollViewPager menuPager;

    public OptionsTagHolder(Context context, MultiTypeAdapter.ItemListener listener, ActionListener.ClickHandler clickHandler) {
        super(context, listener, clickHandler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_options;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "menu");
    }

    /**
     * A missing option model or an empty category list ends the bind early, and the view keeps
     * whatever it showed before.
     */
    @Override
    public void bind(ViewHelper holder, TagModel item, int position) {
        OptionModel optionModel = item.getOptionModel();
        if(optionModel == null){
            return;
        }
        if(optionModel.getCategoryList() == null || optionModel.getCategoryList().isEmpty()){
            return;
        }

        ViewGroup rankLayout = (ViewGroup) holder.getView(R.id.rankView);
        List<CategoryModel> categoryList = optionModel.getCategoryList();
        // Only as many categories as rankLayout has children get a label and a click handler. The
        // pager still gets a page for every category, because getCount uses the full list.
        for(int i = 0;i<categoryList.size();i++){
            if(i<rankLayout.getChildCount()){
                View childView = rankLayout.getChildAt(i);
            setCategoryName(childView,categoryList.get(i));
            final int index = i;
            // The pager is looked up by id at click time, so the tap moves whichever pager this
            // row's view holds then.
            childView.setOnClickListener(v -> ((AutoScrollViewPager) holder.getView(R.id.menuViewPager)).setCurrentItem(index));
        }
        }

        menuPager = (AutoScrollViewPager) holder.getView(R.id.menuViewPager);
        // The pager height is itemSize plus 15dp, and topic pages set the same value again when
        // they are built.
        menuPager.getLayoutParams().height = itemSize+ScreenUtil.dpToPx(15);
        // A new adapter is created on every bind, so pages are always built from the option model
        // just bound.
        MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter(context,optionModel);
        menuPager.setAdapter(menuPagerAdapter);
        // Each bind replaces the listener it added earlier to this pager view. The listener
        // recolors the labels of the rankLayout it captured.
        Object oldListener = menuPager.getTag(R.id.menuViewPager);
        if(oldListener instanceof ViewPager.OnPageChangeListener){
            menuPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old label, found through currentPage, returns to the normal colour, and the
                // newly selected one gets the highlight colour. getChildAt returns null outside
                // the children, and the instanceof checks skip it. For example, moving from page 0
                // to page 1 resets child 0, highlights child 1 and sets currentPage to 1.
                if(currentPage>=0){
                    View child = rankLayout.getChildAt(currentPage);
                    if(child instanceof TextView){
                        ((TextView) child).setTextColor(ContextCompat.getColor(context,R.color.cl_99));
                    }
                }
                View child = rankLayout.getChildAt(position);
                if(child instanceof TextView){
                    ((TextView) child).setTextColor(ContextCompat.getColor(context,R.color.cl_33));
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        menuPager.addOnPageChangeListener(pageChangeListener);
        // The listener is stored on the pager under its own id so that the next bind can find and
        // remove it before adding a new one.
        menuPager.setTag(R.id.menuViewPager, pageChangeListener);
    }


    /**
     * Children that are not TextViews are left untouched.
     */
    private void setCategoryName(View childView,CategoryModel categoryModel) {
        if(childView instanceof TextView){
            ((TextView) childView).setText(categoryModel.getName());
        }
    }

    /**
     * Builds one page per category; the category type chooses between a rank icon list and a topic
     * flow layout.
     */
    class MenuPagerAdapter extends RecyclingPagerAdapter{

        private int currentIndex = 1;

        private Context context;

        private OptionModel optionModel;

        MenuPagerAdapter(Context context, @NonNull OptionModel optionModel){
            this.context = context;
            this.optionModel = optionModel;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null category list yields zero pages.
            return optionModel.getCategoryList()!=null?optionModel.getCategoryList().size():0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A switch on a String throws NullPointerException when the category type is null.
            String categoryType = optionModel.getCategoryList().get(position).getCategoryType();
            HorizontalRecyclerView recyclerView;
            switch (categoryType){
                case "rankMenu":
                    // The layout is inflated only to reach the recycler, and the recycler alone is
                    // returned as the page. Every "rankMenu" page shows the same options list.
                    View view = View.inflate(context, R.layout.item_view_rank_menu,null);
                    recyclerView = (HorizontalRecyclerView) view.findViewById(R.id.recyclerView);
                    recyclerView.setAdapter(new RankMenuAdapter(context,optionModel.getOptions()));
                    return recyclerView;
                    // Every category type other than "rankMenu" builds a topic page from the same
                    // topic list in the option model.
                    default:
                        View topicView = View.inflate(context,R.layout.item_view_topic,null);
                        TagFlowLayout topicFlowLayout = (TagFlowLayout) topicView.findViewById(R.id.topicFlowLayout);
                        final List<RichTextModel> topicModel = optionModel.getTopicModel();
                        // An existing adapter on the flow layout is refilled and notified.
                        // Otherwise a new one is created that inflates a tag view with a rounded
                        // background for each topic.
                        TagAdapter<RichTextModel> flowLayoutAdapter = topicFlowLayout.getAdapter();
                        if(flowLayoutAdapter == null){
                            flowLayoutAdapter = new TagAdapter<RichTextModel>(new ArrayList<RichTextModel>()) {
                                @Override
                                public View getView(FlowLayout parent, int position, RichTextModel item) {
                                    View view = View.inflate(context, R.layout.item_view_topic_tag, null);
                                    TextView tagTextView = (TextView) view.findViewById(R.id.tagTextView);
                                    ViewUtil.setRoundedBackground(tagTextView, R.color.bg_tag_color, R.color.bg_tag_color, 0);
                                    tagTextView.setText(item.getText());
                                    return view;
                                }
                            };
                            flowLayoutAdapter.setData(topicModel);
                            topicFlowLayout.setAdapter(flowLayoutAdapter);
                        }else{
                            flowLayoutAdapter.setData(topicModel);
                            flowLayoutAdapter.notifyDataChanged();
                        }
                        // The click handler captures this page's topic list, so a tag position
                        // maps to an entry in that list.
                        topicFlowLayout.setOnTagClickListener((view1, position1, parent) -> onTagClick(topicModel,view1,position1,parent));

                        // The pager height is reapplied here with the same itemSize plus 15dp used
                        // in bind.
                        ViewGroup.LayoutParams layoutParams = menuPager.getLayoutParams();
                        layoutParams.height = ScreenUtil.dpToPx(15)+itemSize;
                            menuPager.setLayoutParams(layoutParams);

                        return topicView;
            }
        }

        /**
         * Points the tag's link at the square dynamics API and titles it with the tag text,
         * stripping one pair of surrounding '#'. For example, "#travel#" becomes "travel", while a
         * lone "#" is left as is because its length is 1. Tags without a link do nothing.
         * Returning false leaves the click unconsumed for the flow layout.
         */
        private boolean onTagClick(List<RichTextModel> topicModel, View view, int position, FlowLayout parent) {
            RichTextModel richTextModel = topicModel.get(position);
            LinkModel<IconText> linkModel = richTextModel.getLink();
            if (linkModel != null) {
                linkModel.setApi(ApiUrls.getSquareDynamicsUrl());
                String title = richTextModel.getText();
                if (!TextUtils.isEmpty(title) && title.length() > 1 && title.startsWith("#") && title.endsWith("#")) {
                    title = title.substring(1, title.length() - 1);
                }
                linkModel.setTitle(title);
                linkModel.linkTo(context);
            }
            return false;
        }

        /**
         * Because currentIndex stays 1, every position maps to 0 here.
         */
        public int getRealPosition(int position) {
            return position % currentIndex;
        }

        /**
         * POSITION_NONE makes the pager discard and rebuild every page whenever the adapter is
         * notified of a change.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * A multi-type list that registers both the rank and topic delegates. replaceData swaps in a
     * copy of the given items and refreshes the whole list.
     */
    private class RankAndTopicAdapter extends MultiTypeAdapter<IBase.IModel>{

        RankAndTopicAdapter(Context context, List<IBase.IModel> data) {
            super(context, data);
            addItemBinder(new OptionsTagHolder.RankItemHolder(this.mContext));
            addItemBinder(new OptionsTagHolder.TopicTagHolder(this.mContext));
        }

        public void replaceData(List<IBase.IModel> data){
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

    }

    /**
     * Backs "rankMenu" pages and registers only the rank delegate. replaceData copies the given
     * items and refreshes all rows.
     */
    private class RankMenuAdapter extends MultiTypeAdapter<IBase.IModel>{

        RankMenuAdapter(Context context, List<IBase.IModel> data) {
            super(context, data);
            addItemBinder(new OptionsTagHolder.RankItemHolder(this.mContext));
        }

        public void replaceData(List<IBase.IModel> data){
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

    }

    /**
     * Accepts any item whose view type is not "rank" and casts it to TopicModel, so an item of
     * another class throws ClassCastException in bind.
     */
    private class TopicTagHolder extends ItemDelegate {

        TopicTagHolder(Context context) {
            super(context, null);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_topic;
        }

        @Override
        public boolean accepts(IBase.IModel item, int position) {
            return !TextUtils.equals(item.getItemViewType(),"rank");
        }

        /**
         * Reuses the flow layout's adapter when present and refills it; otherwise it creates one
         * whose tag views show only the text, without the rounded background used on menu pages.
         */
        @Override
        public void bind(ViewHelper holder, IBase.IModel item, int position) {
            TagFlowLayout topicFlowLayout = (TagFlowLayout) holder.getView(R.id.topicFlowLayout);
            final List<RichTextModel> topicModel = ((TopicModel) item).getRichTextModelList();
            TagAdapter<RichTextModel> flowLayoutAdapter = topicFlowLayout.getAdapter();
            if(flowLayoutAdapter == null){
                flowLayoutAdapter = new TagAdapter<RichTextModel>(new ArrayList<RichTextModel>()) {
                    @Override
                    public View getView(FlowLayout parent, int position, RichTextModel item) {
                        View view = View.inflate(context, R.layout.item_view_topic_tag, null);
                        TextView textView = (TextView) view.findViewById(R.id.tagTextView);
                        textView.setText(item.getText());
                        return view;
                    }
                };
                flowLayoutAdapter.setData(topicModel);
                topicFlowLayout.setAdapter(flowLayoutAdapter);
            }else{
                flowLayoutAdapter.setData(topicModel);
                flowLayoutAdapter.notifyDataChanged();
            }
            topicFlowLayout.setOnTagClickListener((view, position1, parent) -> onTagClick(topicModel,view,position1,parent));

            }

        /**
         * Follows the tag's link as stored, without changing its API or title as the menu page
         * handler does. Returns false so the tap is not consumed.
         */
        private boolean onTagClick(List<RichTextModel> topicModel, View view, int position, FlowLayout parent) {
            RichTextModel richTextModel = topicModel.get(position);
            if (richTextModel.getLink() != null) {
                richTextModel.getLink().linkTo(context);
            }
            return false;
        }

    }

    /**
     * Shows one "rank" item as an icon sized to itemSize square; a tap opens its ranking page.
     */
    private class RankItemHolder extends ItemDelegate {

        /**
         * 50dp is the size passed to the image request, not the displayed size, which comes from
         * itemSize.
         */
        private final int iconSize = ScreenUtil.dpToPx(50);

        RankItemHolder(Context context) {
            super(context, null);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_option;
        }

        @Override
        public boolean accepts(IBase.IModel item, int position) {
            return TextUtils.equals(item.getItemViewType(),"rank");
        }

        @Override
        public void bind(ViewHelper holder, IBase.IModel item, int position) {
            ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconIv.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            ViewGroup.MarginLayoutParams recyclerParam = (ViewGroup.MarginLayoutParams) holder.getItemView().getLayoutParams();
            // Every position gets the same 25dp left margin.
            if(position == 0){
                recyclerParam.leftMargin = ScreenUtil.dpToPx(25);
            }else{
                recyclerParam.leftMargin = ScreenUtil.dpToPx(25);
            }

            IconText iconText = (IconText) item;
            // A positive local resource id wins. Otherwise the remote picture is loaded at
            // iconSize, with a default image as placeholder.
            if (iconText.getLocalIcon() > 0) {
                iconIv.setImageResource(iconText.getLocalIcon());
            } else {
                PicUrl iconUrl = iconText.getPicUrl();
                ImageUrlBuilder.display(iconIv, iconUrl, iconText.getIconUrl(iconSize), R.drawable.img_default, iconSize, iconSize);
            }

            holder.getItemView().setOnClickListener(v -> onItemClick(item,v));
        }

        /**
         * Points the link at the dialog category rank API and copies the dialogCategoryId
         * parameter into categoryId, which puts null if that key is missing. It creates a title
         * bar if the link has none, titles it with the item title followed by "榜", for example
         * "Music" becomes "Music榜", and shows the left view before navigating. Items without a
         * link do nothing.
         */
        private void onItemClick(IBase.IModel item,View view) {
            IconText iconText = ((IconText) item);
            LinkModel<IBase.IModel> linkModel = iconText.getLinkModel();
            if (linkModel != null) {
                linkModel.setApi(ApiUrls.getDialogCategoryRankUrl());
                HashMap<String, String> params = linkModel.getParams();
                if (params != null) {
                    params.put("categoryId", params.get("dialogCategoryId"));
                }
                TitleBarModel<IBase.IModel> titleBarModel = linkModel.getTitleBarModel();
                if (titleBarModel == null) {
                    titleBarModel = new TitleBarModel<>();
                    linkModel.setTitleBarModel(titleBarModel);
                }
                titleBarModel.setTitle(iconText.getTitle() + "榜");
                titleBarModel.setShowLeftView(true);
                linkModel.linkTo(context);
            }

        }


    }
}
