/*
 * Holds one user-made voice recording and its metadata. It is stored by Room in made_voice_table
 * and read by Gson, and it also builds the JSON payload sent when publishing. A new instance gets
 * a fresh random id and a local .aac path from init(). The recording flow then fills in title,
 * content, duration, tags, images and the upload URLs through setters. toJsonString() turns the
 * collected state, plus already-uploaded image items, into the request body. Fields marked @Ignore
 * exist only in memory and are lost after a database round trip.
 */
package com.jallenia.douqu.voice;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.file.StoragePaths;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HashUtils;
import com.zallarix.util.sendsystem.ImageUrlListener;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * voice_id is both the primary key and a unique index, so inserting a second row with the same
 * generated id conflicts instead of duplicating.
 */
@Entity(tableName = "made_voice_table", indices = {@Index(value = MakeVoiceModel.KEY_ID, unique = true)})
public class MakeVoiceModel implements ImageUrlListener, VoiceInfo, Serializable {

  // Record states kept in mRecordStatus; init() resets to RECORD_START, and the value is not
  // persisted because that field is @Ignore.
  public static final int RECORD_START = 0;
  public static final int RECORD_PAUSE = 1;
  public static final int RECORD_RESUME = 2;
  public static final int RECORD_COMPLETE = 3;

  public static final String KEY_ID = "voice_id";
  public static final String KEY_TITLE = "title";
  public static final String KEY_CONTENT = "content";
  public static final String KEY_ICON = "icon";
  public static final String KEY_DURATION = "duration";
  public static final String KEY_VOICE_URL = "voice_url";
  public static final String KEY_LOCAL_VOICE_PATH = "local_voice_path";
  private static final long serialVersionUID = -178152780856481455L;
  @Ignore
  private BaseUnificationItemModel mSelectedWords;
  // Selects which image source hasImages() checks: 0 means images of the selected words, 1 means
  // local images.
  private int mCurrentImagesType;
  @NonNull
  @SerializedName(KEY_ID)
  @ColumnInfo(name = KEY_ID)
  @PrimaryKey
  private String mVoiceId = "";
  @SerializedName("title")
  @ColumnInfo(name = KEY_TITLE)
  private String mTitle;
  @SerializedName("content")
  @ColumnInfo(name = KEY_CONTENT)
  private String mContent;
  @SerializedName("icon")
  @ColumnInfo(name = KEY_ICON)
  private String mIcon;
  @Ignore
  private PicUrl mIconPicUrl;
  @SerializedName("voiceUrl")
  @ColumnInfo(name = KEY_VOICE_URL)
  private String mVoiceUrl;
  @SerializedName("localVoicePath")
  @ColumnInfo(name = KEY_LOCAL_VOICE_PATH)
  private String mLocalVoicePath;
  @SerializedName("voiceType")
  @ColumnInfo(name = "voice_type")
  private String mVoiceType;
  @SerializedName("duration")
  @ColumnInfo(name = KEY_DURATION)
  private long mDuration;
  @SerializedName("createTime")
  @ColumnInfo(name = "create_time")
  private long mCreateTime;
  @SerializedName("tags")
  @ColumnInfo(name = "tags")
  private String mTagsText;
  @Ignore
  private int mRecordStatus;
  @SerializedName("currentDuration")
  private float mCurrentDuration;
  // Starts empty rather than null, so getTags().addAll in the copy constructor and mTags.clear in
  // init() never hit null.
  @Ignore
  private List<BaseUnificationItemModel> mTags = new ArrayList<>(3);
  @Ignore
  private List<AttachImageItem> mLocalImages;
  @Ignore
  private String mBackgroundVoiceUrl;
  @Ignore
  private CreateQuestionEntity mCreateQuestionEntity;

  public MakeVoiceModel() {
    init();
  }

  // Copies identity and metadata without calling init(), so the copy keeps the same voice id and
  // path and compares equal to the source. Selected words, local images, question entity, image
  // type and current duration are not copied. Tags are added as the same element objects, and
  // mIconPicUrl shares the same instance.
  public MakeVoiceModel(MakeVoiceModel makeVoiceModel) {
    setVoiceUrl(makeVoiceModel.getVoiceUrl());
    setLocalVoicePath(makeVoiceModel.getLocalVoicePath());
    setContent(makeVoiceModel.getContent());
    setTitle(makeVoiceModel.getTitle());
    setCreateTime(makeVoiceModel.getCreateTime());
    setIcon(makeVoiceModel.getIcon());
    setRecordStatus(makeVoiceModel.getRecordStatus());
    setVoiceId(makeVoiceModel.getVoiceId());
    setVoiceType(makeVoiceModel.getVoiceType());
    setBackgroundVoiceUrl(makeVoiceModel.getBackgroundVoiceUrl());
    getTags().addAll(makeVoiceModel.getTags());
    setDuration(makeVoiceModel.getDuration());
    setTagsText(makeVoiceModel.getTagsText());
    mIconPicUrl = makeVoiceModel.mIconPicUrl;
  }

  public List<BaseUnificationItemModel> getTags() {
    return mTags;
  }

  @NonNull
  public String getVoiceId() {
    return mVoiceId;
  }

  public void setVoiceId(@NonNull String voiceId) {
    mVoiceId = voiceId;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  // Durations are in milliseconds and whole seconds are truncated. Under a minute shows seconds:
  // 45000 gives 45". Otherwise minutes, plus seconds only if non-zero: 90000 gives 1' 30", and
  // 120000 gives 2'. 999 shows 0".
  public String getDurationText() {
    String str = "";
    if (mDuration < 60 * 1000) {
      str = (mDuration / 1000) + "\"";
    } else {
      long min = mDuration / (60 * 1000);
      long second = (mDuration % (60 * 1000)) / 1000;
      str = min + "'";
      if (second != 0) {
        str += " " + second + "\"";
      }
    }
    return str;
  }

  public String getLocalVoicePath() {
    return mLocalVoicePath;
  }

  public void setLocalVoicePath(String localVoicePath) {
    mLocalVoicePath = localVoicePath;
  }

  @Override
  public long getDuration() {
    return mDuration;
  }

  public void setTags(List<BaseUnificationItemModel> tags) {
    mTags = tags;
  }

  // Equality and hashCode both depend only on the voice id, so two models with different content
  // but the same id count as the same entry in sets and lists.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MakeVoiceModel that = (MakeVoiceModel) o;

    return that.getVoiceId().equals(getVoiceId());
  }

  @Override
  public int hashCode() {
    int result = 0;
    String voiceId = getVoiceId();
    // String.valueOf turns a null id into "null" instead of throwing, though equals would still
    // throw on a null id.
    result = 31 * result + String.valueOf(voiceId).hashCode();
    return result;
  }

  public String getContent() {
    return mContent;
  }

  public void setContent(String content) {
    mContent = content;
  }

  public String getIcon() {
    return mIcon;
  }

  public void setIcon(String icon) {
    mIcon = icon;
  }

  // Called after an image upload; the uploaded URL info replaces the icon. Any PicUrl that
  // initIcon() already parsed stays cached and is not refreshed.
  @Override
  public void onUpdateImageUrl(UploadImageItem item) {
    mIcon = item.getUrlInfo();
  }

  @Override
  public String getVoiceUrl() {
    return mVoiceUrl;
  }

  public void setVoiceUrl(String voiceUrl) {
    mVoiceUrl = voiceUrl;
  }

  public int getRecordStatus() {
    return mRecordStatus;
  }

  public void setRecordStatus(int recordStatus) {
    mRecordStatus = recordStatus;
  }

  // Parses the icon string as PicUrl JSON only once; later calls keep the first result even if
  // mIcon has changed, and an empty icon leaves it null.
  public void initIcon() {
    if (TextUtils.isEmpty(mIcon)) return;
    if (mIconPicUrl == null) {
      mIconPicUrl = new Gson().fromJson(mIcon, PicUrl.class);
    }
  }

  public PicUrl getIconPicUrl() {
    return mIconPicUrl;
  }

  public long getCreateTime() {
    return mCreateTime;
  }

  public void setCreateTime(long createTime) {
    mCreateTime = createTime;
  }

  // Self-made voices belong to no package, so both package accessors of VoiceInfo return null.
  @Override
  public String getVoicePackageNo() {
    return null;
  }

  @Override
  public String getVoicePackageTitle() {
    return null;
  }

  public String getVoiceType() {
    return mVoiceType;
  }

  public void setVoiceType(String voiceType) {
    mVoiceType = voiceType;
  }

  public void setDuration(long duration) {
    if (AppLogger.isDebugEnabled()) {
      AppLogger.logDebug("MakeVoiceModel", "setDuration duration = " + duration);
    }
    mDuration = duration;
  }

  // Builds a fresh identity: the id is the MD5 hex of a random UUID, or the raw UUID if hashing
  // yields empty. The recording file is named after that id inside the audio record directory.
  // Background URL, tags text, selected words, local images, question entity and current duration
  // are left untouched.
  public void init() {
    String uuid = UUID.randomUUID().toString();
    mVoiceId = HashUtils.md5Hex(uuid);
    if (TextUtils.isEmpty(mVoiceId)) {
      mVoiceId = uuid;
    }
    mLocalVoicePath = StoragePaths.getAudioRecordDir() + mVoiceId + ".aac";
    mRecordStatus = RECORD_START;

    mTitle = "";
    mContent = "";
    mIcon = "";
    mIconPicUrl = null;
    mVoiceType = "";
    mDuration = 0;
    mVoiceUrl = "";
    mCreateTime = 0;
    // Tags are cleared in place, so a list passed in through setTags is emptied too.
    mTags.clear();
  }

  public String getBackgroundVoiceUrl() {
    return mBackgroundVoiceUrl;
  }

  public void setBackgroundVoiceUrl(String backgroundVoiceUrl) {
    mBackgroundVoiceUrl = backgroundVoiceUrl;
  }

  public String getTagsText() {
    return mTagsText;
  }

  public void setTagsText(String tagsText) {
    mTagsText = tagsText;
  }

  public float getCurrentDuration() {
    return mCurrentDuration;
  }

  public void setCurrentDuration(float currentDuration) {
    mCurrentDuration = currentDuration;
  }

  public BaseUnificationItemModel getSelectedWords() {
    return mSelectedWords;
  }

  /**
   * 已选定词语
   */
  public void setSelectedWords(BaseUnificationItemModel selectedWords) {
    mSelectedWords = selectedWords;
  }

  // Assembles the publish request from current state. The tag array holds tag names and is omitted
  // when there are no tags. Uploaded images take precedence: dialogArr with the selected words' id
  // is sent only when no image items are given. qa is added only if the question entity yields
  // JSON. A JSONException is only logged, so the string returned can be missing the keys after the
  // failure point.
  public String toJsonString(List<UploadImageItem> imageItems) {
    JSONObject json = new JSONObject();
    try {
      json.put("key", mVoiceId);
      json.put("content", mContent);
      if (mTags.size() > 0) {
        JSONArray tagNo = new JSONArray();
        for (int i = 0; i < mTags.size(); i++) {
          BaseUnificationItemModel itemModel = mTags.get(i);
          String tagName = itemModel.getLeftTitle();
          tagNo.put(tagName);
        }
        json.put("tag", tagNo);
      }

      JSONObject voiceFile = new JSONObject();
      voiceFile.put("url", mVoiceUrl);
      voiceFile.put("duration", mDuration);
      json.put("voiceFile", voiceFile);
      if (imageItems != null && !imageItems.isEmpty()) {
        JSONArray jsonArray = UploadImageItem.urlsToJsonArray(imageItems);
        json.put("imgs", jsonArray);
      } else {
        if (mSelectedWords != null) {
          JSONArray jsonArray = new JSONArray();
          jsonArray.put(mSelectedWords.getId());
          json.put("dialogArr", jsonArray);
        }
      }

      if (mCreateQuestionEntity != null) {
        JSONObject questionJson = mCreateQuestionEntity.createJson();
        if (questionJson != null) {
          json.put("qa", questionJson);
        }
      }
    } catch (JSONException e) {
      if (AppLogger.isDebugEnabled()) {
        AppLogger.logWarnTrace("voice", e);
      }
    }
    return json.toString();
  }


  public List<AttachImageItem> getLocalImages() {
    return mLocalImages;
  }

  // Appends rather than replaces: repeated calls accumulate images, and null input is ignored
  // without clearing the list.
  public void setLocalImages(List<AttachImageItem> attachImageItems) {
    if (attachImageItems == null) return;
    if (mLocalImages == null) {
      mLocalImages = new ArrayList<>();
    }
    mLocalImages.addAll(attachImageItems);
  }

  public int getCurrentImagesType() {
    return mCurrentImagesType;
  }

  public void setCurrentImagesType(int currentImagesType) {
    mCurrentImagesType = currentImagesType;
  }

  // Any image type other than 0 or 1 reports no images.
  public boolean hasImages() {
    boolean result = false;
    if (mCurrentImagesType == 0) {//系统图片
      result = mSelectedWords != null &&
          mSelectedWords.getImages() != null &&
          !mSelectedWords.getImages().isEmpty();
    }
    if (mCurrentImagesType == 1) {//本地图片
      result = mLocalImages != null &&
          !mLocalImages.isEmpty();
    }
    return result;
  }

  public CreateQuestionEntity getCreateQuestionEntity() {
    return mCreateQuestionEntity;
  }

  public void setCreateQuestionEntity(CreateQuestionEntity createQuestionEntity) {
    mCreateQuestionEntity = createQuestionEntity;
  }
}
