/*
 * LinkModel describes one navigation or list-screen target: a request (api path, HTTP method,
 * params), a route or url, title-bar settings, and the layout ids and classes used to build a list
 * screen. Gson fills it from JSON through the @SerializedName keys, and it moves between
 * components either as a Parcel or through Java serialization. linkTo either hands the whole model
 * to LinkRouter.route or, when a click process class is set, builds that ICommonProcess
 * reflectively once and hands the click to it. getRequestApi turns the api, the configured link
 * for the route and the id params into the final request URL. writeToParcel and the Parcel
 * constructor must read and write fields in exactly the same order.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import api.endpoints.ApiUrls;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ICommonProcess;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.xlistview.XListView;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.HttpParams;
import com.jallenia.douqu.R;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.base.ItemClickListener;
import com.jallenia.douqu.commonlist.models.MsgModel;
import com.jallenia.douqu.commonlist.processes.ProcessCheckUpdateImpl;
import com.jallenia.douqu.commonlist.processes.ProcessSelectItemViewImpl;
import com.jallenia.douqu.commonlist.processes.ProcessSwitchToNextImpl;
import com.jallenia.douqu.square.SelectedDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkModel<T> implements Parcelable, Serializable {

    /**
     * Lower-case method names that the isXxxMethod checks compare against, after lower-casing the
     * stored method.
     */
    public static final String METHOD_DELETE = "delete";
    public static final String METHOD_GET = "get";
    public static final String METHOD_PUT = "put";
    public static final String METHOD_POST = "post";
    private static final long serialVersionUID = -6145269672091696447L;

    /**
     * Not mapped from JSON and only carried in the parcel; isUseFragment treats only the value 1
     * as true.
     */
    private int mIsUseFragment;

    /**
     * Either a path that getRequestApi prefixes with the base URL, or a full address starting with
     * "http" that is used as is.
     */
    @SerializedName("api")
    private String mApi = "";

    /**
     * Compared case-insensitively by the isXxxMethod checks; getApiMethod writes "get" back here
     * when it is found empty.
     */
    @SerializedName("method")
    private String mApiMethod = "get";

    /**
     * Read from either the "params" or the "body" JSON key; may stay null, which createHttpParams
     * and getParamsJson handle differently.
     */
    @SerializedName(value = "params", alternate = "body")
    private HashMap<String, String> mParams;

    @SerializedName("route")
    private String mRouter;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("titleBar")
    private TitleBarModel<T> mTitleBarModel;

    /**
     * Kept as an int so that both Gson and the parcel can carry it; getMode maps it back to an
     * XListView.Mode, and it defaults to BOTH.
     */
    @SerializedName("mode")
    private int mMode = XListView.Mode.BOTH.getIntValue();

    /**
     * Not in JSON and not written to the parcel, so a model rebuilt from a Parcel has 0 here.
     */
    private int mRefreshViewBottomMargin;

    @SerializedName("layoutId")
    private int mLayoutId;

    @SerializedName("defaultResId")
    private int mDefaultResId;

    @SerializedName("headerViewLayoutId")
    private int mHeaderViewLayoutId;

    @SerializedName("footerViewLayoutId")
    private int mFooterViewLayoutId;

    @SerializedName("clickedViewOnHeaderView")
    private int mClickedViewOnHeaderView;

    @SerializedName("clickedViewOnFooterView")
    private int mClickedViewOnFooterView;

    /**
     * When set, linkTo creates an instance through the class's no-arg constructor and casts it to
     * ICommonProcess instead of routing.
     */
    private Class mClickProcessCls;

    /**
     * Route keys mapped to click process classes, filled by the static block below.
     */
    public static final Map<String, Class> CLICK_PROCESS_MAP = new HashMap<>();

    private Class mRootCls;

    private Class mItemDataCls;

    private List<Class> mItemViewDelegateCls;

    /**
     * Not mapped from JSON; written as the last int of the parcel.
     */
    private int mUserChildFragmentManager;

    /**
     * Handed to the process only once, right after linkTo creates it; later changes do not reach
     * an existing process.
     */
    private int mCurrentMaxCount;

    /**
     * Transient and not parceled, so a copy made by serialization or a Parcel starts without a
     * process and linkTo builds a new one, losing any selection it held.
     */
    private transient ICommonProcess mProcess;

    private boolean mIsSelected;

    private IBase.IModel mHeaderData;

    private IBase.IModel mFooterData;

    private IBase.IModel mEmptyData;

    private SelectedDataModel mSelectedDataModel;

    private List<IBase.IModel> mItemDataList;

    private boolean mOnlyUseLocalData;

    /**
     * Transient for Java serialization but written to the parcel, so only the Parcel path keeps
     * it.
     */
    private transient Intent mArgs;

    private boolean mIsUseDefaultClickListenter = true;

    /**
     * Neither serialized nor parceled; a copied model has a null listener.
     */
    private transient ItemClickListener<T> mSimpleClickListener;

    private boolean mIsUseListViewDividerLine; //是否使用ListView自带分割线

    private Class mUpdateHeaderDataCls;

    private Class mUpdateFooterDataCls;

    private Class mViewDelegateCls;

    static {
        // Both detail routes share the switch-to-next process; the other two keys map to the
        // update check and the tag selection processes.
        CLICK_PROCESS_MAP.put("/app/voicepack/detail", ProcessSwitchToNextImpl.class);
        CLICK_PROCESS_MAP.put("/app/user/detail", ProcessSwitchToNextImpl.class);
        CLICK_PROCESS_MAP.put("checkUpdate", ProcessCheckUpdateImpl.class);
        CLICK_PROCESS_MAP.put("selectTags", ProcessSelectItemViewImpl.class);
    }

    /**
     * Keeping a no-arg constructor lets Gson run the field initializers, so keys missing from JSON
     * keep defaults such as "get", an empty api and the BOTH mode.
     */
    public LinkModel() {
    }

    /**
     * Acts on this model itself, with no list parent, view or selection callback and position 0.
     */
    public void linkTo(Context context) {
        linkTo(context, null, null, 0, this, null);
    }

    /**
     * Passes link as the other link, so if it already holds a process its selected data is
     * confirmed into this model's process instead of a normal click.
     */
    public void linkTo(Context context, View view, LinkModel<T> link) {
        linkTo(context, null, view, 0, this, null, link);
    }

    /**
     * Same as the full form but without another link, so the click always goes to onProcess or the
     * router.
     */
    public void linkTo(Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel<T> link, @Nullable ISelect iSelect) {
        linkTo(context, parent, view, position, link, iSelect, null);
    }

    /**
     * The title is filled first so that routed targets and processes both see a non-empty title. A
     * process, once made, is reused by later calls on the same model. Any exception, including a
     * failed instantiation or a class that is not an ICommonProcess, is swallowed and logged only
     * when debug logging is on.
     */
    public void linkTo(Context context, @Nullable AdapterView<?> parent, @Nullable View view, int position, @NonNull LinkModel<T> link, @Nullable ISelect iSelect, @Nullable LinkModel<T> otherLink) {
        invalidateTitleBar();
        if (mClickProcessCls == null) {
            LinkRouter.route(context, this);
            return;
        }
        try {
            if (mProcess == null) {
                mProcess = (ICommonProcess) mClickProcessCls.newInstance();
                mProcess.setCurrentMaxCount(mCurrentMaxCount);
            }
            // Confirmation takes priority: when the other link has a process, this call stops
            // after confirm and onProcess is not reached.
            if (otherLink != null && otherLink.mProcess != null) {
                mProcess.confirm(view, otherLink.mProcess.getSelectedData());
                return;
            }
            // The link argument, not necessarily this model, is what the process receives.
            mProcess.onProcess(context, parent, view, position, link, iSelect);
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("link", (Object) e);
            }
        }
    }

    public String getApi() {
        return mApi;
    }

    public void setApi(String api) {
        mApi = api;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    /**
     * A missing route is reported as an empty string so callers can pass it on without null
     * checks.
     */
    public String getRouter() {
        if (mRouter == null) {
            return "";
        }
        return mRouter;
    }

    public void setRouter(String router) {
        mRouter = router;
    }

    @Nullable
    public TitleBarModel<T> getTitleBarModel() {
        return mTitleBarModel;
    }

    public void setTitleBarModel(@Nullable TitleBarModel<T> titleBarModel) {
        mTitleBarModel = titleBarModel;
    }

    /**
     * Converts the stored int back to the XListView.Mode enum.
     */
    public XListView.Mode getMode() {
        return XListView.Mode.mapIntToValue(this.mMode);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Only acts when the title is empty: it creates a title bar model if needed and puts the app
     * name in it, so a link with no title shows the app name.
     */
    public void invalidateTitleBar() {
        if (TextUtils.isEmpty(getTitle())) {
            if (getTitleBarModel() == null) {
                setTitleBarModel(new TitleBarModel<T>());
            }
            getTitleBarModel().setTitle(getDefaultTitle());
        }
    }

    private String getDefaultTitle() {
        return ResourceUtil.getString(R.string.app_name);
    }

    /**
     * An empty string when there is no title bar model, which invalidateTitleBar treats as "no
     * title".
     */
    public String getTitle() {
        return mTitleBarModel != null ? mTitleBarModel.getTitle() : "";
    }

    /**
     * Creates the title bar model on first use so a title can be set on a model built without one.
     */
    public void setTitle(String title) {
        if (mTitleBarModel == null) {
            mTitleBarModel = new TitleBarModel<>();
        }
        mTitleBarModel.setTitle(title);
    }

    /**
     * Returns null, not an empty HttpParams, when no params exist; otherwise every entry is copied
     * across one by one.
     */
    public HttpParams createHttpParams() {
        HashMap<String, String> params = getParams();
        if (params == null) {
            return null;
        }
        HttpParams httpParams = new HttpParams();
        for (String key : params.keySet()) {
            httpParams.put(key, params.get(key));
        }
        return httpParams;
    }

    /**
     * Normalises an empty or null method to "get" and stores it, so later calls and the parcel see
     * "get".
     */
    private String getApiMethod() {
        if (TextUtils.isEmpty(mApiMethod)) {
            mApiMethod = METHOD_GET;
        }
        return mApiMethod;
    }

    public void setApiMethod(String apiMethod) {
        mApiMethod = apiMethod;
    }

    public boolean isPostMethod() {
        // Lower-casing makes "POST" and "Post" match; the other three checks work the same way.
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_POST);
    }

    public boolean isDeleteMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_DELETE);
    }

    public boolean isPutMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_PUT);
    }

    public boolean isGetMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_GET);
    }

    /**
     * Stores the int as its decimal text under "id" through the String overload.
     */
    public HashMap<String, String> addParams(int id) {
        return addParams(String.valueOf(id));
    }

    /**
     * Creates the map on first use and overwrites any earlier "id". The returned map is the
     * model's own, so changes to it change this model's params.
     */
    public HashMap<String, String> addParams(String id) {
        if (mParams == null) {
            mParams = new HashMap<>(6);
        }
        mParams.put("id", String.valueOf(id));
        return mParams;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public int getDefaultResId() {
        return mDefaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        mDefaultResId = defaultResId;
    }

    public int getHeaderViewLayoutId() {
        return mHeaderViewLayoutId;
    }

    public void setHeaderViewLayoutId(int headerViewLayoutId) {
        mHeaderViewLayoutId = headerViewLayoutId;
    }

    public int getFooterViewLayoutId() {
        return mFooterViewLayoutId;
    }

    public void setFooterViewLayoutId(int footerViewLayoutId) {
        mFooterViewLayoutId = footerViewLayoutId;
    }

    public int getClickedViewOnHeaderView() {
        return mClickedViewOnHeaderView;
    }

    public void setClickedViewOnHeaderView(int clickedViewOnHeaderView) {
        mClickedViewOnHeaderView = clickedViewOnHeaderView;
    }

    public ItemClickListener<T> getSimpleClickListener() {
        return mSimpleClickListener;
    }

    public void setSimpleClickListener(ItemClickListener<T> simpleClickListener) {
        mSimpleClickListener = simpleClickListener;
    }

    public int getClickedViewOnFooterView() {
        return mClickedViewOnFooterView;
    }

    public void setClickedViewOnFooterView(int clickedViewOnFooterView) {
        mClickedViewOnFooterView = clickedViewOnFooterView;
    }

    /**
     * With no params and the stored method exactly "get", the result is "". Any other method with
     * no params gives "{}", and the check is case-sensitive, so "GET" with no params also gives
     * "{}". With params, each entry becomes a string property, e.g. {id=5} gives {"id":"5"}.
     */
    public String getParamsJson() {
        if (mParams == null) {
            if (TextUtils.equals(mApiMethod, METHOD_GET)) {
                return "";
            }
        }
        JsonObject jsonObject = new JsonObject();
        if (mParams != null) {
            for (String key : mParams.keySet()) {
                jsonObject.addProperty(key, mParams.get(key));
            }
        }
        return jsonObject.toString();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Class getClickProcessCls() {
        return mClickProcessCls;
    }

    public void setClickProcessCls(Class clickProcessCls) {
        mClickProcessCls = clickProcessCls;
    }

    public Class getItemDataCls() {
        return mItemDataCls;
    }

    public void setItemDataCls(Class itemDataCls) {
        mItemDataCls = itemDataCls;
    }

    public List<Class> getItemViewDelegateCls() {
        return mItemViewDelegateCls;
    }

    public void setItemViewDelegateCls(List<Class> itemViewDelegateCls) {
        mItemViewDelegateCls = itemViewDelegateCls;
    }

    /**
     * Creates the list on first use and appends in call order; the same class can be added twice.
     */
    public void addItemViewDelegateCls(Class itemClass) {
        if (mItemViewDelegateCls == null) {
            mItemViewDelegateCls = new ArrayList<>(3);
        }
        mItemViewDelegateCls.add(itemClass);
    }

    public int getCurrentMaxCount() {
        return mCurrentMaxCount;
    }

    public void setCurrentMaxCount(int currentMaxCount) {
        mCurrentMaxCount = currentMaxCount;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public IBase.IModel getHeaderData() {
        return mHeaderData;
    }

    public void setHeaderData(IBase.IModel headerData) {
        mHeaderData = headerData;
    }

    public IBase.IModel getFooterData() {
        return mFooterData;
    }

    public void setFooterData(IBase.IModel footerData) {
        mFooterData = footerData;
    }

    public IBase.IModel getEmptyData() {
        return mEmptyData;
    }

    public void setEmptyData(IBase.IModel emptyData) {
        mEmptyData = emptyData;
    }

    public SelectedDataModel getSelectedDataModel() {
        return mSelectedDataModel;
    }

    public void setSelectedDataModel(SelectedDataModel selectedDataModel) {
        mSelectedDataModel = selectedDataModel;
    }

    public List<IBase.IModel> getItemDataList() {
        return mItemDataList;
    }

    public void setItemDataList(List<IBase.IModel> itemDataList) {
        mItemDataList = itemDataList;
    }

    public boolean isOnlyUseLocalData() {
        return mOnlyUseLocalData;
    }

    public void setOnlyUseLocalData(boolean onlyUseLocalData) {
        mOnlyUseLocalData = onlyUseLocalData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setShowLeftView(boolean isShowLeftView) {
        if (mTitleBarModel == null) {
            mTitleBarModel = new TitleBarModel<>();
        }
        mTitleBarModel.setShowLeftView(isShowLeftView);
    }

    public boolean isUseDefaultClickListenter() {
        return mIsUseDefaultClickListenter;
    }

    public void setUseDefaultClickListenter(boolean useDefaultClickListenter) {
        mIsUseDefaultClickListenter = useDefaultClickListenter;
    }

    public boolean isUseListViewDividerLine() {
        return mIsUseListViewDividerLine;
    }

    public void setUseListViewDividerLine(boolean isUseListViewDividerLine) {
        this.mIsUseListViewDividerLine = isUseListViewDividerLine;
    }

    public Class getUpdateHeaderDataCls() {
        return mUpdateHeaderDataCls;
    }

    public void setUpdateHeaderDataCls(Class updateHeaderDataCls) {
        this.mUpdateHeaderDataCls = updateHeaderDataCls;
    }

    /**
     * Defaults to MsgModel and stores that default, so later calls return the same class without
     * checking again.
     */
    public Class getRootCls() {
        if (mRootCls == null) {
            mRootCls = MsgModel.class;
        }
        return mRootCls;
    }

    public void setRootCls(Class rootCls) {
        mRootCls = rootCls;
    }

    /**
     * Uses this model's own api first. If it is empty, the api comes from the configured link for
     * mRouter, and "" is returned when neither has one. ":id" is filled from the "id" param, then
     * "fid", then "uid". For example, "/user/:id" with {uid=7} becomes "/user/7" and then gets the
     * base URL prefix. With no params or none of those keys, ":id" is left in place. Values
     * starting with "http", including "https", are returned unprefixed.
     */
    public String getRequestApi() {
        String api = mApi;
        if (TextUtils.isEmpty(api)) {
            //配置文件给的链接
            LinkModel model = ConfigManager.getInstance().getLink(mRouter);
            if (model != null) {
                api = model.getApi();
            }
        }
        if (TextUtils.isEmpty(api)) {
            return "";
        }
        if (api.contains(":id")) {
            HashMap<String, String> params = mParams;
            if (params != null) {
                String id = params.get("id");
                if (TextUtils.isEmpty(id)) {
                    id = params.get("fid");
                }
                if (TextUtils.isEmpty(id)) {
                    id = params.get("uid");
                }
                // An empty but present value is still used, so {uid=""} with "/user/:id" gives
                // "/user/".
                if (id != null) {
                    api = api.replace(":id", id);
                }
            }
        }
        if (api.startsWith("http")) {
            return api;
        }
        return ApiUrls.getBaseUrl() + api;
    }

    public Class getUpdateFooterDataCls() {
        return mUpdateFooterDataCls;
    }

    public void setUpdateFooterDataCls(Class updateFooterDataCls) {
        this.mUpdateFooterDataCls = updateFooterDataCls;
    }

    public Class getViewDelegateCls() {
        return mViewDelegateCls;
    }

    public void setViewDelegateCls(Class viewDelegateCls) {
        this.mViewDelegateCls = viewDelegateCls;
    }

    public Intent getArgs() {
        return mArgs;
    }

    public void setArgs(Intent args) {
        mArgs = args;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor reads back one for one; adding a
     * field means adding it at the same place in both. Class objects and the models go through
     * writeSerializable, the Intent through writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsUseFragment);
        dest.writeString(this.mApi);
        dest.writeString(this.mApiMethod);
        dest.writeSerializable(this.mParams);
        dest.writeString(this.mRouter);
        dest.writeString(this.mUrl);
        dest.writeSerializable(this.mTitleBarModel);
        dest.writeInt(this.mMode);
        dest.writeInt(this.mLayoutId);
        dest.writeInt(this.mDefaultResId);
        dest.writeInt(this.mHeaderViewLayoutId);
        dest.writeInt(this.mFooterViewLayoutId);
        dest.writeInt(this.mClickedViewOnHeaderView);
        dest.writeInt(this.mClickedViewOnFooterView);
        dest.writeSerializable(this.mClickProcessCls);
        dest.writeSerializable(this.mRootCls);
        dest.writeSerializable(this.mItemDataCls);
        dest.writeList(this.mItemViewDelegateCls);
        dest.writeInt(this.mCurrentMaxCount);
        dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mHeaderData);
        dest.writeSerializable(this.mFooterData);
        dest.writeSerializable(this.mEmptyData);
        dest.writeSerializable(this.mSelectedDataModel);
        dest.writeList(this.mItemDataList);
        dest.writeByte(this.mOnlyUseLocalData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsUseDefaultClickListenter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsUseListViewDividerLine ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mUpdateHeaderDataCls);
        dest.writeSerializable(this.mUpdateFooterDataCls);
        dest.writeSerializable(this.mViewDelegateCls);
        dest.writeParcelable(this.mArgs, flags);
        dest.writeInt(this.mUserChildFragmentManager);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The two lists are always new
     * ArrayLists here, so a list written as null comes back empty instead of null.
     */
    protected LinkModel(Parcel in) {
        this.mIsUseFragment = in.readInt();
        this.mApi = in.readString();
        this.mApiMethod = in.readString();
        this.mParams = (HashMap<String, String>) in.readSerializable();
        this.mRouter = in.readString();
        this.mUrl = in.readString();
        this.mTitleBarModel = (TitleBarModel) in.readSerializable();
        this.mMode = in.readInt();
        this.mLayoutId = in.readInt();
        this.mDefaultResId = in.readInt();
        this.mHeaderViewLayoutId = in.readInt();
        this.mFooterViewLayoutId = in.readInt();
        this.mClickedViewOnHeaderView = in.readInt();
        this.mClickedViewOnFooterView = in.readInt();
        this.mClickProcessCls = (Class) in.readSerializable();
        this.mRootCls = (Class) in.readSerializable();
        this.mItemDataCls = (Class) in.readSerializable();
        this.mItemViewDelegateCls = new ArrayList<>();
        in.readList(this.mItemViewDelegateCls, null);
        this.mCurrentMaxCount = in.readInt();
        this.mIsSelected = in.readByte() != 0;
        this.mHeaderData = (IBase.IModel) in.readSerializable();
        this.mFooterData = (IBase.IModel) in.readSerializable();
        this.mEmptyData = (IBase.IModel) in.readSerializable();
        this.mSelectedDataModel = (SelectedDataModel) in.readSerializable();
        this.mItemDataList = new ArrayList<>();
        in.readList(this.mItemDataList, null);
        this.mOnlyUseLocalData = in.readByte() != 0;
        this.mIsUseDefaultClickListenter = in.readByte() != 0;
        this.mIsUseListViewDividerLine = in.readByte() != 0;
        this.mUpdateHeaderDataCls = (Class) in.readSerializable();
        this.mUpdateFooterDataCls = (Class) in.readSerializable();
        this.mViewDelegateCls = (Class) in.readSerializable();
        this.mArgs = in.readParcelable(Intent.class.getClassLoader());
        this.mUserChildFragmentManager = in.readInt();
    }

    /**
     * Android calls this to rebuild a LinkModel from a Parcel and to make typed arrays of it.
     */
    public static final Creator<LinkModel> CREATOR = new Creator<LinkModel>() {
        @Override
        public LinkModel createFromParcel(Parcel source) {
            return new LinkModel(source);
        }

        @Override
        public LinkModel[] newArray(int size) {
            return new LinkModel[size];
        }
    };

    /**
     * Returns 0 when there are no params or no "id" value.
     */
    public int getId() {
        if (mParams == null || TextUtils.isEmpty(mParams.get("id"))) {
            return 0;
        }
        return Integer.valueOf(mParams.get("id"));
    }

    /**
     * Only the exact value 1 counts as using a fragment; 0, 2 or any other value counts as false.
     */
    public boolean isUseFragment() {
        return mIsUseFragment == 1;
    }

    public void setUseFragment(int useFragment) {
        mIsUseFragment = useFragment;
    }

    public int getUserChildFragmentManager() {
        return mUserChildFragmentManager;
    }

    public void setUserChildFragmentManager(int userChildFragmentManager) {
        mUserChildFragmentManager = userChildFragmentManager;
    }

    public int getRefreshViewBottomMargin() {
        return mRefreshViewBottomMargin;
    }

    public void setRefreshViewBottomMargin(int refreshViewBottomMargin) {
        mRefreshViewBottomMargin = refreshViewBottomMargin;
    }
}
