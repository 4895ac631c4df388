/*
 * Concrete browser that shows images from AlbumImageManager's bitmap cache and styles the title
 * bar as transparent, with a white title and only its left view. It offers save actions in the
 * long-press menu. Which entries appear depends on whether saving is allowed and whether the
 * image's id equals the signed-in account's id.
 */
package app.browser;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app2.AlbumImageManager;
import app2.AppContext;

import app.image.ImageUtils;

import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.util.GuideHelper;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

public class SaveImageBrowser extends ImageBrowserPage {

    /**
     * Shortest and longest screen sides, taken at construction, so the cache key uses the same
     * size in either orientation.
     */
    private int screenWidth = ScreenUtil.getMinScreenSide();
    private int screenHeight = ScreenUtil.getMaxScreenSide();

    @Override
    protected void startEnterAnimation() {
        super.startEnterAnimation();
        // The guide is posted to the smooth view's queue, so it runs after this setup finishes.
        if (getViewPagerOrientation() == 1) {
            smoothImageView.post(this::saveBitmap);
        }
        windowView.initTitleBars(true, false);
        TitleBar titleBar = windowView.titleBar;
        titleBar.showTitleLine();
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.hideRightTextView();
        titleBar.hideRightImageView();
        titleBar.showLeftView();
        titleBar.setTitleTextColor(ContextCompat.getColor(context2, R.color.pure_white));
    }



    private void saveBitmap(){
        GuideHelper.showComicGuide(context2, smoothImageView);
    }

    @Override
    protected void showImage(OnImageInfo info) {
        if(info == null){
            smoothImageView.setImageResource(R.drawable.lose_img);
            return;
        }
        // Lookup order: first the key built from the original URL at screen size, then the info's
        // cache key. A recycled bitmap counts as missing, and the transparent drawable is shown
        // when both fail.
        String url = ImageUtils.passThrough(info.getOriginalImageUrl(), 1);
        Bitmap bitmap = AlbumImageManager.getInstance().getBitmap(
                ImageUtils.resolveUrl(
                        url,
                        true,
                        screenWidth,
                        screenHeight
                )
        );
        if (bitmap == null || bitmap.isRecycled()){
            if(info.getCacheUrlKey() != null){
                bitmap = AlbumImageManager.getInstance().getBitmap(info.getCacheUrlKey());
            }
        }
        if(bitmap != null && !bitmap.isRecycled()){
           smoothImageView.setImageBitmap(bitmap);
        }else {
            smoothImageView.setImageResource(R.drawable.trans);
        }
    }

    @Override
    protected void onLoadProgress(final OnImageInfo info, final ImageContainer holder, final RoundProgressBar circle) {
    }

    @Override
    protected String[] getMenuItems(OnImageInfo info) {
        // Four cases: save allowed and own image gives only the save item; allowed otherwise gives
        // the full list; not allowed and own image gives null, so showMenu shows nothing;
        // otherwise the no-save list.
        if(isSavePhotoAllowed()) {
            if (TextUtils.equals(AppContext.getInstance().getAccount().getId(), info.getId())){
                return new String[]{ResourceUtil.getString(R.string.save_to_phone)};
            }
            return context2.getResources().getStringArray(R.array.items_browser_larger_images);
        }else{
            if (TextUtils.equals(AppContext.getInstance().getAccount().getId(), info.getId())){
                 return  null;
            }
            return context2.getResources().getStringArray(R.array.items_browser_larger_images_no_save_photo);
        }
    }

    @Override
    protected void onMenuItem(final OnImageInfo info, AdapterView<?> parent, View view, int position, long id) {
        // The clicked row is matched by its text against the full list, so the action depends on
        // the label, not on the row's position in whichever list was shown.
        String[] menuItems = context2.getResources().getStringArray(R.array.items_browser_larger_images);
        String name = ((TextView) view).getText().toString();
        if (TextUtils.equals(name, menuItems[0])) {
            saveImageAsync(info);
        } else if (TextUtils.equals(name, menuItems[1])) {
            saveImage(info);
        }
    }

    private void saveImage(OnImageInfo info){

    }
}
