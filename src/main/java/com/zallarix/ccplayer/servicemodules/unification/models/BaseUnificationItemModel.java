/*
 * Provides one record type that serves three purposes: Gson reads it from server JSON, Room stores
 * it in the "voice_package" table, and list views read it through the IBase.IModel getters for the
 * left and right title, subtitle and icon. Alternate JSON names let several response shapes fill
 * the same fields. equals and hashCode identify an item by its "no" value, or by its title when
 * "no" is empty, so lists and sets can remove duplicates.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.base.IBase;

import java.util.List;

@Entity(tableName = "voice_package")
public class BaseUnificationItemModel extends BaseItemModel implements IBase.IModel {

    private static final long serialVersionUID = 1489492088066179169L;

    /**
     * Bit flags: FLAG_CATEGORY is 1 and FLAG_LIST is 1 << 1, which is 2. Because each uses its own
     * bit, they can be combined with OR into 3.
     */
    public static final int FLAG_CATEGORY = 1;

    public static final int FLAG_LIST = 1 << 1;

    private static final int FLAG_BASE = FLAG_CATEGORY;

    // 左侧标题
    @ColumnInfo(name = "name")
    @SerializedName(value = "title", alternate = {"content", "name" ,"nickname"})
    private String mTitle;

    // 左侧副标题
    @ColumnInfo(name = "intro")
    @SerializedName(value = "subTitle", alternate = "intro")
    private String mSubTitle;

    /**
     * When a JSON response has both "count" and "value", Gson keeps whichever it reads last. A key
     * that is absent leaves the count at 0.
     */
    @SerializedName(value = "count", alternate = "value")
    @Ignore
    private int mCount;

    @Ignore
    @SerializedName("icon")
    private PicUrl mIconPicUrl;

    @SerializedName("imgs")
    private List<PicUrl> mImages;

    @Ignore
    @SerializedName("link")
    private LinkModel mLink;

    // 右侧
    @Ignore
    @SerializedName("rightText")
    private String mRightText;

    /**
     * JSON "id" fills mId, but the table column named "id" holds mNo, which is filled from JSON
     * "no". Keep these two apart when you change the mappings.
     */
    @SerializedName("id")
    private int mId;

    /**
     * The default of "" keeps the non-null primary key valid for instances that Gson or code build
     * without a "no" value.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    @SerializedName("no")
    private String mNo = "";

    /**
     * This field has no SerializedName, so Gson reads it from the key "userId". Room stores it in
     * the "uid" column.
     */
    @ColumnInfo(name = "uid")
    private String userId = "";

    /**
     * Builds a PicUrl from "" only when none was set, then stores it in the field. Later calls,
     * including getLeftIconPicUrl, get the same instance back.
     */
    public PicUrl getIconPicUrl() {
        if (mIconPicUrl == null) {
            mIconPicUrl = PicUrl.newPicUrl("");
        }
        return mIconPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        this.mLink = link;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
    }

    @NonNull
    public String getNo() {
        return mNo;
    }

    public void setNo(@NonNull String mNo) {
        this.mNo = mNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIconPicUrl(PicUrl picUrl) {
        this.mIconPicUrl = picUrl;
    }

    @NonNull
    @Override
    public PicUrl getLeftIconPicUrl() {
        return getIconPicUrl();
    }

    @NonNull
    @Override
    public String getLeftTitle() {
        return getTitle();
    }

    @NonNull
    @Override
    public String getLeftSubTitle() {
        return getSubTitle();
    }

    @NonNull
    @Override
    public String getRightTitle() {
        return getRightText();
    }

    /**
     * Returns rightText, the same value as getRightTitle.
     */
    @NonNull
    @Override
    public String getRightSubTitle() {
        return getRightText();
    }

    /**
     * If no is empty but title is set, items compare by title alone and equal only another such item;
     * otherwise they compare by no. Example: two items with no "" and title "A" are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared with getClass, an instance of a subclass never equals
        // an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        BaseUnificationItemModel unificationItemModel = (BaseUnificationItemModel) o;
        boolean byTitle = TextUtils.isEmpty(getNo()) && !TextUtils.isEmpty(getTitle());
        boolean otherByTitle = TextUtils.isEmpty(unificationItemModel.getNo())
                && !TextUtils.isEmpty(unificationItemModel.getTitle());
        // Mixed case: if one item has no "" and title "A" and the other has no "x", byTitle is
        // true and otherByTitle is false, so equals returns false.
        if (byTitle || otherByTitle) {
            return byTitle && otherByTitle && TextUtils.equals(unificationItemModel.getTitle(), getTitle());
        }
        // TextUtils.equals counts two null values as equal.
        return TextUtils.equals(unificationItemModel.getNo(), getNo());
    }

    /**
     * Uses title.hashCode() when no is empty and title is set, otherwise no.hashCode().
     */
    @Override
    public int hashCode() {
        // Uses the same test as byTitle in equals, so items that equal each other by title, or by
        // no, produce the same hash.
        if (TextUtils.isEmpty(getNo()) && !TextUtils.isEmpty(getTitle())) {
            return getTitle().hashCode();
        }
        return getNo().hashCode();
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    @Override
    public List<PicUrl> getImages() {
        return mImages;
    }

    public void setImages(List<PicUrl> images) {
        this.mImages = images;
    }

    /**
     * Returns the constant "itemView" for every instance. The value does not depend on any field.
     */
    @Override
    public String getItemViewType() {
        return "itemView";
    }
}
