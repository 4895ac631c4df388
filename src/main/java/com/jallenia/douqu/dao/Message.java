/*
 * Models one chat or match message in two forms: a Room row in message_table, and the JSON payload
 * carried inside IM SDK messages. Incoming TIMMessages pass through createReceiverMessage, which
 * reads only the first element. Custom elements are decoded as this same JSON shape with Gson, and
 * text elements are wrapped in a Content. convertMessageList applies that to a batch and filters
 * the result. Outgoing messages go the other way through createSendMessage, which serializes the
 * embedded Content into a custom element. The source TIMMessage and the computed bubble ImageSize
 * are kept in transient fields, so remove() works only after a TIMMessage has been attached.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.jallenia.douqu.FightResult;
import com.jallenia.douqu.thirdim.models.AccountManager;
import tinker.app.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Room keys rows by msg_id, which is both the primary key and a unique index, so two rows can
 * never share an id.
 */
@Entity(tableName = "message_table", indices = {@Index(value = "msg_id", unique = true)})
public class Message implements Serializable {
    private static final long serialVersionUID = -3932780138238472068L;

    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_IMG = "img";
    public static final String MSG_TYPE_FIGHT_EFFECT = "fight_effect";
    public static final String MSG_TYPE_FIGHT_RESULT = "fight_final";
    public static final String MSG_TYPE_FIGHT_SURRENDER = "fight_surrender";
    public static final String MSG_TYPE_SYS_TEXT = "system_text";

    public static final String MSG_TYPE_MATCH_ACCEPT = "match_accept";// 接受匹配
    public static final String MSG_TYPE_MATCH_CANCEL = "match_cancel";// 取消匹配
    public static final String MSG_TYPE_MATCH_REJECT = "match_reject";// 拒绝匹配
    public static final String MSG_TYPE_MATCH_RESULT = "match_result";// 匹配结果返回
    public static final String MSG_TYPE_MATCH_START = "match_start";// 匹配开始
    public static final String MSG_TYPE_MATCH_USER = "match_user";// 匹配到一个用户
    public static final String MSG_TYPE_MATCH_USERS = "match_users";// 一次返回待匹配列表

    /************ 选择式对战 *************/
    public static final String MSG_TYPE_INITIATION_CHALLENGE = "initiateChallenge";// 发起挑战
    public static final String MSG_TYPE_AGREE_CHALLENGE = "agreeChallenge";// 接受挑战
    public static final String MSG_TYPE_REJECT_CHALLENGE = "rejectChallenge";// 拒绝挑战

    public static final String MSG_TYPE_VOICE_IMG = "voice_img";//发送语音消息 图+语音
    public static final String MSG_TYPE_VOICE_TEXT = "voice_text";//发送语音消息 纯文本

    // Marker annotation on the msgType accessors; it declares no allowed values, so nothing checks
    // that a string is one of the MSG_TYPE constants above.
    public @interface MessageType {
    }

    // Send states; createReceiverMessage maps every IM status other than Sending and SendSucc to
    // SEND_STATUS_FAIL.
    public static final int SEND_STATUS_SUCCESS = 0;
    public static final int SEND_STATUS_SENDING = 1;
    public static final int SEND_STATUS_FAIL = 2;

    //已经收藏
    public static final int COLLECT_ALREADY = -1;
    //收藏成功
    public static final int COLLECT_SUCCESS = 0;
    //收藏失败
    public static final int COLLECT_FAIL = -2;

    public @interface SendStatus {
    }

    public static final int PLAY_STATUS_NORMAL = 0;
    public static final int PLAY_STATUS_PLAYING = 1;
    public static final int PLAY_STATUS_PAUSE = 2;
    public static final int PLAY_STATUS_PLAYED = 3;
    public static final int PLAY_STATUS_LOADING = 4;
    public static final int PLAY_FAILURE = 5;

    public @interface PlayStatus {
    }

    @Ignore
    private boolean mIsAutoPlayAudio; //是否自动播放语音

    // Playback state of a voice message; @Ignore keeps it out of the table, so a message read back
    // from Room starts again at PLAY_STATUS_NORMAL.
    @Ignore
    private int mPlayStatus = PLAY_STATUS_NORMAL;

    private static final String TAG = "Message";

    public boolean isAutoPlayAudio() {
        return mIsAutoPlayAudio;
    }

    public void setAutoPlayAudio(boolean mIsAutoPlayAudio) {
        this.mIsAutoPlayAudio = mIsAutoPlayAudio;
    }

    // These keys serve as both the Gson JSON names and the Room column names, so the wire payload
    // and the table use the same spelling.
    private static final String KEY_ID = "msg_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_MESSAGE = "msg";
    private static final String KEY_FROM_UID = "from_uid";
    private static final String KEY_JSON_INFO = "json";
    private static final String KEY_SEND_STATUS = "send_status";
    private static final String KEY_MESSAGE_TYPE = "msg_type";
    private static final String KEY_TOP = "top";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_COUNT = "count";

    @SerializedName(KEY_SESSION_ID)
    @ColumnInfo(name = KEY_SESSION_ID)
    private String mSessionId;

    // Defaults to an empty string because the @NonNull primary key must hold a value;
    // createReceiverMessage replaces it with the IM message id.
    @SerializedName(KEY_ID)
    @ColumnInfo(name = KEY_ID)
    @PrimaryKey
    @NonNull
    private String mId = "";

    // Embedded, so Content's own fields become columns of message_table, while in JSON the same
    // object is read from the msg key.
    @SerializedName(KEY_MESSAGE)
    @Embedded
    private Content mMessage;

    @SerializedName(KEY_FROM_UID)
    @ColumnInfo(name = KEY_FROM_UID)
    private String mFromUid;

    @SerializedName(KEY_JSON_INFO)
    @ColumnInfo(name = KEY_JSON_INFO)
    private String mJsonInfo;

    // A new message counts as sending until an IM status or a caller sets another state.
    @SerializedName(KEY_SEND_STATUS)
    @ColumnInfo(name = KEY_SEND_STATUS)
    private int mSendStatus = SEND_STATUS_SENDING;

    @SerializedName(KEY_MESSAGE_TYPE)
    @ColumnInfo(name = KEY_MESSAGE_TYPE)
    private String mMsgType;

    @SerializedName(KEY_TOP)
    @ColumnInfo(name = KEY_TOP)
    private int mTop;

    @SerializedName(KEY_CREATE_TIME)
    @ColumnInfo(name = KEY_CREATE_TIME)
    private long mCreateTime;

    @SerializedName(KEY_COUNT)
    @ColumnInfo(name = KEY_COUNT)
    private int mCount;//消息聊天记录的数量

    // Read from the JSON ext key but not stored in Room, so match and fight details exist only on
    // messages parsed from an IM payload.
    @SerializedName("ext")
    @Ignore
    private MessageExt mMessageExt;

    // Cache for getImageViewSize; being transient, it is dropped by Java serialization, and the
    // size is then recomputed.
    private transient ImageSize imageSize;

    private transient TIMMessage mTIMMessage;

    // Bubble size limits in pixels, converted once from dp values when the class loads.
    private static final int MIN_WIDTH = ScreenUtil.dpToPx(52.0f);
    private static final int MIN_HEIGHT = ScreenUtil.dpToPx(52.0f);

    private static final int MAX_WIDTH = ScreenUtil.dpToPx(120.0f);
    private static final int MAX_HEIGHT =  ScreenUtil.dpToPx(220.0f);

    // Aspect-ratio threshold: images more than three times taller than wide, or wider than tall,
    // get a fixed strip size in getImageViewSize.
    private static final float MAX_COLUMN = 3;

    private transient UploadImageItem mUploadImageItem;

    // Reply flag that createSendMessage passes into the outgoing JSON; not persisted.
    @Ignore
    private transient int mNeedReply;

    // Converts a batch and drops any message without a type or whose type Content.isNotNotify
    // reports. Each kept message is inserted at index 0, so the output reverses the input: [A, B,
    // C] with all kept becomes [C, B, A]. checkMessage then runs on every message that has
    // content, kept or not.
    public static List<Message> convertMessageList(List<TIMMessage> msgList) {
        List<Message> messageList = new ArrayList<>();
        for (int i=0;i<msgList.size(); i++){
            Message msg = new Message();
            msg.createReceiverMessage(msgList.get(i));
            if (!TextUtils.isEmpty(msg.getMsgType()) && !Content.isNotNotify(msg.getMsgType())) {
                messageList.add(0, msg);
            }
            if (msg.getMessage() != null) {
                msg.checkMessage();
            }
        }
        return messageList;
    }

    // Wraps a raw string as the only custom element of a new IM message, encoded with the platform
    // default charset; returns null when the SDK rejects the element with a non-zero code.
    public static TIMMessage createSendMatchMsg(String msg) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(msg.getBytes());
        int result = message.addElement(customElem);
        if (result != 0) {
            return null;
        }
        return message;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    public void setId(@NonNull String id) {
        this.mId = id;
    }

    public Content getMessage() {
        return mMessage;
    }

    public void setMessage(Content message) {
        this.mMessage = message;
    }

    public String getJsonInfo() {
        return mJsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.mJsonInfo = jsonInfo;
    }

    @SendStatus
    public int getSendStatus() {
        return mSendStatus;
    }

    public void setSendStatus(@SendStatus int sendStatus) {
        this.mSendStatus = sendStatus;
    }

    @PlayStatus
    public int getPlayStatus() {
        return mPlayStatus;
    }

    public void setPlayStatus(@PlayStatus int playStatus) {
        this.mPlayStatus = playStatus;
    }

    @MessageType
    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(@MessageType String msgType) {
        this.mMsgType = msgType;
    }

    public String getFromUid() {
        return mFromUid;
    }

    public void setFromUid(String fromUid) {
        this.mFromUid = fromUid;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        this.mTop = top;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    // Count followed by the Chinese word for records, e.g. 12 gives "12条记录".
    public String getCountText() {
        return mCount + "条记录";
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public String getShowTime() {
        // createTime is in milliseconds; it is cut to whole seconds and narrowed to int before
        // formatting.
        int timeValue = (int) (getCreateTime() / 1000);
        return TimeUtil.formatChatTime(timeValue);
    }

    public PicUrl getImagePicUrl() {
        // Requires mMessage to be set; there is no null check here.
        return mMessage.getImagePicUrl();
    }

    public boolean isMe() {
        return meIsSender();
    }

    public UploadImageItem getUploadImageItem() {
        return mUploadImageItem;
    }

    // Makes sure a Content exists, gives it a PicUrl built from the upload's local path, and
    // copies the upload item's data into that PicUrl.
    public void setUploadImageItem(UploadImageItem uploadImageItem) {
        this.mUploadImageItem = uploadImageItem;

        if (mMessage == null) {
            mMessage = new Content();
        }

        mMessage.setImagePicUrl(PicUrl.newPicUrl(uploadImageItem.getImagePath()));
        mMessage.getImagePicUrl().copy(uploadImageItem);

    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mId='" + mId + '\'' +
                ", mMessage=" + mMessage +
                ", mFromUid='" + mFromUid + '\'' +
                ", mJsonInfo='" + mJsonInfo + '\'' +
                ", mSendStatus=" + mSendStatus +
                ", mMsgType='" + mMsgType + '\'' +
                ", mPlayStatus=" + mPlayStatus +
                ", mTop=" + mTop +
                ", mCreateTime=" + mCreateTime +
                ", mCount=" + mCount +
                '}';
    }

    // Returns the cached size if one exists, so the first call's dimensions win for this message.
    // Otherwise it computes ratio = height / width, picks a case from it, and scales with integer
    // arithmetic. A zero width gives an infinite ratio and a tall strip. A 0 × 0 image gives NaN,
    // which fails every comparison and lands in the square branch, where it is raised to
    // MIN_WIDTH.
    public ImageSize getImageViewSize(int imageWidth, int imageHeight) {

        if (getImageSize() != null) {
            return getImageSize();
        }

        float wfWidth; // 宽根据条目的宽 而改变大小
        float wfHeight; // 高根据条目的宽 而改变大小
        double ratio = imageHeight / (double) imageWidth;
        // Above 3 the size is a fixed MIN_WIDTH × MAX_HEIGHT strip, and below one third a fixed
        // MAX_WIDTH × MIN_HEIGHT strip, whatever the real dimensions.
        if (ratio < 1 / MAX_COLUMN || ratio > MAX_COLUMN) {
            // 过高或者过宽的图片
            if (ratio > MAX_COLUMN) {
                // 竖长图
                wfWidth = MIN_WIDTH;
                wfHeight = MAX_HEIGHT;
            } else {
                // 横长图
                wfWidth = MAX_WIDTH;
                wfHeight = MIN_HEIGHT;
            }
        } else {
            // 普通图片
            if (imageWidth == imageHeight) {
                // 1: 1
                if (imageWidth < MIN_WIDTH) {
                    // Square images keep equal sides and are clamped into [MIN_WIDTH, MAX_WIDTH].
                    imageWidth = MIN_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = wfWidth;
                } else if (imageWidth > MAX_WIDTH) {
                    imageWidth = MAX_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = wfWidth;
                } else {
                    wfWidth = imageWidth;
                    wfHeight = wfWidth;
                }
            } else if (imageWidth > imageHeight) {
                // 横图
                if (imageHeight < MIN_HEIGHT) {
                    // Assuming one pixel per dp (MIN 52, MAX_WIDTH 120, MAX_HEIGHT 220), a 120 ×
                    // 45 image is raised to height 52 with width 120 × 52 / 45 = 138, which the
                    // final clamp cuts to 120.
                    imageWidth = imageWidth * MIN_HEIGHT / imageHeight;
                    imageHeight = MIN_HEIGHT;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                } else if (imageHeight > MAX_HEIGHT) {
                    imageHeight = imageHeight * MAX_WIDTH / imageWidth;
                    imageWidth = MAX_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                } else {
                    // With the same constants, 200 × 100 becomes width 120 and height 100 × 120 /
                    // 200 = 60, giving 120 × 60.
                    imageHeight = imageHeight * MAX_WIDTH / imageWidth;
                    imageWidth = MAX_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                }
            } else {
                // 竖图
                if (imageWidth < MIN_WIDTH) {
                    imageHeight = imageHeight * MIN_WIDTH / imageWidth;
                    imageWidth = MIN_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                } else if (imageWidth > MAX_WIDTH) {
                    imageHeight = imageHeight * MAX_WIDTH / imageWidth;
                    imageWidth = MAX_WIDTH;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                } else {
                    // Tall image whose width is already in range: height goes to MAX_HEIGHT and
                    // width scales in proportion, so 100 × 200 becomes 100 × 220 / 200 = 110 wide
                    // and 220 high.
                    imageWidth = imageWidth * MAX_HEIGHT / imageHeight;
                    imageHeight = MAX_HEIGHT;
                    wfWidth = imageWidth;
                    wfHeight = imageHeight;
                }
            }
        }

        // Final clamp to the maximums; then any side that truncates to 0 falls back to its
        // minimum.
        if (wfWidth > MAX_WIDTH) {
            wfWidth = MAX_WIDTH;
        }
        if (wfHeight > MAX_HEIGHT) {
            wfHeight = MAX_HEIGHT;
        }

        if ((int) wfWidth == 0) {
            wfWidth = MIN_WIDTH;
        }
        if ((int) wfHeight == 0) {
            wfHeight = MIN_HEIGHT;
        }
        // Stores the result so that later calls skip the computation.
        setImageSize(new ImageSize((int) wfWidth, (int) wfHeight));
        return getImageSize();
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public boolean meIsSender() {
        // True when the sender id equals the account id held by AccountManager; a null sender
        // matches only a null account.
        return TextUtils.equals(getFromUid(), AccountManager.getInstance().getAccount());
    }

    public boolean isVoiceMsg() {
        return TextUtils.equals(getMsgType(), Message.MSG_TYPE_VOICE_IMG)
                || TextUtils.equals(getMsgType(), Message.MSG_TYPE_VOICE_TEXT);
    }

    public void remove() {
        // Deletes the underlying IM message through the SDK's message extension; this needs
        // mTIMMessage, which only createReceiverMessage or setTIMMessage supply.
        TIMMessageExt ext = new TIMMessageExt(mTIMMessage);
        ext.remove();
    }

    public boolean isNeedShowTime(long lastTime) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "isNeedShowTime " + (getCreateTime() - lastTime));
        }

        // True when this message is more than five minutes (300,000 ms) after lastTime. Created at
        // 1,000,000 with lastTime 600,000, the gap is 400,000 and the result is true; a gap of
        // exactly 300,000 gives false.
        return (getCreateTime() - lastTime > 5 * 60 * 1000);
    }

    public TIMMessage getTIMMessage() {
        return mTIMMessage;
    }

    public void setTIMMessage(TIMMessage TIMMessage) {
        this.mTIMMessage = TIMMessage;
    }

    // Fills this object from an IM message, looking only at its first element. The SDK timestamp
    // is in seconds and is stored in milliseconds. Element types other than Custom and Text leave
    // msgType and content null, so convertMessageList drops the message.
    public void createReceiverMessage(TIMMessage TIMMessage) {

        setTIMMessage(TIMMessage);

        TIMElemType elemType = TIMMessage.getElement(0).getType();
        TIMMessageStatus status = TIMMessage.status();

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "time = " + TIMMessage.timestamp());
        }

        setCreateTime(TIMMessage.timestamp() * 1000L);
        setFromUid(TIMMessage.getSender());
        setId(TIMMessage.getMsgId());

        //发送状态
        if (status == TIMMessageStatus.Sending) {
            setSendStatus(Message.SEND_STATUS_SENDING);
        } else if (status == TIMMessageStatus.SendSucc) {
            setSendStatus(Message.SEND_STATUS_SUCCESS);
        } else {
            setSendStatus(Message.SEND_STATUS_FAIL);
        }

        switch (elemType) {
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) TIMMessage.getElement(0);
                try {
                    // Custom payloads are UTF-8 JSON in this class's own shape. Only msg_type, msg
                    // and ext are copied over; id, sender and time stay as taken from the IM
                    // message.
                    String msg = new String(customElem.getData(), "utf-8");
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("MatchActivity", "msg = " + msg);
                    }
                    Message message = new Gson().fromJson(msg, Message.class);
                    setMsgType(message.getMsgType());
                    setMessage(message.getMessage());
                    setMessageExt(message.getMessageExt());

                    checkMessage();

                } catch (Exception e) {
                    // Any decoding or parsing failure is swallowed and logged only when debug
                    // logging is on, leaving msgType unset, so convertMessageList filters the
                    // message out.
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("message", (Object) e);
                    }
                }

                break;
            case Text:
                // Plain text elements become a text-typed Content that carries the same type as
                // the message.
                TIMTextElem textElem = (TIMTextElem) TIMMessage.getElement(0);
                String text = textElem.getText();

                setMsgType(MSG_TYPE_TEXT);
                Content message = new Content();
                message.setText(text);
                message.setMsgType(getMsgType());

                setMessage(message);
                break;
        }

    }


    /**
     * 语音图片消息没有图片但有文字时，转为纯文本语音消息
     */
    private void checkMessage() {
        // The content's type is always brought into step with the message's type, after any
        // downgrade; requires content to be set.
        Content content = getMessage();
        if (TextUtils.equals(getMsgType(), Message.MSG_TYPE_VOICE_IMG)
                && (content.getImagePicUrl() == null || TextUtils.isEmpty(content.getImagePicUrl().getUrl()))
                && !TextUtils.isEmpty(content.getText())) {
            setMsgType(Message.MSG_TYPE_VOICE_TEXT);
            content.setMsgType(getMsgType());
        } else {
            content.setMsgType(getMsgType());
        }
    }

    public boolean isNotNotify() {
        return Content.isNotNotify(getMsgType());
    }

    public MessageExt getMessageExt() {
        return mMessageExt;
    }

    public void setMessageExt(MessageExt messageExt) {
        this.mMessageExt = messageExt;
    }

    // Builds common metadata for outgoing JSON: AppConfig.VERSION under version, the fixed
    // platform android, and the argument under voicePackageVersion only when it is non-empty.
    public static JsonObject createCommonJsonObject(String version) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", AppConfig.VERSION);
        jsonObject.addProperty("platform", "android");
        if (!TextUtils.isEmpty(version)) {
            jsonObject.addProperty("voicePackageVersion", version);
        }
        return jsonObject;
    }

    @Nullable
    public FightProperty getSkill() {
        // Skill and fight result live on the embedded Content, so these require it to be set.
        return getMessage().getFightProperty();
    }

    public void setSkill(FightProperty fightProperty) {
        getMessage().setFightProperty(fightProperty);
    }

    public FightResult getFightResult() {
        return getMessage().getFightResult();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Message msg = (Message) obj;

        // Equal only when ids match and both sides have content with the same text; two messages
        // lacking content are unequal unless they are the same object.
        return TextUtils.equals(msg.getId(), getId())
                && getMessage() != null
                && msg.getMessage() != null
                && TextUtils.equals(getMessage().getText(), msg.getMessage().getText());
    }

    @Override
    public int hashCode() {
        // Combines id and text as equals does, so equal messages hash alike; a message without
        // text hashes by its id alone.
        String id = getId();
        int result = 31 * id.hashCode();
        if (getMessage() != null && getMessage().getText() != null) {
            result = result + getMessage().getText().hashCode();
        }
        return result;
    }


    // Builds an outgoing IM message with one custom element. Its data is the content's JSON, with
    // the session included when containSession is true and the reply flag taken from getNeedReply;
    // its description is the plain text. Returns null if the SDK rejects the element; requires
    // mMessage to be set.
    public TIMMessage createSendMessage(boolean containSession) {
        TIMMessage message = new TIMMessage();

        Content content = getMessage();

        String msg = content.createJsonText(containSession, getNeedReply());
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "msg = " + msg);
        }
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setDesc(content.getText());
        customElem.setData(msg.getBytes());
        int result = message.addElement(customElem);
        if (result != 0) {
            return null;
        }
        return message;
    }

    public int getNeedReply() {
        return mNeedReply;
    }

    public void setNeedReply(int needReply) {
        this.mNeedReply = needReply;
    }
}
