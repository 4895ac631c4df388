/*
 * A RelativeLayout showing a user's avatar with pendant, nickname and sex icon. The constructor
 * inflates the subclass layout from getLayout(), finds the shared views, applies avatar size and
 * title and subtitle styling from XML attributes, then calls initSubViews() so subclasses can find
 * their extra views. Nickname colour follows one rule, shared by the static helpers and the
 * instance setters: a V-plus user who isn't official V-plus gets the red colour, and anyone else
 * gets a given colour or a default. The sex icon shows only for "girl" or "boy" with a non-empty
 * nickname.
 */
package com.zallarix.ccplayer.servicemodules.customuserinfoviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppContext;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ClickableLinkMovement2;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TextViewUtils;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.AvatarPendantView;
import com.zallarix.widget.SearchTextView;
import com.jallenia.douqu.AppResources;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;

/**
 * 自定义用户信息界面
 */
public abstract class BaseCustomUserInfoView extends RelativeLayout {
    /**
     * Resolved once when the class loads, from the application context, so AppContext must already
     * hold the application before this class is first touched.
     */
    private static final int TITLE_RED_COLOR = ContextCompat.getColor(
            AppContext.getInstance().getApplication(), R.color.custom_user_info_title_red);
    private static final int LARGE_TEXT_COLOR = ContextCompat.getColor(
            AppContext.getInstance().getApplication(), R.color.cl_large_text);
    /**
     * Read from attributes. It stays 0 when the view is built without attributes, and
     * setUserTitleParams treats 0 as "use LARGE_TEXT_COLOR".
     */
    private int titleColor;
    /**
     * Subtitle style from attributes, for subclasses to apply in initSubViews(). It stays 0 when
     * there are no attributes.
     */
    protected int subTitleColor;

    protected AvatarPendantView avatarView;
    protected RelativeLayout titleSexLayout;
    protected SearchTextView titleView;
    private ImageView sexView;
    protected int subTitleSize;


    public BaseCustomUserInfoView(Context context) {
        this(context, null);
    }

    public BaseCustomUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews(), and with it the subclass initSubViews(), runs inside this super constructor.
     * Subclass fields assigned there must have no field initializers, which would run afterwards
     * and overwrite them.
     */
    public BaseCustomUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public static void setUserTitleAndSex(TextView titleTv, String nickname, int userTitleTvTextColor, int specialNicknameDrawableId, int specialColorId, int titleDrawableId,
                                          ImageView sexIv, String sex){
        setUserTitleParams(titleTv, nickname, userTitleTvTextColor, specialNicknameDrawableId, specialColorId, titleDrawableId);
        setUserSexParams(sexIv, nickname, sex);
    }

    /**
     * A null or empty nickname shows as "". A zero drawable id leaves any earlier background in
     * place, which matters for recycled views.
     */
    public static void setUserTitleParams(TextView titleTv, String nickname, int userTitleTvTextColor, int specialNicknameDrawableId, int specialColorId, int titleDrawableId) {
        titleTv.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        // specialColorId carries the user flag; the instance setters pass userFlag here.
        if (User.sIsVPlus(specialColorId) && !User.sIsOfficialVPlus(specialColorId)) {
            titleTv.setTextColor(TITLE_RED_COLOR);
            if (specialNicknameDrawableId != 0) {
                titleTv.setBackgroundResource(specialNicknameDrawableId);
            }
        } else {
            if (userTitleTvTextColor == 0) {
                titleTv.setTextColor(LARGE_TEXT_COLOR);
            } else {
                titleTv.setTextColor(userTitleTvTextColor);
            }
            if (titleDrawableId != 0) {
                titleTv.setBackgroundResource(titleDrawableId);
            }
        }
    }

    /**
     * Any sex other than exactly "girl" or "boy" hides the icon, as does an empty nickname; for
     * example, sex "unknown" gives GONE.
     */
    public static void setUserSexParams(ImageView sexIv, String nickname, String sex){
        if (TextUtils.isEmpty(nickname) || (!TextUtils.equals(sex, "girl") && (!TextUtils.equals(sex, "boy")))) {
            sexIv.setVisibility(View.GONE);
        } else {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(TextUtils.equals(sex, "girl") ? R.drawable.icon_girl : R.drawable.icon_boy);
        }
    }

    /**
     * The layout is inflated straight into this view. Attribute values are read by position from
     * the AvatarPendantView styleable, with a 46dp avatar and the large and small text resources
     * as defaults.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayout(), this);
        avatarView = (AvatarPendantView) findViewById(R.id.userHeadAPV);
        titleSexLayout = (RelativeLayout) findViewById(R.id.userTitleAndSexRl);
        titleView = (SearchTextView) findViewById(R.id.userTitleTv);
        sexView = (ImageView) findViewById(R.id.userSexIv);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.AttrStyleables.AvatarPendantView);
            int avatarSize = typedArray.getDimensionPixelSize(2, ScreenUtil.dpToPx(46.0F));
            titleColor = typedArray.getColor(6, ContextCompat.getColor(context, R.color.cl_large_text));
            int titleSize = typedArray.getDimensionPixelSize(7, context.getResources().getDimensionPixelSize(R.dimen.sz_large_text));
            subTitleColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.cl_small_text));
            subTitleSize = typedArray.getDimensionPixelSize(5, context.getResources().getDimensionPixelSize(R.dimen.sz_small_text));
            // The values are already copied into locals and fields, so the array can be recycled
            // before they are applied.
            typedArray.recycle();
            avatarView.setSize(avatarSize);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        // Runs last, so subclasses can rely on the shared views having been looked up.
        initSubViews(context);
    }

    /**
     * 设置用户的Title和性别
     *
     * @param titleSS  Title
     * @param sex      性别
     * @param userFlag 用户特权
     */
    public void setUserTitleTvAndSex(SpannableString titleSS, String sex, int userFlag) {
        if (titleView != null) {
            // Makes links in the title clickable while keeping long clicks on it working.
            TextViewUtils.setMovementMethodKeepLongClickable(titleView, ClickableLinkMovement2.getInstance());
        }
        setUserTitleAndSex(titleSS.toString(), sex, userFlag);
    }

    /**
     * 设置用户的Title和性别
     *
     * @param title    Title
     * @param sex      性别
     * @param userFlag 用户特权
     */
    public void setUserTitleAndSex(String title, String sex, int userFlag) {
        // No special or plain background drawables.
        setUserTitleAndSex(title, 0, sex, userFlag, 0);
    }

    /**
     * 设置用户的Title和性别
     *
     * @param title                     Title
     * @param specialNicknameDrawableId vip特权时的barckground资源id
     * @param sex                       性别
     * @param userFlag                  用户特权
     * @param titleDrawableId           非vip时的背景drawable
     */
    public void setUserTitleAndSex(String title, int specialNicknameDrawableId, String sex, int userFlag, int titleDrawableId) {
        // Uses the colour read from attributes as the plain title colour.
        setUserTitleAndSex(title, titleColor, specialNicknameDrawableId, sex, userFlag, titleDrawableId);
    }

    /**
     * @param title                     Title
     * @param userTitleTvTextColor      普通文字颜色
     * @param specialNicknameDrawableId vip特权时的barckground资源id
     * @param sex                       性别
     * @param userFlag                  用户特权
     * @param titleDrawableId           非vip时的背景drawable
     */
    public void setUserTitleAndSex(String title, int userTitleTvTextColor, int specialNicknameDrawableId, String sex,
                                   int userFlag, int titleDrawableId) {
        if (titleView != null) {
            setUserTitleParams(titleView, title, userTitleTvTextColor, specialNicknameDrawableId, userFlag, titleDrawableId);
        }
        if (sexView != null) {
            // The title doubles as the nickname, so an empty title also hides the sex icon.
            setUserSexParams(sexView, title, sex);
        }
    }

    /**
     * 设置titleView的margin
     *
     * @param userTitleTvRightMargin 右margin
     */
    public void setUserTitleTvMargin(int userTitleTvRightMargin) {
        // The layout params are set back so the new right margin takes effect.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        marginLayoutParams.rightMargin = userTitleTvRightMargin;
        titleView.setLayoutParams(marginLayoutParams);
    }

    /**
     * 设置用户的信息view
     *
     * @param user 用户
     */
    public void setUserInfoView(User user) {
        if (user == null) {
            return;
        }
        // The manifesto is passed as content. The base overload ignores it, but a subclass
        // override can show it.
        setUserInfoView(user, user.getManifesto());
    }

    /**
     * 设置用户的信息view
     *
     * @param user        用户
     * @param userContent 用户的签名
     */
    public void setUserInfoView(User user, String userContent) {
        if (user == null) {
            return;
        }
        setUserHeadAPV(user);
        // Uses flag 0 and the attribute title colour, with no backgrounds.
        setUserTitleAndSex(user.getNickname(), user.getSex(), 0);
    }

    /**
     * 设置userTitle最大宽度
     *
     * @param maxWidth
     */
    public void setUserNameMaxWidth(int maxWidth) {
        titleView.setMaxWidth(maxWidth);
    }

    /**
     * 设置头像控件的布局参数
     */
    public void setViewLayoutParams(boolean visibility) {
        avatarView.setViewLayoutParams(visibility);
    }

    /**
     * 设置头像框是否是圆形头像框
     *
     * @param isRoundHead
     */
    public void setHeadPendantState(boolean isRoundHead) {
        if (avatarView != null) {
            avatarView.setHeaderRound(isRoundHead);
        }
    }

    /**
     * 设置APV是否已启用
     *
     * @param enabled
     */
    public void setUserHeadAPVEnabled(boolean enabled) {
        if (avatarView != null) {
            avatarView.setEnabled(enabled);
        }
    }

    /**
     * 设置点击用户头像事件
     *
     * @param l
     */
    public void setOnUserHeadAPVClickListener(OnClickListener l) {
        if (avatarView != null) {
            avatarView.setOnClickListener(l);
        }
    }

    /**
     * 设置点击用户名事件
     *
     * @param l
     */
    public void setOnUserTitleTvClickListener(OnClickListener l) {
        if (titleView != null) {
            titleView.setOnClickListener(l);
        }
    }

    /**
     * 设置各个信息的点击事件
     *
     * @param listener
     */
    public void setOnUserInfoClickListener(OnClickListener listener) {
        setOnUserHeadAPVClickListener(listener);
        setOnUserTitleTvClickListener(listener);
    }

    /**
     * 设置UserTitleTv的可见性
     *
     * @param visibility
     */
    public void setUserTitleTvVisibility(boolean visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public AvatarPendantView getUserHeadAPV() {
        return avatarView;
    }

    /**
     * 设置用户的头像
     *
     * @param user
     */
    public void setUserHeadAPV(User user) {
        avatarView.setData(user);
    }

    /**
     * The avatar shows a pendant only when one is given. The title colour is parsed from a colour
     * string rather than chosen by the V-plus rule. The sex icon is updated only when addSex is
     * true; otherwise it keeps its current state.
     */
    public void setData(PicUrl head, PicUrl pendent,
                        String title, String titleColor,
                        String sex, boolean addSex, int fleg, int drawableId) {

        avatarView.setData(head, pendent, true, sex, pendent != null, false, fleg);
        if (titleView != null) {
            titleView.setTextColor(ViewTintStyles.parseColorSafe(titleColor));
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            if (drawableId != 0) {
                titleView.setBackgroundResource(drawableId);
            }
        }

        if (sexView!=null && addSex) setUserSexParams(sexView, title, sex);
    }

    /**
     * Both hooks are called from the base constructor, before any subclass constructor body runs.
     */
    protected abstract void initSubViews(Context context);
    protected abstract int getLayout();

}
