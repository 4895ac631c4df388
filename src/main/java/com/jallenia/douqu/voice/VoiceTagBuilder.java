/*
 * Wraps a MakeVoiceModel and builds a tag list holding one TagModel. Its header carries the
 * current account user's nickname, sex and avatar URL, plus a relative-date subtitle for the
 * server's current time.
 */
package com.jallenia.douqu.voice;

import com.zallarix.util.TimeUtil;
import app2.AppContext;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.models.HeaderModel;
import com.jallenia.douqu.square.models.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建tag数据
 *
 */

public class VoiceTagBuilder {

    public MakeVoiceModel makeVoiceModel;

    /**
     * The model is only stored here; buildTagModels does not read it.
     */
    public static VoiceTagBuilder create(MakeVoiceModel mkV){
        VoiceTagBuilder builder = new VoiceTagBuilder();
        builder.makeVoiceModel = mkV;
        return builder;
    }

    public List<TagModel> buildTagModels(){
        // The capacity of 5 is only a starting size; the list returned always holds exactly one
        // TagModel.
        List<TagModel> tagModelList = new ArrayList<>(5);

        // The user is read on every call, so the account must hold a non-null user or the header
        // setters below fail.
        User user = AppContext.getInstance().getAccount().getUser();
        HeaderModel headerModel = new HeaderModel();

        headerModel.setTitle(user.getNickname());
        headerModel.setSex(user.getSexId());
        headerModel.setSubTitle(TimeUtil.formatRelativeDate(TimeUtil.getServerTimeMillis()));
        headerModel.setIconPicUrl(user.getAvatarPicUrl());

        TagModel tagModel = new TagModel();
        tagModel.setHeaderModel(headerModel);
        tagModelList.add(tagModel);

        return tagModelList;
    }
}
