/*
 * Wraps the app's HTTP API as one static facade over the OkGo client, so callers make each server
 * call with a single method invocation. Each method picks an endpoint from ApiUrls or a LinkModel
 * and chooses GET, POST, PUT or DELETE. It adds a tag from getRequestTag, query parameters or a
 * JSON body, and often a cache mode, then calls execute so the result arrives in the supplied
 * callback. Shared state lives outside this class: OkGo's global common headers and cookies, and
 * the current account, device id and user id held by AppContext. Paged lists use
 * FIRST_CACHE_THEN_REQUEST only on the first page and NO_CACHE for every later page.
 */
package api.endpoints;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app2.AppContext;
import app2.AppManager;
import cache.CacheFactory;
import callback.ResponseCallback;
import app.config.AppConstants;
import com.jallenia.douqu.LoginPresenter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList2;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.config.ConfigModel;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.AuthCodeModel;
import com.zallarix.ccplayer.servicemodules.login.models.BindCodeModel;
import com.zallarix.ccplayer.servicemodules.me.models.Behavior;
import com.zallarix.ccplayer.servicemodules.me.models.PartTimeInviteCode;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.MemberManagerModel;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DigestUtils;
import com.zallarix.util.HashUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.http.UploadFile;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.jallenia.douqu.R;
import com.jallenia.douqu.SaltModel;
import com.jallenia.douqu.SendPhoneMsgModel;
import com.jallenia.douqu.dao.MessageExt;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.DownloadVoicePackageModel;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.pay.model.AliPayTradeInfo;
import com.jallenia.douqu.pay.model.WeChatTradeInfoWrapper;
import com.jallenia.douqu.session.FightRuleModel;
import com.jallenia.douqu.session.FightVoicePackageList;
import com.jallenia.douqu.square.RandomWordsModel;
import com.jallenia.douqu.square.models.Billboard;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.models.RewardModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.models.VoiceTrendsDetailCategory;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;
import com.jallenia.douqu.square.models.WrapModel;
import com.jallenia.douqu.square.mvp.entity.AnswerQuestionEntity;
import com.jallenia.douqu.square.mvp.entity.AnswerResultEntity;
import com.jallenia.douqu.square.mvp.entity.AwardEntity;
import com.jallenia.douqu.square.mvp.entity.LoveEntity;
import com.jallenia.douqu.square.mvp.entity.NextQuestionEntity;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.store.models.CategoryModel;
import com.jallenia.douqu.store.models.SecondStoreModel;
import com.jallenia.douqu.store.models.StoreModel;
import com.jallenia.douqu.store.models.VoicePackageDetailModel;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.jallenia.douqu.voice.VoiceInfo;
import com.jallenia.douqu.wallet.ConsumeRecordModel;
import com.jallenia.douqu.wallet.RechargeConchModel;
import com.jallenia.douqu.wallet.RecordModel;

import com.lzy.okgo.OkGo;

import request.BaseRequestBuilder;
import request.BodyRequestBuilder;
import request.DeleteRequest;
import request.GetRequest;
import request.PutRequest;
import request.PostRequestBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tinker.app.AppConfig;

import static com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST;
import static com.lzy.okgo.cache.CacheMode.NO_CACHE;

/**
 * http请求工具类
 */
public class HttpRequestUtils
{
    /**
     * Log tag passed to AppLogger by urlEncode and reportBehavior.
     */
    private static final String TAG = "c";

    private static final String CONTENT_KEY = "content";
    /**
     * The same key names serve both as header names in buildHeaders and as query parameter names
     * in requests such as checkUpdate and uploadLog.
     */
    private static final String PHONE_KEY = "phone";// 手机号码
    private static final String DEVICE_KEY = "device";
    private static final String PLATFORM_KEY = "platform";
    /**
     * Public so other code can send the same platform string; it is the value buildHeaders writes
     * under the platform header and getAppInfo sends as a parameter.
     */
    public static final String ANDROID_PLATFORM = "android";

    /**
     * Private constructor: the class only holds static helpers and is never instantiated.
     */
    private HttpRequestUtils()
    {
    }

    /**
     * Never returns null: a null tag becomes "". A RequestTag is replaced by its getValue() result,
     * so the request is tagged with that value.
     */
    public static Object getRequestTag(Object tag)
    {
        if (tag == null)
        {
            return "";
        }

        if (tag instanceof OkGo.RequestTag)
        {
            return ((OkGo.RequestTag) tag).getValue();
        }

        return tag;
    }

    /**
     * Returns an empty description instead of throwing when the response is null.
     */
    public static String getResponseDesc(SimpleResponse response)
    {
        return response != null ? response.getDesc() : "";
    }

    /**
     * A null response maps to -1000000 instead of throwing, so a code can always be read.
     */
    public static int getResponseCode(SimpleResponse response)
    {
        return response != null ? response.getCode() : -1000000;
    }

    /**
     * A null content argument is not handled here, and URLEncoder.encode throws a
     * NullPointerException for it. The UnsupportedEncodingException branch logs only when logging
     * is available and then returns an empty string, so callers always get a String.
     */
    public static String urlEncode(String content)
    {
        try
        {
            return URLEncoder.encode(content, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            if (AppLogger.isLoggingAvailable())
            {
                AppLogger.logWarnTrace(TAG, e);
            }

            return "";
        }
    }

    /**
     * Builds headers for the given account, then clears stored cookies before installing those
     * headers as OkGo common headers. Every later request through OkGo then carries them. Clearing
     * first means cookies from a previous session are not sent alongside the new token.
     */
    public static void updateAuthHeaders(Account account)
    {
        HttpHeaders headers = buildHeaders(account);

        OkGo.getInstance().clearCookies();
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /**
     * Reads the account from AppContext on every call, so the returned headers reflect whoever is
     * logged in at that moment. Several methods below copy these headers and then add an acct
     * entry with the user id.
     */
    public static HttpHeaders getDefaultHeaders()
    {
        Account account = AppContext.getInstance().getAccount();
        return buildHeaders(account);
    }

    /**
     * Never returns null: any exception while filling headers is caught and logged in debug builds
     * only. The headers set up to that point are returned, so a failure in buildUserAgent leaves
     * out User-Agent and every header put after it. The token is added only when the passed
     * account has a non-empty token. The version header depends on AppContext's current account
     * instead, so buildHeaders(null) still carries a version whenever someone is logged in.
     */
    @NonNull
    private static HttpHeaders buildHeaders(Account account)
    {
        HttpHeaders headers = new HttpHeaders();

        try
        {
            if (account != null && !TextUtils.isEmpty(account.getToken()))
            {
                headers.put("token", account.getToken());
            }

            if (AppContext.getInstance().getAccount() != null)
            {
                headers.put("version", ResourceUtil.getString(R.string.app_ver_name));
            }

            // Header order matters for the catch below: buildUserAgent runs before sys, device,
            // platform and Content-Type are put.
            headers.put("User-Agent", buildUserAgent());
            headers.put("sys", Build.BRAND + "/" + Build.VERSION.RELEASE);

            headers.put(DEVICE_KEY, AppContext.getInstance().getDeviceId());
            headers.put(PLATFORM_KEY, ANDROID_PLATFORM);
            headers.put("Content-Type", "application/json; charset=UTF-8");
        }
        catch (Exception e)
        {
            if (AppLogger.isDebugEnabled())
            {
                AppLogger.logWarnTrace("HttpRequestUtils", e);
            }
        }

        return headers;
    }

    public static String buildUserAgent()
    {
        String rawSuffix = AppContext.getInstance().getProcessSuffix();
        // Drops the first 11 characters of the process suffix; a suffix shorter than that makes
        // substring throw StringIndexOutOfBoundsException. When buildUserAgent is reached from
        // buildHeaders, that exception is caught there.
        String suffix = rawSuffix.substring(11);
        int split = suffix.indexOf(".");
        // Keeps only the part before the first dot. For example, if the text after the first 11
        // characters is "abc.def", nameSize is "abc"; with no dot the whole remainder is used.
        String nameSize = split > -1 ? suffix.substring(0, split) : suffix;
        // Produces name/version(Android;brand release;deviceId). For example, nameSize "abc",
        // version name "1.0", brand "X", release "9" and device id "d1" give "abc/1.0(Android;X
        // 9;d1)".
        String userAgent = String.format("%s/%s(Android;%s %s;%s)",
                                         nameSize,
                                         ResourceUtil.getString(R.string.app_ver_name),
                                         Build.BRAND,
                                         Build.VERSION.RELEASE,
                                         AppContext.getInstance().getDeviceId());

        return userAgent;
    }

    /**
     * Creates a cache entity for the tag and URL and stores it under the URL key through
     * CacheManager.replace, which overwrites any entry already stored under that URL.
     */
    public static void putCache(Object tag, String url)
    {
        CacheEntity cacheEntity = CacheFactory.create(tag, url);

        // 将cache实体put到缓存中去
        CacheManager.INSTANCE.replace(url, cacheEntity);
    }

    /**
     * loginType is sent as a string, and openid is included only when non-empty. The common
     * headers are rebuilt from a null account, so that call itself contributes no token. The
     * per-request headers come from getDefaultHeaders, which still reflects any account AppContext
     * currently holds.
     */
    public static void loginByThirdParty(Object tag, int loginType, String openid, JsonCallback<LzyResponse<Account>> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("loginType", String.valueOf(loginType));

        if (!TextUtils.isEmpty(openid))
        {
            json.addProperty("openid", openid);
        }

        OkGo.getInstance().addCommonHeaders(buildHeaders(null));

        // The request always skips the cache so a login response is never served from an earlier
        // stored result.
        PostRequestBuilder builder = OkGo.post(ApiUrls.getLoginUrl()).headers(getDefaultHeaders());
        builder.tag(getRequestTag(tag)).cacheMode(CacheMode.NO_CACHE).json(json.toString()).execute(callback);
    }

    /**
     * identifyCode is sent only when non-empty, while loginAcct is always added, even when phone
     * is null. The header handling and cache mode match loginByThirdParty.
     */
    public static void loginByAccount(Object tag, int loginType, String phone, String code, JsonCallback<LzyResponse<Account>> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("loginType", String.valueOf(loginType));

        if (!TextUtils.isEmpty(code))
        {
            json.addProperty("identifyCode", code);
        }

        json.addProperty("loginAcct", phone);
        OkGo.getInstance().addCommonHeaders(buildHeaders(null));

        PostRequestBuilder builder = OkGo.post(ApiUrls.getLoginUrl()).headers(getDefaultHeaders());
        builder.tag(getRequestTag(tag)).cacheMode(CacheMode.NO_CACHE).json(json.toString()).execute(callback);
    }

    /**
     * Body fields depend on loginType. For TYPE_PASSWORD and TYPE_SMS, loginAcct goes into
     * "loginAcct". For any other type the same loginAcct value goes into "openid", and the openId
     * argument goes into "accessToken".
     */
    public static void loginWithPassword(Object tag, int loginType, String loginAcct, String openId, String password, JsonCallback<LzyResponse<Account>> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("loginType", String.valueOf(loginType));

        // An empty loginAcct skips the whole branch, so neither loginAcct nor openid nor
        // accessToken is sent.
        if (!TextUtils.isEmpty(loginAcct))
        {
            if (loginType == LoginPresenter.TYPE_PASSWORD || loginType == LoginPresenter.TYPE_SMS)
            {
                json.addProperty("loginAcct", loginAcct);
            }
            else
            {
                json.addProperty("openid", loginAcct);

                if (!TextUtils.isEmpty(openId))
                {
                    json.addProperty("accessToken", openId);
                }
            }
        }

        // The password is added as given, without the signWithRsa step that verifyPassword and
        // changePassword apply.
        if (!TextUtils.isEmpty(password))
        {
            json.addProperty("password", password);
        }

        OkGo.getInstance().addCommonHeaders(buildHeaders(null));

        PostRequestBuilder builder = OkGo.post(ApiUrls.getLoginUrl()).headers(getDefaultHeaders());
        builder.tag(getRequestTag(tag)).cacheMode(CacheMode.NO_CACHE).json(json.toString()).execute(callback);
    }

    public static void getUserDetail(Object tag, String userId, JsonCallback<LzyResponse<UserDetailModel>> callback)
    {
        // An empty or null userId returns before any request is built, so the callback is never
        // invoked in that case.
        if (TextUtils.isEmpty(userId))
        {
            return;
        }

        GetRequest builder = OkGo.get(ApiUrls.getUserInfosUrl(userId));
        // Cache mode is FIRST_CACHE_THEN_REQUEST, followed by setCacheEnabled(false) on this
        // project's request builder.
        builder.tag(getRequestTag(tag)).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).setCacheEnabled(false).execute(callback);
    }

    public static void getUserDetailPage(Object tag, int page, String userId, String orderkey, JsonCallback<LzyResponse<UserDetailModel>> callback)
    {
        if (TextUtils.isEmpty(userId))
        {
            return;
        }

        // Only the first page may be served from cache first; later pages always go to the
        // network.
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest urlBuilder = OkGo.get(ApiUrls.getUserVoicePacksUrl(userId));
        // The page number is also passed as the retryCount value. orderkey is the paging cursor
        // the caller passes in.
        urlBuilder.tag(getRequestTag(tag)).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).retryCount(page).param("orderkey", orderkey).setCacheEnabled(false).execute(callback);
    }

    /**
     * Fires a platform config request and, on success, pushes the returned config into
     * ConfigManager. The cache and error overrides are empty, so cached deliveries and failures
     * leave the current config unchanged.
     */
    public static void fetchConfig(final Object tag, final int page)
    {
        getPlatformConfig(tag, page, new JsonCallback<LzyResponse<ConfigModel>>()
        {
            @Override
            public void onSuccess(LzyResponse<ConfigModel> lzyResponse, Call call, Response response, boolean isFromCache)
            {
                super.onSuccess(lzyResponse, call, response, isFromCache);

                // Reads getData() and then getConfig() without null checks, so this relies on a
                // successful response always carrying data.
                ConfigModel model = lzyResponse.getData();
                ConfigManager.getInstance().updateConfigFromJson(model.getConfig());
            }

            @Override
            public void onCacheSuccess(LzyResponse<ConfigModel> lzyResponse, Call call, Response response)
            {
            }

            @Override
            public void onError(LzyResponse<ConfigModel> lzyResponse, Call call, Response response, Exception e)
            {
            }
        });
    }

    public static void getPlatformConfig(Object tag, int page, JsonCallback<LzyResponse<ConfigModel>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest urlBuilder = OkGo.get(ApiUrls.getSubappInfoUrl());
        // Sends the platform parameter as the integer 3, not the ANDROID_PLATFORM string used in
        // headers. It also attaches getDefaultHeaders explicitly, on top of any OkGo common
        // headers.
        urlBuilder.tag(getRequestTag(tag)).headers(getDefaultHeaders()).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).retryCount(page).param(PLATFORM_KEY, 3).setCacheEnabled(false).execute(callback);
    }

    public static void getAppInfo(Object tag, JsonCallback<SimpleResponse> callback)
    {
        // Requests the URL ApiUrls.getLogoutUrl() returns, with plat=2 and platform=android as
        // query parameters.
        GetRequest urlBuilder = OkGo.get(ApiUrls.getLogoutUrl());
        urlBuilder.tag(getRequestTag(tag)).param("plat", 2).param(PLATFORM_KEY, ANDROID_PLATFORM).execute(callback);
    }

    public static void verifyPassword(Object tag, String pass, JsonCallback<SimpleResponse> callback)
    {
        GetRequest urlBuilder = OkGo.get(ApiUrls.getCheckPassUrl());
        // The plain password is replaced by DigestUtils.signWithRsa output before it is placed in
        // the query string.
        pass = DigestUtils.signWithRsa(pass, "");
        urlBuilder.tag(getRequestTag(tag)).param("pass", pass).execute(callback);
    }

    public static void getBindCode(Object tag, String telephone, int bindCodeType, int bindType, JsonCallback<LzyResponse<BindCodeModel>> callback)
    {
        // Sends the account, code type and bind type as query parameters of a GET; the response is
        // parsed into BindCodeModel.
        OkGo.get(ApiUrls.getSendRegMsgUrl()).
        tag(getRequestTag(tag)).param("acct", telephone).param("type", bindCodeType).param("bind", bindType).execute(callback);
    }

    /**
     * acct, type, code and bind are always sent. pass and repass are passed through signWithRsa
     * and added only when non-null, so an empty string is still signed and sent.
     */
    public static void bindAccount(Object tag, int bindCodeType, String code, String pass, String repass, String acct, int bindType, JsonCallback<SimpleResponse> callback)
    {
        GetRequest builder = OkGo.get(ApiUrls.getBindAcctUrl());
        builder.tag(getRequestTag(tag)).param("acct", acct).param("type", bindCodeType).param("code", code).param("bind", bindType);

        if (pass != null)
        {
            builder.param("pass", DigestUtils.signWithRsa(pass, ""));
        }

        if (repass != null)
        {
            builder.param("repass", DigestUtils.signWithRsa(repass, ""));
        }

        builder.execute(callback);
    }

    /**
     * The password is always signed and sent. acct is added only when non-null, and type only when
     * bindType is greater than zero, so 0 or a negative value omits it.
     */
    public static void changePassword(Object tag, String pass, String account, int bindType, JsonCallback<SimpleResponse> callback)
    {
        GetRequest urlBuilder = OkGo.get(ApiUrls.getResetPassUrl());
        pass = DigestUtils.signWithRsa(pass, "");
        urlBuilder.tag(getRequestTag(tag)).param("pass", pass);

        if (account != null)
        {
            urlBuilder.param("acct", account);
        }

        if (bindType > 0)
        {
            urlBuilder.param("type", bindType);
        }

        urlBuilder.execute(callback);
    }

    /**
     * The device parameter carries the platform name and project carries the app version from
     * AppConstants. appver comes from AppConfig. NO_CACHE ensures a stale update answer is never
     * replayed.
     */
    public static void checkUpdate(Object tag, JsonCallback<LzyResponse<UpdateModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getAppUpdateUrl());
        requestBuilder.tag(getRequestTag(tag)).param(DEVICE_KEY, AppConstants.getPlatformName()).param("project", AppConstants.getAppVersion()).
        param("appver", AppConfig.APP_VERSION).cacheMode(NO_CACHE).execute(callback);
    }

    /**
     * Builds a text report and posts it as form parameters to the log endpoint. Both version and
     * project are captured once and reused for several parameters. setSilent(false) is applied to
     * the request before execute.
     */
    public static void uploadLog(Object tag, @AppLogger.ErrorCategory String category, String content, JsonCallback<SimpleResponse> callback)
    {
        String version = ResourceUtil.getString(R.string.app_ver_name);
        String project = AppContext.getInstance().getProcessSuffix();
        // The file name is the formatted current date plus ".txt", so reports made on the same
        // date share a file name while logcode still differs.
        String fileName = TimeUtil.formatDate(System.currentTimeMillis()) + ".txt";
        // logcode is the md5 hex of project, version, file name and the current millis, followed
        // by "_" and the category. For example, category "crash" gives "<hash>_crash". The millis
        // are read again separately from the file name's timestamp.
        String logCode = HashUtils.md5Hex(project + version + fileName + System.currentTimeMillis()) + "_" + category;

        StringBuilder builder = new StringBuilder();
        builder.append("Version: ").append(version).append("\n");
        builder.append("Package: ").append(AppConstants.getAppVersion()).append("\n");
        builder.append("APK_TYPE: ").append(AppManager.getBuildType()).append("\n");
        builder.append("Time: ").append(TimeUtil.formatDateTime(TimeUtil.getServerTimeMillis())).append("\n");

        Account account = AppContext.getInstance().getAccount();
        if (account != null)
        {
            // Added only when an account exists; this line ends with %n (the platform line
            // separator) whereas the other lines use "\n".
            builder.append(String.format(Locale.getDefault(), "User: (%s,%s)%n", account.getNickname(), account.getId()));
        }

        // The category and content are joined with a full-width colon character, not an ASCII
        // colon.
        builder.append(category).append("：").append(content).append("\n");

        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getSendLogUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(NO_CACHE).
        param(PLATFORM_KEY, AppConstants.getPlatformName()).param("systemver", Build.VERSION.RELEASE).param("phonemodel", Build.MODEL).
        param("clientver", version).param("apppackage", project).
        param("project", project).param("passport", "YOUR_LOG_PASSPORT").
        param("logtype", category).param("filename", fileName).param("logcode", logCode).
        param("logcontent", builder.toString()).setCacheEnabled(false).setSilent(false).execute(callback);
    }

    /**
     * Fetches the invite code without cache, so each call reaches the server.
     */
    public static void getPartTimeInviteCode(Object tag, JsonCallback<LzyResponse<PartTimeInviteCode>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getInviteCodeUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(NO_CACHE).execute(callback);
    }

    /**
     * Reports are sent only on Wi-Fi; on any other connection the log is dropped with no retry or
     * queueing. The app context serves as the tag and the callback is null, so no result is
     * delivered to the caller.
     */
    public static void sendErrorLog(String logContent, @AppLogger.ErrorCategory String logType)
    {
        if (!NetworkUtils.isWifi())
        {
            return;
        }

        uploadLog(AppContext.getInstance(), logType, logContent, null);
    }

    /**
     * Returns the upload result directly instead of through a callback. It posts the files and
     * params to the same log URL used by uploadLog, under the fixed name "upload_log".
     */
    public static HttpUploader.UploadResponse uploadFiles(Map<String, String> params, List<UploadFile> files)
    {
        return HttpUploader.upload(ApiUrls.getSendLogUrl(), params, files, "upload_log");
    }

    /**
     * The behavior string must parse as a JSON array. It is wrapped as {"events": [...]} and
     * posted. If parsing fails, the JSONException is logged only in debug builds, no request is
     * made, and the callback is never called. The request sets no tag.
     */
    public static void reportBehavior(String behavior, JsonCallback<LzyResponse<Behavior>> callback)
    {
        try
        {
            JSONArray array = new JSONArray(behavior);
            JSONObject json = new JSONObject();
            json.put("events", array);

            PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getUserEventsUrl());
            requestBuilder.json(json.toString()).setCacheEnabled(false).execute(callback);
        }
        catch (JSONException e)
        {
            if (AppLogger.isDebugEnabled())
            {
                AppLogger.logDebug(TAG, e);
            }
        }
    }

    /**
     * A null linkModel returns at once without calling the callback. Otherwise the HTTP method
     * comes from the LinkModel flags, checked in the order post, delete, put, with GET as the
     * fallback.
     */
    public static void requestCommonList(Object tag, int page, LinkModel linkModel, String orderKey, JsonCallback<LzyResponse<CommonModelList>> callback)
    {
        if (linkModel == null)
        {
            return;
        }

        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        BaseRequestBuilder requestBuilder;

        if (linkModel.isPostMethod())
        {
            requestBuilder = OkGo.post(linkModel.getRequestApi());
        }
        else if (linkModel.isDeleteMethod())
        {
            requestBuilder = OkGo.delete(linkModel.getRequestApi());
        }
        else if (linkModel.isPutMethod())
        {
            requestBuilder = OkGo.put(linkModel.getRequestApi());
        }
        else
        {
            requestBuilder = OkGo.get(linkModel.getRequestApi());
        }

        // First page is cache-then-network; later pages bypass the cache.
        requestBuilder.tag(getRequestTag(tag)).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE);

        // Parameters from the link are added when present. orderkey is always appended afterwards,
        // even when null, for every HTTP method, including POST, PUT and DELETE.
        HttpParams params = linkModel.createHttpParams();
        if (params != null)
        {
            requestBuilder.params(params);
        }

        requestBuilder.param("orderkey", orderKey);
        requestBuilder.execute(callback);
    }

    public static void getAuthCode(Object tag, String account, String code, JsonCallback<LzyResponse<AuthCodeModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getCheckMsgUrl());
        requestBuilder.tag(getRequestTag(tag)).param("acct", account).param("code", code).execute(callback);
    }

    /**
     * Same method selection as requestCommonList, but with no cache mode and no orderkey. Only the
     * link's own parameters are sent.
     */
    public static void requestMemberList(Object tag, LinkModel linkModel, JsonCallback<LzyResponse<MemberManagerModel>> callback)
    {
        if (linkModel == null)
        {
            return;
        }

        BaseRequestBuilder requestBuilder;

        if (linkModel.isPostMethod())
        {
            requestBuilder = OkGo.post(linkModel.getRequestApi());
        }
        else if (linkModel.isDeleteMethod())
        {
            requestBuilder = OkGo.delete(linkModel.getRequestApi());
        }
        else if (linkModel.isPutMethod())
        {
            requestBuilder = OkGo.put(linkModel.getRequestApi());
        }
        else
        {
            requestBuilder = OkGo.get(linkModel.getRequestApi());
        }

        requestBuilder.tag(getRequestTag(tag));

        HttpParams params = linkModel.createHttpParams();
        if (params != null)
        {
            requestBuilder.params(params);
        }

        requestBuilder.execute(callback);
    }

    /**
     * The page number only decides the cache mode; it is not sent to the server.
     */
    public static void getStoreList(Object tag, int page, JsonCallback<LzyResponse<StoreModel>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest requestBuilder = OkGo.get(ApiUrls.getStoreUrl());
        requestBuilder.tag(getRequestTag(tag)).
        cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).execute(callback);
    }

    /**
     * Category filters are sent only for non-null categories, using each category's type value.
     */
    public static void getSecondStoreList(Object tag, int page, String orderKey, TabViewPagerHelper.ICategory categoryOne, TabViewPagerHelper.ICategory categoryTwo, JsonCallback<LzyResponse<SecondStoreModel>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest requestBuilder = OkGo.get(ApiUrls.getStoreVoicePacksUrl());
        requestBuilder.tag(getRequestTag(tag)).
        cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE);

        if (categoryOne != null)
        {
            requestBuilder.param("first_category", categoryOne.getCategoryType());
        }

        if (categoryTwo != null)
        {
            requestBuilder.param("second_category", categoryTwo.getCategoryType());
        }

        // A refresh page clears the cursor to an empty string so the list restarts from the top;
        // other pages keep the caller's orderKey.
        orderKey = BaseXListViewActivity.isRefreshPage(page) ? "" : orderKey;
        requestBuilder.param("orderkey", orderKey);
        // Default headers are extended with acct set to the current user id before being attached
        // to this request.
        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        requestBuilder.headers(headers);
        requestBuilder.execute(callback);
    }

    /**
     * Uses the same acct header as getSecondStoreList, and the cache-then-network mode, so a
     * previously seen detail shows before the fresh one.
     */
    public static void getVoicePackageDetail(Object tag, String voicePackageId, JsonCallback<LzyResponse<VoicePackageDetailModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getVoicePackDetailUrl(voicePackageId));
        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        requestBuilder.tag(getRequestTag(tag)).headers(headers).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    /**
     * Despite taking a voice package id, this sends it as the "id" parameter to the URL from
     * ApiUrls.getRewardUrl().
     */
    public static void getVoicePackageDetailById(Object tag, String voicePackageId, JsonCallback<LzyResponse<VoicePackageDetailModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getRewardUrl());
        requestBuilder.tag(getRequestTag(tag)).param("id", voicePackageId).execute(callback);
    }

    /**
     * GET on the package download URL with the acct header. The download-info response arrives as
     * DownloadVoicePackageModel.
     */
    public static void downloadVoicePackage(Object tag, String voicePackageId, JsonCallback<LzyResponse<DownloadVoicePackageModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getVoicePackDownloadUrl(voicePackageId));
        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        requestBuilder.headers(headers).tag(getRequestTag(tag)).execute(callback);
    }

    /**
     * Issues a DELETE on the same URL that downloadVoicePackage reads, with the acct header and an
     * empty JSON object "{}" as the body.
     */
    public static void deleteVoicePackage(Object tag, String voicePackageId, JsonCallback<SimpleResponse> callback)
    {
        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        JsonObject json = new JsonObject();
        OkGo.delete(ApiUrls.getVoicePackDownloadUrl(voicePackageId)).headers(headers).json(json.toString()).tag(getRequestTag(tag)).execute(callback);
    }

    /**
     * Body shape is {"event": event, "ext": {"packNo": voicePackageId}}, sent with the acct
     * header.
     */
    public static void reportVoicePackageEvent(Object tag, String voicePackageId, String event, JsonCallback<SimpleResponse> callback)
    {
        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        JsonObject json = new JsonObject();
        json.addProperty("event", event);

        JsonObject content = new JsonObject();
        content.addProperty("packNo", voicePackageId);
        json.add("ext", content);
        OkGo.post(ApiUrls.getNotifyUrl()).headers(headers).tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * The match type is passed through as a query parameter and the result is parsed into
     * MessageExt.
     */
    public static void getMessageByMatchType(Object tag, String matchType, JsonCallback<LzyResponse<MessageExt>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getRobotUrl());
        requestBuilder.tag(getRequestTag(tag)).param("matchType", matchType).execute(callback);
    }

    /**
     * The orderkey cursor is sent on every page, while only the first page reads from cache first.
     */
    public static void getRechargeRecords(Object tag, int page, String orderKey, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<RechargeConchModel>>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest requestBuilder = OkGo.get(ApiUrls.getProductsUrl());
        requestBuilder.tag(getRequestTag(tag)).param("orderkey", orderKey).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).retryCount(page).execute(callback);
    }

    /**
     * Maps the action string to a wallet record endpoint. Any unrecognised action falls back to
     * the deposit URL, the same one "recharge_record" selects.
     */
    public static void getConsumeRecordList(Object tag, int page, String orderKey, String action, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<ConsumeRecordModel>>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        String url;

        // Switching on a String throws NullPointerException when action is null, so callers must
        // always pass a value.
        switch (action)
        {
            case "consume_record":
                url = ApiUrls.getConsumeUrl();
                break;

            case "recharge_record":
                url = ApiUrls.getDepositUrl();
                break;

            case "withdraw_record":
                url = ApiUrls.getCashoutUrl();
                break;

            case "revenue_bill":
                url = ApiUrls.getIncomeUrl();
                break;

            default:
                url = ApiUrls.getDepositUrl();
                break;
        }

        GetRequest requestBuilder = OkGo.get(url);
        requestBuilder.tag(getRequestTag(tag)).param("orderkey", orderKey).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).retryCount(page).execute(callback);
    }

    /**
     * Same action-to-URL mapping and cache rule as getConsumeRecordList; only the record type
     * parsed into the list differs.
     */
    public static void getRecordList(Object tag, int page, String orderKey, String action, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<RecordModel>>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        String url;

        switch (action)
        {
            case "consume_record":
                url = ApiUrls.getConsumeUrl();
                break;

            case "recharge_record":
                url = ApiUrls.getDepositUrl();
                break;

            case "withdraw_record":
                url = ApiUrls.getCashoutUrl();
                break;

            case "revenue_bill":
                url = ApiUrls.getIncomeUrl();
                break;

            default:
                url = ApiUrls.getDepositUrl();
                break;
        }

        GetRequest requestBuilder = OkGo.get(url);
        requestBuilder.tag(getRequestTag(tag)).param("orderkey", orderKey).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE).retryCount(page).execute(callback);
    }

    /**
     * The locally known package version is sent as voicePackageVersion with the request.
     */
    public static void getFightVoicePackages(Object tag, String version, JsonCallback<LzyResponse<FightVoicePackageList>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getFightVoicePacksUrl());
        requestBuilder.tag(getRequestTag(tag)).param("voicePackageVersion", version).execute(callback);
    }

    /**
     * Requests an arbitrary URL given by the caller. The acct header is added as in the store
     * calls.
     */
    public static void getCategoryCommonList(Object tag, int page, String urlName, HashMap<String, String> params, JsonCallback<LzyResponse<CommonModelList2<CategoryModel, BaseUnificationItemModel>>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest requestBuilder = OkGo.get(urlName);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE);

        // Only a non-null, non-empty map is attached, so an empty map adds no parameters.
        if (params != null && !params.isEmpty())
        {
            requestBuilder.params(params);
        }

        HttpHeaders headers = getDefaultHeaders();
        headers.put("acct", AppContext.getInstance().getUserId());
        requestBuilder.headers(headers);
        requestBuilder.execute(callback);
    }

    /**
     * Generic list fetch for any serializable item type: same cache and parameter rules as
     * getCategoryCommonList but without the acct header.
     */
    public static <T extends Serializable> void getCommonList(Object tag, int page, String urlName, HashMap<String, String> params, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<T>>> callback)
    {
        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        GetRequest requestBuilder = OkGo.get(urlName);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE);

        if (params != null && !params.isEmpty())
        {
            requestBuilder.params(params);
        }

        requestBuilder.execute(callback);
    }

    /**
     * Served cache-first, so the last stored rules appear before the network reply.
     */
    public static void getFightRules(Object tag, JsonCallback<LzyResponse<FightRuleModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getFightRuleUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    public static void getRandomWords(Object tag, JsonCallback<LzyResponse<RandomWordsModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getRandomDialogUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    public static void getVoices(Object tag, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<Voice>>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getSoundEffectsUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    /**
     * The feedback string is used verbatim as the JSON body, so callers must pass already
     * serialised JSON. It is posted to the URL from ApiUrls.getSquareDynamicUrl().
     */
    public static void submitFeedback(Object tag, String feedback, JsonCallback<SimpleResponse> callback)
    {
        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getSquareDynamicUrl());
        requestBuilder.tag(getRequestTag(tag)).json(feedback).cacheMode(NO_CACHE).execute(callback);
    }

    /**
     * A null link returns without a callback; otherwise buildRequest decides the method and body,
     * and caching is disabled.
     */
    public static void requestOperator(Object tag, LinkModel linkModel, JsonCallback<LzyResponse<UnificationOperatorModel>> callback)
    {
        if (linkModel == null)
        {
            return;
        }

        BaseRequestBuilder requestBuilder = buildRequest(linkModel);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(NO_CACHE);
        requestBuilder.execute(callback);
    }

    /**
     * Always a GET regardless of the link's method flags. Link parameters are added when
     * createHttpParams returns non-null.
     */
    public static void requestReward(Object tag, LinkModel linkModel, JsonCallback<LzyResponse<RewardModel>> callback)
    {
        if (linkModel == null)
        {
            return;
        }

        BaseRequestBuilder requestBuilder = OkGo.get(linkModel.getRequestApi());

        HttpParams params = linkModel.createHttpParams();
        if (params != null)
        {
            requestBuilder.params(params);
        }

        requestBuilder.tag(getRequestTag(tag)).cacheMode(NO_CACHE);
        requestBuilder.execute(callback);
    }

    /**
     * productId is sent as the string form of the model id.
     */
    public static void createAliPayTrade(Object tag, RechargeConchModel model, JsonCallback<LzyResponse<AliPayTradeInfo>> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("productId", String.valueOf(model.getId()));

        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getAlipayTradeUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * Posts an empty JSON object "{}" to the URL from ApiUrls.getAlipayAuthUrl(); the reply is
     * parsed into AliPayTradeInfo.
     */
    public static void createAliPayOrder(Object tag, JsonCallback<LzyResponse<AliPayTradeInfo>> callback)
    {
        JsonObject json = new JsonObject();
        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getAlipayAuthUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * The diamond amount is sent as a string property exactly as the caller formatted it, together
     * with the auth code.
     */
    public static void exchangeDiamond(Object tag, String diamond, final String authCode, JsonCallback<SimpleResponse> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("diamond", diamond);
        json.addProperty("authCode", authCode);

        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getAlipayCashoutUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    public static void createWeChatTrade(Object tag, RechargeConchModel model, JsonCallback<LzyResponse<WeChatTradeInfoWrapper>> callback)
    {
        JsonObject json = new JsonObject();
        // Here the id is added as returned by getId(), so its JSON type follows the getter's type,
        // whereas createAliPayTrade always sends a string.
        json.addProperty("productId", model.getId());

        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getTenpayTradeUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * 提交语音宣言
     */
    public static void submitVoiceManifesto(Object tag, VoiceInfo voiceInfo, JsonCallback<SimpleResponse> callback)
    {
        // Body shape is {"voiceManifesto": {"url": ..., "duration": ...}}, sent with PUT to the
        // current user's info URL from AppContext.
        JsonObject json = new JsonObject();
        JsonObject voiceDetailJson = new JsonObject();
        voiceDetailJson.addProperty("url", voiceInfo.getVoiceUrl());
        voiceDetailJson.addProperty("duration", voiceInfo.getDuration());
        json.add("voiceManifesto", voiceDetailJson);

        PutRequest httpRequest = OkGo.put(ApiUrls.getUserInfosUrl(AppContext.getInstance().getUserId()));
        httpRequest.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * DELETE carrying a JSON body {"uniId": operatorId}.
     */
    public static void deleteOperator(Object tag, String operatorId, JsonCallback<LzyResponse<UnificationOperatorModel>> callback)
    {
        JsonObject json = new JsonObject();
        json.addProperty("uniId", operatorId);

        DeleteRequest requestBuilder = OkGo.delete(ApiUrls.getOperateDeleteUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * accts and attributes are passed through unchanged, so any list formatting of several ids is
     * up to the caller.
     */
    public static void getUserList(Object tag, String accountId, String attrs, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<User>>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getBatchUserInfosUrl());
        requestBuilder.tag(getRequestTag(tag)).param("accts", accountId).param("attributes", attrs).execute(callback);
    }

    /**
     * Unlike the other LinkModel helpers, this one reads the URL from getApi() rather than
     * getRequestApi(). It always performs a GET with the link's parameters.
     */
    public static void requestString(@NonNull Object tag, @NonNull LinkModel linkModel, @NonNull JsonCallback<LzyResponse<String>> callback)
    {
        OkGo.get(linkModel.getApi()).tag(getRequestTag(tag)).params(linkModel.createHttpParams()).execute(callback);
    }

    /**
     * 发送手机验证码
     */
    public static void sendPhoneCode(@NonNull Object tag, String telephone, @NonNull JsonCallback<LzyResponse<SendPhoneMsgModel>> callback)
    {
        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getPhoneIdentifyCodeUrl());
        // Body is {"phone": telephone}; the reply's SendPhoneMsgModel is delivered to the
        // callback.
        JsonObject json = new JsonObject();
        json.addProperty(PHONE_KEY, telephone);
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * 校验手机验证码
     */
    public static void verifyPhoneCode(@NonNull Object tag, @NonNull String phone, @NonNull String identifyCode, @NonNull JsonCallback<SimpleResponse> callback)
    {
        // Both the phone and the code go in the query string of a GET.
        GetRequest requestBuilder = OkGo.get(ApiUrls.getCheckIdentifyCodeUrl());
        requestBuilder.tag(getRequestTag(tag)).param(PHONE_KEY, phone).param("identifyCode", identifyCode).execute(callback);
    }

    /**
     * 重置密码
     */
    public static void resetPassword(@NonNull Object tag, String identifyCode, String newPassword, @NonNull JsonCallback<SimpleResponse> callback)
    {
        // The new password is placed in the body as given, without the signWithRsa step used by
        // changePassword.
        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getPasswordUrl());
        JsonObject json = new JsonObject();
        json.addProperty("identifyCode", identifyCode);
        json.addProperty("newPassword", newPassword);
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * The mobile number is sent under the parameter name keyName.
     */
    public static void getSalt(Object tag, String mobile, JsonCallback<LzyResponse<SaltModel>> callback)
    {
        GetRequest requestBuilder = OkGo.get(ApiUrls.getSaltUrl());
        requestBuilder.tag(getRequestTag(tag)).param("keyName", mobile).execute(callback);
    }

    /**
     * 根据ID获取广场声音动态详情
     */
    public static void getVoiceTrendsDetail(Object tag, int trendsId, JsonCallback<LzyResponse<WrapModel<VoiceTrendsDetailModel>>> callback)
    {
        // The numeric id is turned into a path by ApiUrls; the result is served cache-first.
        GetRequest requestBuilder = OkGo.get(ApiUrls.getSquareDynamicByIdUrl(trendsId));
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    public static void getCommunications(Object tag, String type, String id, String orderKey,
                                         JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<CommunicationModel>>> callback)
    {
        // A type equal to TYPE_TAB_FAVOR selects the favors URL; any other type, including null,
        // selects the comments URL.
        String url = TextUtils.equals(type, VoiceTrendsDetailCategory.TYPE_TAB_FAVOR)
                ? ApiUrls.getDynamicFavorsUrl() : ApiUrls.getDynamicCommentsUrl();
        // Fills the ":id" placeholder in the chosen URL template. For example, id "42" turns
        // ".../:id/..." into ".../42/...". A null id makes String.replace throw
        // NullPointerException.
        url = url.replace(":id", id);

        GetRequest requestBuilder = OkGo.get(url);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST)
                .param("type", type).param("orderkey", orderKey).execute(callback);
    }

    /**
     * Generic executor for a LinkModel with a ResponseCallback instead of a typed JsonCallback.
     * Method and body come from buildRequest, and the cache mode follows the first-page rule.
     */
    public static void executeRequest(Object tag, int page, LinkModel linkModel, ResponseCallback callback)
    {
        if (linkModel == null)
        {
            return;
        }

        boolean isFirstPage = BaseXListViewActivity.isFirstPage(page);

        BaseRequestBuilder requestBuilder = buildRequest(linkModel);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(isFirstPage ? FIRST_CACHE_THEN_REQUEST : NO_CACHE);
        requestBuilder.execute(callback);
    }

    /**
     * GET sends the link's HttpParams as query parameters. POST, DELETE and PUT ignore
     * createHttpParams and send getParamsJson as the body instead. For non-GET links the checks
     * run post, then delete, with PUT as the fallback. That differs from requestCommonList, where
     * the fallback is GET.
     */
    private static BaseRequestBuilder buildRequest(LinkModel linkModel)
    {
        BaseRequestBuilder builder;

        if (linkModel.isGetMethod())
        {
            builder = OkGo.get(linkModel.getRequestApi());

            HttpParams params = linkModel.createHttpParams();
            if (params != null)
            {
                builder.params(params);
            }
        }
        else
        {
            if (linkModel.isPostMethod())
            {
                builder = OkGo.post(linkModel.getRequestApi());
            }
            else if (linkModel.isDeleteMethod())
            {
                builder = OkGo.delete(linkModel.getRequestApi());
            }
            else
            {
                // Any link that is not GET, POST or DELETE ends up here, so an unset method
                // becomes a PUT.
                builder = OkGo.put(linkModel.getRequestApi());
            }

            // The body is attached only when the JSON string is non-empty. The cast relies on the
            // POST, DELETE and PUT builders all being BodyRequestBuilder instances.
            String json = linkModel.getParamsJson();

            if (!TextUtils.isEmpty(json))
            {
                ((BodyRequestBuilder) builder).json(json);
            }
        }

        return builder;
    }

    /**
     * 获取榜单排行
     *
     * @param url 为空时使用默认榜单地址
     */
    public static void getBillboardRanks(Object tag, String url, Map<String, String> cateParams, String pageKey,
                                         JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<Billboard.Rank>>> callback)
    {
        // A null or empty url falls back to the default rank URL. The cursor is sent as "orderKey"
        // with a capital K, unlike the "orderkey" used by other list calls.
        GetRequest requestBuilder = OkGo.get(TextUtils.isEmpty(url) ? ApiUrls.getDialogCategoryRankUrl() : url);
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).params(cateParams)
                .param("orderKey", pageKey).execute(callback);
    }

    /**
     * 上传语音到运营
     *
     * @param tag      请求tag
     * @param uniId    运营id
     * @param voiceInfo 语音详情
     * @param callback 回调
     */
    public static void uploadVoice(Object tag, String uniId, String roleId, VoiceInfo voiceInfo,
                                   JsonCallback<LzyResponse<CommunicationModel>> callback)
    {
        // An empty or null uniId returns before any request, and the callback is not called.
        if (TextUtils.isEmpty(uniId))
        {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("uniId", uniId);

        JsonObject voiceDetailJson = new JsonObject();
        voiceDetailJson.addProperty("url", voiceInfo.getVoiceUrl());
        voiceDetailJson.addProperty("duration", voiceInfo.getDuration());

        // Package number and title are included only when non-empty; the number's key is spelled
        // "voicePackageNO".
        if (!TextUtils.isEmpty(voiceInfo.getVoicePackageNo()))
        {
            voiceDetailJson.addProperty("voicePackageNO", voiceInfo.getVoicePackageNo());
        }

        if (!TextUtils.isEmpty(voiceInfo.getVoicePackageTitle()))
        {
            voiceDetailJson.addProperty("voicePackageTitle", voiceInfo.getVoicePackageTitle());
        }

        json.add("voiceFile", voiceDetailJson);

        // roleId is optional and omitted when empty.
        if (!TextUtils.isEmpty(roleId))
        {
            json.addProperty("roleId",roleId);
        }

        PostRequestBuilder requestBuilder = OkGo.post(ApiUrls.getOperateCommentUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json.toString()).execute(callback);
    }

    /**
     * 获取奖品列表
     */
    public static void getAwardList(Object tag, JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<AwardEntity>>> callback){
        // Served cache-first, so the award list from the last visit appears before the fresh list.
        GetRequest requestBuilder=OkGo.get(ApiUrls.getQaAwardsUrl());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    /**
     * Performs a GET on the link's request URL with cache-then-network mode; the link's parameters
     * are not attached.
     */
    public static void answerQuestion(Object tag, LinkModel linkModel,
                                     JsonCallback<LzyResponse<AnswerQuestionEntity>> callback){
        GetRequest requestBuilder=OkGo.get(linkModel.getRequestApi());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(FIRST_CACHE_THEN_REQUEST).execute(callback);
    }

    /**
     * 提交问卷结果
     */

    public static void submitAnswer(Object tag, LinkModel linkModel,final String json,
                                     JsonCallback<LzyResponse<AnswerResultEntity>> callback){
        // The caller's JSON string is the whole body; caching is disabled so each submission
        // reaches the server.
        PostRequestBuilder requestBuilder=OkGo.post(linkModel.getRequestApi());
        requestBuilder.tag(getRequestTag(tag)).cacheMode(NO_CACHE).json(json).execute(callback);
    }

    /**
     * Sends the key for the next question as nextQaKey and never reads from cache.
     */
    public static void getNextQuestion(Object tag, String nextQaKey,
                                        JsonCallback<LzyResponse<NextQuestionEntity>> callback){
        GetRequest requestBuilder=OkGo.get(ApiUrls.getNextQaUrl());
        requestBuilder.tag(getRequestTag(tag)).param("nextQaKey",nextQaKey).cacheMode(NO_CACHE).execute(callback);
    }

    /**
     * Unlike answerQuestion, this also attaches the link's HttpParams before the cache-first GET.
     */
    public static void getRoleList(Object tag, LinkModel linkModel,
                                    JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<RoleEntity>>> callback){
        GetRequest requestBuilder = OkGo.get(linkModel.getRequestApi());
        requestBuilder.tag(getRequestTag(tag)).params(linkModel.createHttpParams()).cacheMode(FIRST_CACHE_THEN_REQUEST).
                execute(callback);
    }

    /**
     * Posts the caller's JSON string unchanged to the URL from ApiUrls.getRolesUrl().
     */
    public static void getRoleListByType(Object tag, String json,
                                          JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<RoleEntity>>> callback){
        PostRequestBuilder requestBuilder=OkGo.post(ApiUrls.getRolesUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json).execute(callback);
    }

    /**
     * Posts the caller's JSON string to the URL from ApiUrls.getPlayVoiceUrl() and parses the
     * reply as UnificationOperatorModel.
     */
    public static void getOperatorDetail(Object tag,String json,
                                          JsonCallback<LzyResponse<UnificationOperatorModel>> callback){
        PostRequestBuilder requestBuilder=OkGo.post(ApiUrls.getPlayVoiceUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json).execute(callback);
}

    /**
     * Same shape as getOperatorDetail, but the endpoint comes from ApiUrls.getEvaluateUrl().
     */
    public static void getOperatorInfo(Object tag,String json,
                                        JsonCallback<LzyResponse<UnificationOperatorModel>> callback){
        PostRequestBuilder requestBuilder=OkGo.post(ApiUrls.getEvaluateUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json).execute(callback);
    }

    /**
     * Same shape again, posting to the URL from ApiUrls.getOperateReportUrl().
     */
    public static void  getOperatorStatus(Object tag,String json,
                                          JsonCallback<LzyResponse<UnificationOperatorModel>> callback){
        PostRequestBuilder requestBuilder=OkGo.post(ApiUrls.getOperateReportUrl());
        requestBuilder.tag(getRequestTag(tag)).json(json).execute(callback);
    }

    /**
     * Plain GET on the link's request URL with neither parameters nor an explicit cache mode.
     */
    public static void getLoveList(Object tag,LinkModel linkModel,
                                   JsonCallback<LzyResponse<com.zallarix.ccplayer.base.CommonModelList<LoveEntity>>> callback){
        GetRequest requestBuilder=OkGo.get(linkModel.getRequestApi());
        requestBuilder.tag(getRequestTag(tag)).execute(callback);
    }

}
