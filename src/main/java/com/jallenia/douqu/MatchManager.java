/*
 * Keeps one in-memory QuickVoice tree of voice package categories and keeps it in step with disk,
 * downloads, deletions, favourites and the "fight" packages. The tree is made of parallel lists:
 * category i pairs with VoiceData i, and inside each VoiceData the package model at index j pairs
 * with the VoiceSet at index j, so most methods walk or edit these pairs by a shared index.
 * loadVoicePackages, run directly or through getQuickVoice, must fill the tree before the other
 * methods see any data; most of them return null or empty, or do nothing, while it is unloaded.
 * Edits stay in memory until saveQuickVoice writes the tree in the background, and the network
 * callbacks edit the tree, then save it and post EventBus events.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.TabViewPagerHelper.ICategory;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.util.ToastUtil;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.DownloadVoicePackageModel;
import com.jallenia.douqu.models.QuickVoice;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.models.VoiceData;
import com.jallenia.douqu.models.VoiceSet;
import com.jallenia.douqu.session.FightVoicePackageList;
import com.jallenia.douqu.store.models.LinkTabModel;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.widgets.StateTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import api.endpoints.HttpRequestUtils;
import app.file.FileUtil;
import app.file.StoragePaths;
import app2.AppContext;
import event.PackageDeleteEvent;
import event.PackageUpdateEvent;
import event.VoiceSelectEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.binaryresource.FileBinaryResource;
import org.greenrobot.eventbus.EventBus;

public class MatchManager {
    /**
     * Created lazily by getInstance and shared by every caller, including the network callbacks
     * below.
     */
    private static MatchManager instance;

    /**
     * Cap on voices in one collection group; findVoiceSet opens a new group once the group it
     * found holds this many or more.
     */
    private static final int MAX_VOICE_SET_SIZE = 16;

    private QuickVoice quickVoice;
    /**
     * Maps a voice id to the Voice object found in the tree; filled only by getVoiceById.
     */
    private HashMap<String, Voice> voiceCache = new HashMap<>();
    private static final String TAG = "VoicePackageManager";

    private MatchManager() {

    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two racing threads from each building one.
     */
    public static MatchManager getInstance() {
        if (instance == null) {
            synchronized (MatchManager.class) {
                if (instance == null) {
                    instance = new MatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地或者assets目录加载语音包信息
     */
    public synchronized void loadVoicePackages() {
        // Chooses between the copy cached on disk and the bundled assets JSON by version. Assets
        // win when either side is missing or the disk version is lower, and disk contents are
        // merged into them through update; otherwise the disk copy is used. Example: disk version
        // 3 and assets version 4 load the merged assets, while 4 and 4 load the disk copy.
        InputStream is = null;
        try {
            File file = new File(StoragePaths.getVoiceFilesDir() + "default_voice_packages.data");
            // A null result here sends control into the assets branch below.
            QuickVoice localData = (QuickVoice) FileUtil.readObject(file.getAbsolutePath());
            is = AppContext.getInstance().getAssets().open("default_voice_packages.json");
            InputStreamReader streamReader = new InputStreamReader(is);
            JsonReader reader = new JsonReader(streamReader);
            QuickVoice assetsData = new Gson().fromJson(reader, QuickVoice.class);

            if (localData == null || assetsData == null || localData.getVersion() < assetsData.getVersion()) {
                // 合并缓存到本地的和assets中的数据
                if (localData != null && assetsData != null) {
                    // Merging only makes sense when both sides were read; a lone assets copy is
                    // used as it is.
                    assetsData.update(localData);
                }
                // When both sides are null the field keeps its old value, so a first load leaves
                // it null.
                if (assetsData != null) {
                    quickVoice = assetsData;
                }
                // Writes the chosen data back so the next start finds a copy whose version matches
                // the assets and takes the else branch.
                FileUtil.saveObjectAsync(file.getAbsolutePath(), assetsData);
            } else {
                quickVoice = localData;
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged; quickVoice keeps its previous value, so
            // getQuickVoice will try loading again while it stays null.
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(TAG, e);
            }
        } finally {
            // Closing the asset stream here also covers the reader wrappers built on it, which are
            // not closed separately.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (AppLogger.isLoggingAvailable()) {
                        AppLogger.logWarnTrace(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Loads on first use; the result is still null if loading failed.
     */
    public QuickVoice getQuickVoice() {
        if (quickVoice == null) {
            loadVoicePackages();
        }
        return quickVoice;
    }

    /**
     * Matches with VoicePackageModel.equals across every category; unlike most methods here it has
     * no null check on quickVoice, so it needs the data loaded first.
     */
    public boolean containsVoicePackage(VoicePackageModel model) {
        List<VoiceData> list = quickVoice.getVoiceData();
        for (int i = 0; i < list.size(); i++) {
            List<VoicePackageModel> pkgModelList = list.get(i).getVoicePackageModelList();
            for (int j = 0; j < pkgModelList.size(); j++) {
                if (model.equals(pkgModelList.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据categoryType信息获取一个分类下的语音包数据
     */
    public VoiceData getVoiceDataByCategory(ICategory category) {
        // Reads the field once so the whole lookup works on one tree even if the field is
        // reassigned meanwhile.
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return null;
        }
        List<ICategory> categories = quickVoice.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(category.getCategoryType(), categories.get(i).getCategoryType())) {
                // A category with no matching VoiceData yields an empty VoiceData instead of an
                // index error; no category match, or no data, yields null.
                if (i >= quickVoice.getVoiceData().size()) {
                    return new VoiceData();
                }
                return quickVoice.getVoiceData().get(i);
            }
        }
        return null;
    }

    public boolean isNotLoaded() {
        return quickVoice == null;
    }

    public void addDownloadedPackage(DownloadVoicePackageModel model) {
        if (quickVoice == null || model == null) {
            return;
        }

        // Both the first category and the package model are needed to place the download, so a
        // model missing either is ignored.
        LinkTabModel tabModel = model.getFirstCategory();
        VoicePackageModel voicePackageModel = model.getVoicePackageModel();
        if (tabModel == null || voicePackageModel == null) {
            return;
        }

        List<ICategory> categories = quickVoice.getCategories();
        int i = 0;
        // After this loop i is the index of the matching category, or categories.size() when none
        // matches.
        for (i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(categories.get(i).getCategoryType(), tabModel.getCategoryType())) {
                break;
            }
        }

        if (i >= categories.size()) {
            // Unknown category: a new category is added together with a new VoiceData holding this
            // one package and its voices as a single paired set.
            quickVoice.addCategory(tabModel); // 添加一个新的category
            VoiceData voiceData = new VoiceData();
            voiceData.getVoicePackageModelList().add(model.getVoicePackageModel());
            VoiceSet voiceSet = new VoiceSet();
            voiceSet.addAll(model.getVoices());
            voiceData.getVoiceSets().add(voiceSet);

            List<VoiceData> list = quickVoice.getVoiceData();
            // The new VoiceData goes just before the current last entry, so the last VoiceData,
            // which the collection methods read, stays last. Example: with 5 entries it is
            // inserted at index 4 and the old last moves to 5; with none it goes to index 0.
            int dataIndex = 0;
            if (list.size() > 0) {
                dataIndex = list.size() - 1;
            }
            quickVoice.getVoiceData().add(dataIndex, voiceData); // 放到倒数第二的位置
        } else {
            VoiceData voiceData = quickVoice.getVoiceData().get(i);
            List<VoicePackageModel> voicePackageList = voiceData.getVoicePackageModelList();
            int j = 0;
            for (j = 0; j < voicePackageList.size(); j++) {
                // Packages are matched by package number, so downloading the same package twice
                // adds it only once.
                if (TextUtils.equals(voicePackageList.get(j).getNo(), voicePackageModel.getNo())) {
                    break;
                }
            }
            if (j >= voicePackageList.size()) { // 没有添加这个语音包
                voiceData.getVoicePackageModelList().add(voicePackageModel);
                VoiceSet voiceSet = new VoiceSet();
                voiceSet.addAll(model.getVoices());
                voiceData.getVoiceSets().add(voiceSet);
            }
        }
    }

    /**
     * Removes the first package equal to model together with its VoiceSet at the same index; if
     * that empties the VoiceData and the category at the same index has the model's parent
     * category type, the category and its VoiceData are dropped together to keep the lists paired.
     */
    public void removeVoicePackage(VoicePackageModel model) {
        if (quickVoice == null || model == null) {
            return;
        }
        List<VoiceData> list = quickVoice.getVoiceData();
        for (int i = 0; i < list.size(); i++) {
            VoiceData voiceData = list.get(i);
            List<VoicePackageModel> pkgModelList = voiceData.getVoicePackageModelList();
            for (int j = 0; j < pkgModelList.size(); j++) {
                if (model.equals(pkgModelList.get(j))) {
                    pkgModelList.remove(j);
                    // Guards against a VoiceSets list that is shorter than the package list.
                    if (voiceData.getVoiceSets().size() > j) {
                        voiceData.getVoiceSets().remove(j);
                    }
                    List<ICategory> categories = quickVoice.getCategories();
                    if (pkgModelList.isEmpty() && i < categories.size() && TextUtils.equals(categories.get(i).getCategoryType(), model.getParentCategoryType())) {
                        quickVoice.removeCategory(i);
                        quickVoice.getVoiceData().remove(i);
                    }
                    return;
                }
            }
        }
    }

    public void saveQuickVoice() {
        // Writes the whole tree in the background to the same file loadVoicePackages reads;
        // in-memory edits are not persisted until this runs.
        FileUtil.saveObjectAsync(StoragePaths.getVoiceFilesDir() + "default_voice_packages.data", quickVoice);
    }

    //删除语音包中收藏的语音
    public boolean removeCollectedVoice(Voice voice) {
        // A null voice removes nothing and reports false.
        if (voice == null) {
            return false;
        }
        QuickVoice quickVoice = this.quickVoice;
        // Collection groups are read from the last VoiceData of the tree, the same place
        // findVoiceSet and isCollected look.
        VoiceData collectedVoice = quickVoice.getVoiceData().get(quickVoice.getVoiceData().size() - 1);
        List<VoicePackageModel> collectionPackages = collectedVoice.getVoicePackageModelList();
        String collectionTitle = ResourceUtil.getString(R.string.collection);
        for (int i = 0; i < collectionPackages.size(); i++) {
            VoicePackageModel packageModel = collectionPackages.get(i);
            // Only groups whose title contains the localized collection string are searched.
            if (!packageModel.getTitle().contains(collectionTitle)) {
                continue;
            }

            // A group with a format only holds voices of that type, so it is skipped for other
            // types; a group with an empty format accepts any type.
            if (!TextUtils.isEmpty(packageModel.getFormat()) && !TextUtils.equals(packageModel.getFormat(), voice.getVoiceType())) {
                continue;
            }

            VoiceSet voiceSets = collectedVoice.getVoiceSets().get(i);
            List<Voice> voices = voiceSets.getVoices();
            for (int j = 0; j < voices.size(); j++) {
                Voice v = voices.get(j);
                if (TextUtils.equals(v.getVoiceId(), voice.getVoiceId())) { //先判断是否已经在语音包中
                    voices.remove(j);
                    // When the removal empties a group that is not fixed, the group's model and
                    // its VoiceSet are removed at the same index i so the lists stay paired, and
                    // an event carrying the removed voice is posted.
                    if (voices.size() == 0 && !packageModel.isFixed()) {
                        //删除空的语音包
                        collectionPackages.remove(i);
                        collectedVoice.getVoiceSets().remove(i);
                        EventBus.getDefault().post(VoiceSelectEvent.ofVoice(v));
                    }
                    // The tree is saved right after the first removal and the method stops there,
                    // so at most one copy of the voice is removed per call.
                    MatchManager.getInstance().saveQuickVoice();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加收藏的语音
     *
     * @return 收藏分组的下标, -1 已经收藏语音, -2 没有这样的语音或者收藏失败
     */
    public int addVoiceFromMessage(Message message) {
        // Returns -2 for a null message or an unloaded tree, matching the "no such voice or
        // failed" code in the doc comment.
        if (message == null) {
            return -2;
        }

        if (quickVoice == null) {
            return -2;
        }
        String id = message.getMessage().getId();
        // Any collection group that already holds this id gives -1 before a target group is looked
        // up.
        if (isCollected(id)) {
            return -1;
        }
        // findVoiceSet may append a new empty group as a side effect, and that group stays even if
        // the voice is then not found and -2 is returned.
        VoiceSet voiceSets = MatchManager.getInstance().findVoiceSet(message.getMessage().getVoiceType(), ResourceUtil.getString(R.string.collection));
        if (voiceSets == null) {
            return -2;
        }
        List<Voice> voices = voiceSets.getVoices();
        List<VoiceData> data = quickVoice.getVoiceData();
        // Searches the whole tree for a Voice with the message's id, so the collection gets the
        // same Voice object held by its source package.
        for (int i = 0; i < data.size(); i++) {
            VoiceData voiceData = data.get(i);
            List<VoiceSet> voicePackageModelList = voiceData.getVoiceSets();
            if (voicePackageModelList == null) {
                continue;
            }
            for (int j = 0; j < voicePackageModelList.size(); j++) {
                VoiceSet v = voicePackageModelList.get(j);
                List<Voice> voiceList = v.getVoices();
                for (int k = 0; k < voiceList.size(); k++) {
                    Voice voice = voiceList.get(k);
                    if (TextUtils.equals(voice.getVoiceId(), id)) {
                        if (voices.contains(voice)) {
                            return -1;
                        }
                        voices.add(voice);  //变更收藏列表数据
                        // The returned index is the group position that findVoiceSet or
                        // createVoiceSet stored in the set.
                        return voiceSets.getCurrentIndex();
                    }
                }
            }
        }
        return -2;
    }

    /**
     * 判断语音是否已在任一收藏分组中
     */
    private boolean isCollected(String voiceId) {
        // Only the last VoiceData is checked, since collection groups live there; a null or empty
        // tree counts as not collected.
        List<VoiceData> dataList = quickVoice.getVoiceData();
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        VoiceData data = dataList.get(dataList.size() - 1);
        List<VoicePackageModel> packs = data.getVoicePackageModelList();
        List<VoiceSet> sets = data.getVoiceSets();
        String collectionTitle = ResourceUtil.getString(R.string.collection);
        // Bounded by both list lengths so a shorter VoiceSets list cannot cause an index error.
        for (int i = 0; i < packs.size() && i < sets.size(); i++) {
            if (!packs.get(i).getTitle().contains(collectionTitle)) {
                continue;
            }
            for (Voice v : sets.get(i).getVoices()) {
                if (TextUtils.equals(v.getVoiceId(), voiceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在最后一个分类中找到可收藏该类型语音的分组，没有或者已满时新建一个
     */
    private VoiceSet findVoiceSet(String type,String title) {
        // A missing type or an empty tree yields null, which addVoiceFromMessage turns into -2.
        QuickVoice quickVoice = this.quickVoice;
        if (TextUtils.isEmpty(type) || quickVoice == null || quickVoice.getVoiceData() == null || quickVoice.getVoiceData().isEmpty()) {
            return null;
        }

        VoiceSet voiceSet = null;
        VoiceData data = quickVoice.getVoiceData().get(quickVoice.getVoiceData().size() - 1);
        List<VoicePackageModel> packs = data.getVoicePackageModelList();

        //1、找到最新的收藏的语音包编号
        String newTitle = title;
        // Works out the next free group title from the titles containing the base title. A title
        // equal to the base gives base+"1", and a title with a digit suffix n gives base+(n+1),
        // with later matches overwriting earlier ones. Example: groups titled C, C1 and C2 in that
        // order end with number 3 and newTitle "C3"; with no match, number stays 1 and newTitle is
        // the base title itself.
        int number = 1;
        VoicePackageModel model;
        for (int i = 0; i < packs.size(); i++) {
            model = packs.get(i);
            if (!model.getTitle().contains(title)) {
                continue;
            }
            String s = model.getTitle();
            if (s.length() > title.length()) {
                s = s.substring(title.length());
            }
            if (Character.isDigit(s.charAt(0))) {
                number = Integer.valueOf(s);
                number += 1;
                newTitle = title + number;
            } else {
                newTitle = title + 1;
            }
        }

        //2、从最后找到一个满足type、收藏这两个条件的分组
        int index = -1;
        // Scans from the end for the last collection group that accepts this voice type, either by
        // an empty format or an equal one; index ends at -1 when none qualifies.
        for (index = packs.size() - 1; index >= 0; index--) {
            model = packs.get(index);
            if (!model.getTitle().contains(title)) {
                continue;
            }
            if (TextUtils.isEmpty(model.getFormat()) || TextUtils.equals(model.getFormat(), type)) {
                break;
            }
        }
        if (index < 0) {
            // 创建一个
            voiceSet = createVoiceSet(type, data, packs, newTitle);
        } else {
            voiceSet = data.getVoiceSets().get(index);
            // The found group's position is stored so addVoiceFromMessage can return it as the
            // group index.
            voiceSet.initGroup();
            voiceSet.setCurrentIndex(index);
            // A full group makes way for a new one titled base+number. Example: if the last group
            // C2 holds 16 voices, number is 3 and a new group "C3" is created.
            if (voiceSet.getVoices().size() >= MAX_VOICE_SET_SIZE) {
                voiceSet = createVoiceSet(type, data, packs, title + number);
            }
        }
        return voiceSet;
    }

    /**
     * 创建一个collection的VoiceSet
     */
    private VoiceSet createVoiceSet(String type, VoiceData data, List<VoicePackageModel> packs,String title) {
        // Appends a new package model and an empty VoiceSet at the ends of the two paired lists,
        // so the new group's index is the package list size minus one, as long as the lists were
        // the same length before.
        VoicePackageModel model;
        model = new VoicePackageModel();
        model.setFormat(type);
        model.setTitle(title);
        packs.add(model);

        VoiceSet voiceSet = new VoiceSet();
        voiceSet.addAll(new ArrayList<Voice>());
        data.getVoiceSets().add(voiceSet);

        voiceSet.setCurrentIndex(data.getVoicePackageModelList().size() - 1);
        return voiceSet;
    }

    public void downloadVoicePackage(final Context context, final StateTextView stateTextView, final VoicePackageModel model) {
        // On success the package is marked complete, its view is rebound, it is merged into the
        // tree and saved, an update event is posted, and the download is reported to the server
        // last. On error a toast shows the server message and the status goes back to normal so
        // the button can be used again.
        HttpRequestUtils.downloadVoicePackage(context, model.getNo(), new JsonCallback<LzyResponse<DownloadVoicePackageModel>>() {
            @Override
            public void onSuccess(LzyResponse<DownloadVoicePackageModel> response, Call call, okhttp3.Response response2) {
                VoicePackageModel.updateFormat(response.getData().getVoicePackageModel(), response.getData().getVoices());
                model.setStatus(VoicePackageModel.DOWNLOAD_COMPLETE);
                // Records the parent category so a later removeVoicePackage can tell whether the
                // category should be dropped with the package.
                model.setParentCategoryType(response.getData().getFirstCategory().getCategoryType());
                VoicePackageStateBinder.bind(stateTextView, model);
                MatchManager.getInstance().addDownloadedPackage(response.getData());
                // Saving after the merge makes the stored tree include the new package.
                MatchManager.getInstance().saveQuickVoice();
                EventBus.getDefault().post(PackageUpdateEvent.of(model));

                sendVoicePackDownloadRequest(context, model.getNo());
            }

            @Override
            public void onError(LzyResponse<DownloadVoicePackageModel> response, Call call, okhttp3.Response response2, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
                model.setStatus(VoicePackageModel.DOWNLOAD_NORMAL);
                VoicePackageStateBinder.bind(stateTextView, model);
            }
        });
    }

    /**
     * 下载语音包后向后台报告
     */
    private void sendVoicePackDownloadRequest(Object tag, String packageNo) {
        // Reports the download under the "voicePackDownload" event name; success is ignored and an
        // error only shows a toast.
        HttpRequestUtils.reportVoicePackageEvent(tag, packageNo, "voicePackDownload", new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, okhttp3.Response response) {
            }

            @Override
            public void onError(SimpleResponse simpleResponse, Call call, okhttp3.Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(simpleResponse));
            }
        });
    }

    public void cancelVoicePackDownload(Object tag, final VoicePackageModel model) {
        // The local tree is changed only after the server confirms the deletion, and then a delete
        // event is posted; on error the package stays and a toast is shown.
        HttpRequestUtils.deleteVoicePackage(tag, model.getNo(), new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, okhttp3.Response response) {
                MatchManager.getInstance().removeVoicePackage(model);
                EventBus.getDefault().post(PackageDeleteEvent.of(model));
            }

            @Override
            public void onError(SimpleResponse simpleResponse, Call call, okhttp3.Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(simpleResponse));
            }
        });
    }

    /**
     * Starts at VoiceData index page*pageSize and collects packages from every later category to
     * the end of the list, not stopping after pageSize entries. The category found by the
     * localized "more" string is skipped, and each package is stamped with its category type.
     * Example: page 1 with pageSize 3 starts at index 3. Returns null, not an empty list, when not
     * loaded.
     */
    public List<VoicePackageModel> getVoicePackagesPage(int page, int pageSize) {
        List<VoicePackageModel> list = new ArrayList<>();
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return null;
        }
        List<VoiceData> voiceDatas = quickVoice.getVoiceData();
        List<ICategory> categories = quickVoice.getCategories();
        for (int i = page * pageSize; i < voiceDatas.size(); i++) {
            VoiceData data = voiceDatas.get(i);
            List<VoicePackageModel> pkgList = data.getVoicePackageModelList();
            if (TextUtils.equals(ResourceUtil.getString(R.string.more), categories.get(i).getCategoryType())) {
                continue;
            }
            for (int j = 0; j < pkgList.size(); j++) {
                if (i < categories.size()) {
                    pkgList.get(j).setParentCategoryType(categories.get(i).getCategoryType());
                }
            }
            list.addAll(pkgList);
        }
        return list;
    }

    @Nullable
    public Voice getVoiceById(String voiceId) {
        QuickVoice quickVoice = this.quickVoice;
        if (TextUtils.isEmpty(voiceId) || quickVoice == null || quickVoice.getVoiceData() == null || quickVoice.getVoiceData().isEmpty()) {
            return null;
        }

        //1、从缓存中找
        Voice voice = voiceCache.get(voiceId);
        if (voice != null) {
            return voice;
        }

        //2、从本地找
        for (int i = 0; i < quickVoice.getVoiceData().size(); i++) {
            VoiceData data = quickVoice.getVoiceData().get(i);
            List<VoiceSet> voiceSets = data.getVoiceSets();
            for (int j = 0; j < voiceSets.size(); j++) {
                VoiceSet voiceSet = data.getVoiceSets().get(j);
                List<Voice> voices = voiceSet.getVoices();
                for (int k = 0; k < voices.size(); k++) {
                    voice = voices.get(k);
                    if (TextUtils.equals(voiceId, voice.getVoiceId())) {
                        voiceCache.put(voiceId, voice);
                        return voice;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 更新对拍的语音包，覆盖原来的所有对拍的语音
     */
    public void updateFightVoicePackages(FightVoicePackageList fightVoicePackageList) {
        // An empty list returns at once, so the existing fight packages are kept rather than
        // cleared.
        if (fightVoicePackageList.isEmpty()) {
            return;
        }
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return;
        }
        List<ICategory> categories = quickVoice.getCategories();
        VoiceData fightData = null;
        // The fight VoiceData is found at the same index as the category whose type is "fight".
        for (int i = 0; i < categories.size(); i++) {
            if ("fight".equals(categories.get(i).getCategoryType())) {
                fightData = quickVoice.getVoiceData().get(i);
                break;
            }
        }

        // With no fight category, a new category and an empty VoiceData are both inserted at index
        // 0 so their indices stay paired; otherwise both lists of the existing one are cleared in
        // place before refilling.
        if (fightData == null) {
            LinkTabModel tabModel = new LinkTabModel();
            tabModel.setName(ResourceUtil.getString(R.string.fight));
            tabModel.setCategoryType("fight");
            categories.add(0, tabModel);
            fightData = new VoiceData();
            quickVoice.getVoiceData().add(0, fightData);
        } else {
            //清空
            fightData.getVoicePackageModelList().clear();
            fightData.getVoiceSets().clear();
        }

        List<VoicePackageModel> voicePacks = fightData.getVoicePackageModelList();
        List<VoiceSet> voiceSets = fightData.getVoiceSets();
        List<DownloadVoicePackageModel> packages = fightVoicePackageList.getData();
        for (int j = 0; j < packages.size(); j++) {
            DownloadVoicePackageModel model = packages.get(j);
            VoicePackageModel vpm = model.getVoicePackageModel();
            // Tagging each package with the "fight" format is what makes cacheEffectPics prefetch
            // its effect images.
            vpm.setFormat("fight");
            voicePacks.add(model.getVoicePackageModel());
            VoiceSet voiceSet = new VoiceSet();
            voiceSet.addAll(model.getVoices());
            voiceSets.add(voiceSet);
        }

        // Stores the server's version, starts prefetching images for the new packages, then
        // persists the tree.
        quickVoice.setVoicePackageVersion(fightVoicePackageList.getVoicePackageVersion());
        preloadEffectImages();

        saveQuickVoice();
    }

    public String getVoicePackageVersion() {
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            // Returns an empty string, not null, before the data is loaded.
            return "";
        }
        return quickVoice.getVoicePackageVersion();
    }

    public void preloadEffectImages() {
        // The pipeline and the snapshot are taken on the calling thread, and only the walk over
        // the snapshot runs on the background task.
        ImagePipeline prefetcher = Fresco.getImagePipeline();
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return;
        }
        List<VoiceData> voiceDatas = copyVoiceDatas(quickVoice.getVoiceData());
        // The lists are copied here and the copy is walked on a background task, so later changes
        // do not affect it.
        AppContext.getInstance().execute(() -> cacheEffectPics(voiceDatas, prefetcher));
    }

    /**
     * Copies the list structure only: each VoiceData and VoiceSet is new, with new lists holding
     * the same package model and Voice objects. Adding or removing items in the live tree does not
     * change the copy, but edits made to a shared Voice are visible in both.
     */
    private static List<VoiceData> copyVoiceDatas(List<VoiceData> source) {
        List<VoiceData> copy = new ArrayList<>();
        for (VoiceData data : source) {
            VoiceData dataCopy = new VoiceData();
            dataCopy.getVoicePackageModelList().addAll(data.getVoicePackageModelList());
            for (VoiceSet set : data.getVoiceSets()) {
                VoiceSet setCopy = new VoiceSet();
                setCopy.addAll(new ArrayList<Voice>(set.getVoices()));
                dataCopy.getVoiceSets().add(setCopy);
            }
            copy.add(dataCopy);
        }
        return copy;
    }

    /**
     * For each voice of a "fight" package with a non-empty effect image URL, the image is
     * prefetched to disk at high priority when its key is in neither the main nor the small disk
     * cache. It is fetched again when the key is present but the file behind it no longer exists.
     */
    private void cacheEffectPics(List<VoiceData> voiceDatas, ImagePipeline prefetcher) {
        for (int i = 0; i < voiceDatas.size(); i++) {
            VoiceData data = voiceDatas.get(i);
            List<VoiceSet> voiceSets = data.getVoiceSets();
            List<VoicePackageModel> packages = data.getVoicePackageModelList();
            for (int j = 0; j < voiceSets.size(); j++) {
                // Package j is paired with VoiceSet j, the same index pairing used across the
                // tree.
                VoicePackageModel model = packages.get(j);
                if (!TextUtils.equals(model.getFormat(), "fight")) {
                    continue;
                }
                List<Voice> voices = voiceSets.get(j).getVoices();
                for (int k = 0; k < voices.size(); k++) {
                    Voice voice = voices.get(k);
                    if (TextUtils.isEmpty(voice.getEffectPicUrl().getUrl())) {
                        continue;
                    }
                    ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(voice.getEffectPicUrl().getUrl()));
                    // The key is built from the same request and caller context passed to the
                    // prefetch, so it matches the key the prefetch stores under.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                    if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)
                            && !ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                        prefetcher.prefetchToDiskCache(imageRequest, this, Priority.HIGH);
                    } else {
                        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                            // Cast to FileBinaryResource to reach the backing file and check that
                            // it still exists.
                            FileBinaryResource cachedFile = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);

                            if (cachedFile != null) {
                                // 验证是否缓存成功
                                if (!cachedFile.getFile().exists()) {
                                    prefetcher.prefetchToDiskCache(imageRequest, this, Priority.HIGH);
                                }
                            }
                        } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                            FileBinaryResource cachedFile = (FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                            if (cachedFile != null) {
                                // 验证是否缓存成功
                                if (!cachedFile.getFile().exists()) {
                                    prefetcher.prefetchToDiskCache(imageRequest, this, Priority.HIGH);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first package with this number in tree order, or null when none matches or the
     * data is not loaded.
     */
    public VoicePackageModel getVoicePackageByNo(String packageNo) {
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return null;
        }
        List<VoiceData> voiceDatas = quickVoice.getVoiceData();
        for (int i = 0; i < voiceDatas.size(); i++) {
            VoiceData voiceData = voiceDatas.get(i);
            List<VoicePackageModel> pkgList = voiceData.getVoicePackageModelList();
            for (int j = 0; j < pkgList.size(); j++) {
                if (TextUtils.equals(packageNo, pkgList.get(j).getNo())) {
                    return pkgList.get(j);
                }
            }
        }
        return null;
    }

    @NonNull
    public List<ICategory> getDisplayCategories() {
        List<ICategory> categories = new ArrayList<>();
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return categories;
        }
        List<VoiceData> voiceDataList = quickVoice.getVoiceData();
        String person = ResourceUtil.getString(R.string.person);
        String collection = ResourceUtil.getString(R.string.collection);
        for (int i = 0; i < voiceDataList.size(); i++) {
            VoiceData voiceData = voiceDataList.get(i);
            List<VoicePackageModel> list = voiceData.getVoicePackageModelList();
            for (int j = 0; j < list.size(); j++) {
                VoicePackageModel model = list.get(j);
                if (!TextUtils.equals(model.getName(), person) && !TextUtils.equals(model.getName(), collection)) {
                    categories.add(model);
                }
            }

        }

        return categories;
    }

    @Nullable
    public VoiceSet getVoiceSetByNo(String packageNo) {
        // Finds the package by number and returns the VoiceSet at the same index in its VoiceData;
        // null when no package matches.
        QuickVoice quickVoice = this.quickVoice;
        if (quickVoice == null) {
            return null;
        }
        List<VoiceData> voiceDataList = quickVoice.getVoiceData();

        for (int i = 0; i < voiceDataList.size(); i++) {
            VoiceData voiceData = voiceDataList.get(i);
            List<VoicePackageModel> voicePackageModelList = voiceData.getVoicePackageModelList();
            for (int j = 0; j < voicePackageModelList.size(); j++) {
                if(TextUtils.equals(packageNo, voicePackageModelList.get(j).getNo())){
                    return voiceDataList.get(i).getVoiceSets().get(j);
                }
            }
        }

        return null;
    }
}
