/*
 * User profile model with three roles: Gson maps server JSON onto it through @SerializedName, Room
 * stores it as a user_table row keyed by uid, and it implements Serializable for Java
 * serialization. Fields marked @Ignore live only in memory and JSON, while every other field, with
 * or without @ColumnInfo, becomes a column. Several getters fill an empty field from another one
 * (nickname from id, avatar from its PicUrl, area text from its AreaModel) and keep the result, so
 * reading can change state. Equality and hashing use the id alone.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.TimeUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.visituserdetail.model.AreaModel;
import com.jallenia.douqu.visituserdetail.model.LevelModel;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Description:
 * 用户模型
 */
@Entity(tableName = "user_table")
public class User implements Serializable {
    /**
     * Fixed value, so serialized copies stay readable when fields change; changing it makes
     * previously serialized users fail to deserialize.
     */
    private static final long serialVersionUID = -8892364934196310755L;
    /**
     * These are the only sex values the getters below recognise; any other value counts as unknown
     * in getSexId and as male in getSexText.
     */
    public static final String GIRL = "girl";
    public static final String BOY = "boy";

    // 缓存的字段名
    public static final String KEY_MONEY = "money";
    private static final String KEY_SCORE = "score";
    private static final String KEY_CHAT_COUNT = "chatCount";
    private static final String KEY_ID = "uid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_SEX = "sex";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_AVATAR = "icon";
    private static final String KEY_PENDANT = "pendant";
    private static final String KEY_MANIFESTO = "manifesto";
    private static final String KEY_STATURE = "stature";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_AGE = "age";
    private static final String KEY_JSON_INFO = "user_json";
    private static final String KEY_MEMBER_TYPE = "member_type";

    private static final String KEY_PHYSICAL_POWER = "physical_power";

    /**
     * Primary key. Gson reads it from either uid or acct and writes it as uid. It starts empty so
     * Room's non-null key holds for a freshly built User.
     */
    @ColumnInfo(name = KEY_ID)
    @SerializedName(alternate = "acct", value = KEY_ID)
    @PrimaryKey
    @NonNull
    private String mId = "";
    @SerializedName("dyacct")
    private String mAppNo = "";

    @SerializedName("hasPass")
    @ColumnInfo(name = "haspass")
    private int mHaspass;
    @SerializedName("email")
    @ColumnInfo(name = "email")
    private String mEmail;

    @SerializedName("nickname")
    @ColumnInfo(name = KEY_NICKNAME)
    private String mNickname = "";

    @SerializedName("sex")
    @ColumnInfo(name = KEY_SEX)
    private String mSex = "";

    @SerializedName("address")
    @ColumnInfo(name = KEY_ADDRESS)
    private String mAddress = "";

    @SerializedName("iconStr")
    @ColumnInfo(name = KEY_AVATAR)
    private String mAvatar = "";

    @SerializedName("pendant")
    @ColumnInfo(name = KEY_PENDANT)
    private String mPendant = "";
    @SerializedName("manifesto")
    @ColumnInfo(name = KEY_MANIFESTO)
    private String mManifesto = "";
    @SerializedName("stature")
    @ColumnInfo(name = KEY_STATURE)
    private String mStature = "";

    @SerializedName("phone")
    @ColumnInfo(name = KEY_PHONE)
    private String mPhone = "";

    @SerializedName("province")
    @ColumnInfo(name = KEY_PROVINCE)
    private String mProvince = "";

    @SerializedName("age")
    @ColumnInfo(name = KEY_AGE)
    private int mAge;

    @Ignore
    private transient boolean mIsLoaded;

    /**
     * Only JSON fills this; getAreaStr turns it into mAreaStr, which is the value that gets
     * stored.
     */
    @SerializedName("area")
    @Ignore
    private AreaModel mAreaModel;

    @SerializedName("areaStr")
    private String mAreaStr;

    @SerializedName("user_json")
    @ColumnInfo(name = KEY_JSON_INFO)
    private String mJsonInfo;

    /**
     * Gson reads the JSON icon object here, while the stored icon column is mAvatar, filled from
     * iconStr; getAvatar and getAvatarPicUrl connect the two.
     */
    @SerializedName("icon")
    @Ignore
    private PicUrl mAvatarPicUrl;

    /**
     * 缓存用
     * 缓存用户成员类型
     */
    @SerializedName("member_type")
    @ColumnInfo(name = KEY_MEMBER_TYPE)
    private int mMemberType;

    /**
     * Read from either link or url in JSON; not stored by Room.
     */
    @SerializedName(alternate = "url", value = "link")
    @Ignore
    private LinkModel mLink;

    /**
     * 缓存用
     * 缓存用户体力值
     */
    @SerializedName("physicalPower")
    @Ignore
    private int mPhysicalPower;

    /**
     * 用户积分
     */
    @SerializedName("score")
    @Ignore
    private int mScore;

    /**
     * 聊天次数
     */
    @SerializedName("chatCount")
    @Ignore
    private int mChatCount;

    @SerializedName("level")
    @ColumnInfo(name = "level")
    private String mLevelText = "";

    @SerializedName("level1")
    @ColumnInfo(name = "level1")
    private String mLevelText1 = "";

    @SerializedName("level2")
    @ColumnInfo(name = "level2")
    private String mLevelText2 = "";

    /**
     * Gson builds User through its no-argument constructor, so these initial values (5, 1, 10,
     * 100, 5, 10, 30 in field order) survive whenever a JSON reply leaves the key out.
     */
    @SerializedName("reduceScore")
    @ColumnInfo(name = "reduce_score")
    private int mReduceScoreWhenExitFight = 5;

    @SerializedName("reduceScoreChallenge")
    @ColumnInfo(name = "reduce_score_challenge")
    private int mReduceScoreAfterInitiateChallengeSuccess = 1;

    @SerializedName("basePhysicalPowerCount")
    @ColumnInfo(name = "base_physical_power_count")
    private int mBasePhysicalPowerCount = 10;

    @SerializedName("baseScoreCount")
    @ColumnInfo(name = "base_score_count")
    private int mBaseScoreCount = 100;

    @SerializedName("shareToPhysicalPowerCount")
    @ColumnInfo(name = "share_to_physical_power_count")
    private int mShareToPhysicalPowerCount = 5;

    @SerializedName("baseConchUseCount")
    @ColumnInfo(name = "base_conch_use_count")
    private int mBaseConchUseCount = 10;

    @SerializedName("giftPerDay")
    @ColumnInfo(name = "gift_per_day")
    private int mGiftPerDay = 30;

    /**
     * 螺币数量，全局缓存
     */
    @SerializedName("coin")
    @Ignore
    private double mConchCount;

    /**
     * 钻石数量，全局缓存
     */
    @SerializedName("diamond")
    private double mDiamond;

    /**
     * 声明标签
     */
    @SerializedName("designation")
    @ColumnInfo(name = "designation")
    private String mLabel = "";
    /**
     * 生日
     */
    @SerializedName("birthdayStamp")
    private long mBirthdayTime;

    /**
     * 学校
     */
    @SerializedName("school")
    private String mSchool;

    /**
     * 生日
     */
    @SerializedName("birthday")
    private String mBirthday;

    /**
     * 自我介绍
     */
    @SerializedName("voiceManifesto")
    @Ignore
    private BaseVoice mConfessionVoice;

    /**
     * 登录方式
     */
    @SerializedName("loginType")
    private int mLoginType;

    /**
     * 等级列表
     */
    @SerializedName("designations")
    @Ignore
    private List<LevelModel> mLevelModelList;
    /**
     * 是否是虚拟用户
     */
    @SerializedName("isVirtualUser")
    @Ignore
    private int mIsVirtualUser;

    /**
     * Ignored by Room only; Gson still maps it under its field name mSelected.
     */
    @Ignore
    private int mSelected;

    @NonNull
    public String getId() {
        return mId;
    }

    public void setId(@NonNull String id) {
        mId = id;
    }

    /**
     * When the nickname is null or empty, writes the id into mNickname and returns it. The
     * fallback sticks: toString and any later Room write show the id as the nickname.
     */
    public String getNickname() {
        if(TextUtils.isEmpty(mNickname)){
            mNickname = getId();
        }
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getSex() {
        return mSex;
    }

    /**
     * Numeric sex code: girl gives 2, boy gives 1, and null or any other text gives 0. The match
     * is exact and case-sensitive, so Girl gives 0.
     */
    public int getSexId() {
        if (TextUtils.equals(getSex(), GIRL)) {
            return 2;
        } else if (TextUtils.equals(getSex(), BOY)) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * When mAvatar is null or empty, copies the URL out of the JSON icon object and keeps it. With
     * no icon object, it returns the empty or null value unchanged.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(mAvatar)) {
            if (mAvatarPicUrl != null) {
                mAvatar = mAvatarPicUrl.getUrl();
            }
        }
        return mAvatar;
    }

    /**
     * Clearing mAvatarPicUrl makes getAvatarPicUrl rebuild from the new string rather than return
     * the old picture.
     */
    public void setAvatar(String avatar) {
        mAvatar = avatar;
        mAvatarPicUrl = null;
    }

    public String getPendant() {
        return mPendant;
    }

    public void setPendant(String Pendant) {
        mPendant = Pendant;
    }

    public String getManifesto() {
        return mManifesto;
    }

    public void setManifesto(String manifesto) {
        mManifesto = manifesto;
    }

    public String getStature() {
        return mStature;
    }

    public void setStature(String stature) {
        mStature = stature;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String cellphone) {
        mPhone = cellphone;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public String getJsonInfo() {
        return mJsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        mJsonInfo = jsonInfo;
    }

    public int getMemberType() {
        return mMemberType;
    }

    public void setMemberType(int memberType) {
        mMemberType = memberType;
    }

    @Override
    public String toString() {
        return "User{" +
                "mId='" + mId + '\'' +
                ", mMemberType=" + mMemberType +
                ", mNickname='" + mNickname + '\'' +
                ", mSex=" + mSex +
                ", mAddress='" + mAddress + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mPendant='" + mPendant + '\'' +
                ", mManifesto='" + mManifesto + '\'' +
                ", mStature='" + mStature + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mProvince='" + mProvince + '\'' +
                ", mAge=" + mAge +
                ", mJsonInfo='" + mJsonInfo + '\'' +
                '}';
    }

    /**
     * Built once from mAvatar and then cached; a new avatar string only shows here after setAvatar
     * or updateUser clears the cache.
     */
    public PicUrl getAvatarPicUrl() {
        if (mAvatarPicUrl == null) {
            mAvatarPicUrl = PicUrl.newPicUrl(mAvatar);
        }
        return mAvatarPicUrl;
    }

    /**
     * Sets both fields directly, bypassing the nickname fallback, and drops the cached PicUrl for
     * the same reason as setAvatar.
     */
    public void updateUser(String nickname, String avatar){
        this.mNickname = nickname;
        this.mAvatar = avatar;
        this.mAvatarPicUrl = null;
    }

    public String getLevelText() {
        return mLevelText;
    }


    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public int getChatCount() {
        return mChatCount;
    }

    public void setChatCount(int chatCount) {
        mChatCount = chatCount;
    }

    public void setLevelText(String levelText) {
        mLevelText = levelText;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public static boolean sIsVPlus(int plusV) {
        return false;
    }

    public static boolean sIsOfficialVPlus(int plusV) {
        return false;
    }

    public int getPlusV() {
        return 0;
    }

    /**
     * Unlike getAvatar, this reads mAvatar as it is, with no fallback to the icon object; null
     * becomes an empty string.
     */
    public String getUrl() {
        if (mAvatar != null)
            return mAvatar;
        return "";
    }

    public PicUrl getPendantPicUrl() {
        return null;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public int getHaspass() {
        return mHaspass;
    }

    public void setHaspass(int mHaspass) {
        this.mHaspass = mHaspass;
    }

    public String getAppNo() {
        return mAppNo;
    }

    public void setAppNo(String mAppNo) {
        this.mAppNo = mAppNo;
    }

    /**
     * True when no app number is set or it still equals the id. For example, id 1001 with app
     * number 1001 or an empty one gives true, while app number 2002 gives false.
     */
    public boolean canChangeAppNo() {
        return (TextUtils.isEmpty(getAppNo()) || TextUtils.equals(getId(), getAppNo()));
    }

    public boolean isFollowed() {
        return false;
    }

    /**
     * Only an exact girl value gives the female text; boy, empty, null or anything else gives the
     * male text.
     */
    public String getSexText() {
        return TextUtils.equals(User.GIRL, getSex()) ? "女" : "男";
    }

    public String getBirthdayText() {
        // A stamp of 0 means unset and yields an empty string; any other value is formatted by
        // TimeUtil as a Chinese date.
        return mBirthdayTime == 0 ? "" : TimeUtil.formatDateChinese(mBirthdayTime);
    }

    public String getSchool() {
        return mSchool;
    }

    public void setSchool(String school) {
        mSchool = school;
    }

    public long getBirthdayTime() {
        return mBirthdayTime;
    }

    public void setBirthdayTime(long birthdayTime) {
        mBirthdayTime = birthdayTime;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public int getPhysicalPower() {
        return mPhysicalPower;
    }

    public void setPhysicalPower(int physicalPower) {
        mPhysicalPower = physicalPower;
    }

    public double getConchCount() {
        return mConchCount;
    }

    public int getGiftPerDay() {
        return mGiftPerDay;
    }

    public void setGiftPerDay(int count) {
        mGiftPerDay = count;
    }

    public int getBaseConchUseCount() {
        return mBaseConchUseCount;
    }

    public void setBaseConchUseCount(int useConchCount) {
        mBaseConchUseCount = useConchCount;
    }

    public int getBasePhysicalPowerCount() {
        return mBasePhysicalPowerCount;
    }

    public void setBasePhysicalPowerCount(int consumePixCode) {
        mBasePhysicalPowerCount = consumePixCode;
    }

    public int getShareToPhysicalPowerCount() {
        return mShareToPhysicalPowerCount;
    }

    public void setShareToPhysicalPowerCount(int shareToGetPixCode) {
        mShareToPhysicalPowerCount = shareToGetPixCode;
    }

    public int getReduceScoreWhenExitFight() {
        return mReduceScoreWhenExitFight;
    }

    public void setReduceScoreWhenExitFight(int reduceScoreWhenExitFight) {
        mReduceScoreWhenExitFight = reduceScoreWhenExitFight;
    }

    public int getReduceScoreAfterInitiateChallengeSuccess() {
        return mReduceScoreAfterInitiateChallengeSuccess;
    }

    public void setReduceScoreAfterInitiateChallengeSuccess(int reduceScoreAfterInitiateChallengeSuccess) {
        mReduceScoreAfterInitiateChallengeSuccess = reduceScoreAfterInitiateChallengeSuccess;
    }

    public int getBaseScoreCount() {
        return mBaseScoreCount;
    }

    public void setBaseScoreCount(int baseScoreCount) {
        mBaseScoreCount = baseScoreCount;
    }

    public String getLevelText1() {
        return mLevelText1;
    }

    public void setLevelText1(String levelText1) {
        mLevelText1 = levelText1;
    }

    public String getLevelText2() {
        return mLevelText2;
    }

    public void setLevelText2(String levelText2) {
        mLevelText2 = levelText2;
    }

    public LinkModel getLink() {
        return mLink;
    }

    public void setLink(LinkModel link) {
        mLink = link;
    }

    @Override
    public boolean equals(Object o) {
        // Two Users of the same class with the same id are equal whatever their other fields hold,
        // so an updated copy replaces or finds the old one in sets and list lookups. getClass
        // rather than instanceof means a subclass never equals a plain User.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return TextUtils.equals(((User) o).getId(), getId());
    }

    @Override
    public int hashCode() {
        // equals compares the id only, so the hash must not depend on anything else
        return getId().hashCode();
    }

    public void setConchCount(double conchCount){
        mConchCount = conchCount;
    }

    public double getDiamond() {
        return mDiamond;
    }

    /**
     * Ignored by Room, so only JSON and Java serialization carry this voice.
     */
    public BaseVoice getConfessionVoice() {
        return mConfessionVoice;
    }

    public void setConfessionVoice(BaseVoice confessionVoice) {
        mConfessionVoice = confessionVoice;
    }

    public void setDiamond(double diamond) {
        mDiamond = diamond;
    }

    public boolean isLoaded(){
        return mIsLoaded;
    }

    public void setLoaded(boolean isLoaded){
        mIsLoaded = isLoaded;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public List<LevelModel> getLevelModelList() {
        return mLevelModelList;
    }

    public void setLevelModelList(List<LevelModel> levelModelList) {
        mLevelModelList = levelModelList;
    }

    public AreaModel getAreaModel() {
        return mAreaModel;
    }

    public void setAreaModel(AreaModel areaModel) {
        mAreaModel = areaModel;
    }

    /**
     * Builds the display text from the AreaModel only while mAreaStr is null or empty, then keeps
     * it. A later setAreaModel does not refresh a non-empty mAreaStr.
     */
    public String getAreaStr() {
        if (TextUtils.isEmpty(mAreaStr)){
            if (mAreaModel != null){
                mAreaStr = mAreaModel.getDisplayAreaText();
            }
        }
        return mAreaStr;
    }

    public void setAreaStr(String areaStr) {
        mAreaStr = areaStr;
    }

    public int getSelected(){
        return mSelected;
    }

    public void setSelected(int selected){
        mSelected = selected;
    }

    public int getIsVirtualUser() {
        return mIsVirtualUser;
    }

    public void setIsVirtualUser(int isVirtualUser) {
        mIsVirtualUser = isVirtualUser;
    }
}
