/*
 * Gathers the callback contracts a chat session is split across: view access, the shared voice
 * selection, a single action trigger, sending content, loading and persisting messages,
 * screen-level actions, the in-memory message list, and the fight voice panel. Each nested
 * interface can be implemented on its own, so a class takes on only the roles it needs.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.jallenia.douqu.VoiceTextPopup;
import com.jallenia.douqu.dao.Message;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.mvp.entity.SelectedVoiceEntity;

import java.util.List;

public interface SessionCallbacks {
    interface ViewProvider {
        View getContentView();

        VoiceTextPopup getSlidingHelper();
    }

    /**
     * FightVoiceTabs offers this same pair of methods for its shared SelectedVoiceEntity.
     */
    interface SelectedVoiceListener {
        void setSelectedVoice(SelectedVoiceEntity selectedVoice);

        SelectedVoiceEntity getSelectedVoice();
    }

    interface ActionListener {
        void onActionTriggered();
    }

    interface MessageCallbacks {
        /**
         * The two send methods differ only in the presenter. toId is a long here, while
         * FightCallbacks take a String toId.
         */
        void sendVoiceWithFight(Voice voice, ChatPresenter2 presenter, boolean isSystemVoice, long toId, String username, boolean isCustomMsg);

        void sendVoice(Voice voice, boolean isSystemVoice, long toId, String username, boolean isCustomMsg);

        void sendText(CharSequence text);

        void onInputChanged(String text, boolean empty);

        void sendImages(List<AttachImageItem> images);

        void onMessage(Message message);
    }

    /**
     * Loads messages for a conversation by identifier and type, starting from an optional last
     * message; identify and type are annotated non-null, while last may be null.
     */
    interface ChatDataSource {
        void loadMessages(@NonNull String identify, @NonNull TIMConversationType type, @Nullable Message last, int count);

        void loadMoreMessages(int count);

        ObjectListAdapter<Message> createMessagePager(String identify, TIMConversationType type, int count);

        void clearAllMessage();

        void deleteMessage(String conversationIdentify, int id);

        void collectMessage(int position);

        void onDetach();

        /**
         * saveState and restoreState take an Android Bundle, the usual pair for keeping state
         * across recreation.
         */
        void saveState(Bundle state);

        void restoreState(Bundle state);

        void refreshRoles();
    }

    interface ChatActions {
        void onReconnected();

        void onMessagesRestored();

        void releaseVoice();

        void showSendDialog();

        void showRecordDialog();

        void openFightChat();

        void updateMessage(Message message);

        void updateMessage(@NonNull Message message, boolean showAnimation);

        void showFightResultView(Message message);

        void onDraftChanged(TIMMessageDraft draft);

        void refreshMessage(Message message);

        /**
         * setRoles and onRolesChanged both take the local role first and the other side's second.
         */
        void setRoles(Role myRole, Role yourRole);

        void updateLoadState(boolean hasMore, boolean success);

        void onRolesChanged(Role myRole, Role yourRole);

        void showVoiceDialog();

        BaseActivity getHostActivity();
    }

    /**
     * Lets a caller load by count, either from an optional last message or further back, and query
     * the current list.
     */
    interface MessageListCallback {
        void updateMessages(List<Message> messages);

        void addMessage(Message message);

        void removeMessage(Message message);

        void clearMessages();

        void loadMessages(@Nullable Message last, int count);

        void loadOlderMessages(int count);

        void reloadConversation();

        List<Message> getMessageList();

        boolean isMessageListEmpty();
    }

    /**
     * FightVoiceTabs implements this, forwarding the panel methods to VoicePlayerPresenter and
     * leaving the progress and time methods empty with 0 delays.
     */
    interface FightCallbacks {
        void onProgress(long millis);

        void setPanelEnabled(boolean enabled);

        void onPanelHidden();

        void showPanelTimed(Context context, String toId, long delay, VoicePlayerHelper.PlayerListener listener);

        void showPanel(Context context, String toId, VoicePlayerHelper.PlayerListener listener);

        void onPanelShown();

        void onTimeReset(long millis);

        long getStartDelay();

        long getEndDelay();
    }
}
