/*
 * Banner data read from JSON as a list of images, with a derived list of their PicUrls.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerModel extends BaseModel {

    private static final long serialVersionUID = -8235369782770556063L;

    @SerializedName("images")
    private List<ImageItemModel> mImageList = new ArrayList<ImageItemModel>();

    private List<PicUrl> mPicUrlList;

    public List<ImageItemModel> getImageList() {
        return mImageList;
    }

    public void setImageList(List<ImageItemModel> imageList) {
        this.mImageList = imageList;
    }

    /**
     * Built on the first call and then cached. A null image list gives an empty list, and once the
     * list is cached, later setImageList calls do not rebuild it.
     */
    public List<PicUrl> getPicUrlList() {
        if (mPicUrlList == null) {
            mPicUrlList = new ArrayList<PicUrl>();

            if (mImageList != null) {
                for (int i = 0; i < mImageList.size(); i++) {
                    mPicUrlList.add(mImageList.get(i).getPicUrl());
                }
            }
        }

        return mPicUrlList;
    }
}
