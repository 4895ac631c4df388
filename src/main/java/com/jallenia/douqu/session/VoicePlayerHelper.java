/*
 * Plays one voice clip at a time on a single reused MediaPlayer, held either by the lazy singleton
 * or by a separately constructed helper, and reports state to a PlayerListener. playVoice plays a
 * local file directly, plays a cached copy named by the URL's MD5 in the voice directory, or
 * downloads into that name and then plays. The work of starting, stopping, pausing and releasing
 * runs inside Runnables given to AppContext.post, and start and stop lock on the class. Each start
 * requests transient audio focus and first stops the previous clip, which sends MSG_STOPPED to the
 * old listener before the new one is installed. Most listener callbacks travel as handler messages
 * carrying the listener current when the message was made.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;
import com.zallarix.util.HashUtils;
import com.jallenia.douqu.square.TagListLoader.TagLoadCallback;

import app2.AppContext;
import app.config.AppSettings;
import callback.FileCallback;
import com.lzy.okgo.OkGo;
import okhttp3.Call;
import okhttp3.Response;
import app.file.FileUtil;
import app.file.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoicePlayerHelper implements android.media.AudioManager.OnAudioFocusChangeListener {

  /**
   * Created on the first play and then reused through reset; releasePlayer releases it.
   */
  private MediaPlayer player;

  /**
   * Listener of the clip last started successfully. stopInner and stopWithPosition report to it,
   * and any audio focus loss sets it to null.
   */
  private PlayerListener listener;

  /**
   * Shared helper returned by getInstance. releasePlayer sets it to null, so the next getInstance
   * builds a new one.
   */
  private static VoicePlayerHelper instance;

  public static final String TAG = "PlayVoiceHelper";

  /**
   * Message codes run consecutively from this base; MSG_IDLE itself is only the base and is never
   * sent.
   */
  private static final int MSG_IDLE = 0x10;

  private static final int MSG_LOADING = MSG_IDLE + 1;

  private static final int MSG_STARTED = MSG_LOADING + 1;

  private static final int MSG_STOPPED = MSG_STARTED + 1;

  private static final int MSG_ERROR = MSG_STOPPED + 1;

  private static final int MSG_COMPLETED = MSG_ERROR + 1;

  /**
   * MODE_IN_CALL plays on the voice-call stream; any other value plays on the music stream.
   */
  private int audioMode = AppSettings.getDefaultInt();

  /**
   * resetPosition sets this to 1. With resume enabled, performPlay sets it to each clip's start
   * position.
   */
  private long resumePosition; //恢复播放的起始位置

  /**
   * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
   * building the helper, and listener messages are delivered on that thread.
   */
  private PlayerHandler handler = new PlayerHandler(this);

  private AudioManager audioManager;

  /**
   * False by default. When false, every play starts at 1 ms and every stop resets resumePosition.
   */
  private boolean resumeEnabled = false;

  VoicePlayerHelper() {
   //声音焦点相关

    audioManager =
        (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Wraps performPlay in a Runnable for AppContext.post, passing the captured url, start position
   * and listener through unchanged.
   */
  private void postPlay(final String url, final long startPosition,
      final PlayerListener playerListener) {
    AppContext.getInstance().post(new Runnable() {
      @Override public void run() {
        performPlay(playerListener, startPosition, url);
      }
    });
  }

  /**
   * Order: request focus, stop the previous clip, reset or create the player, set the source and
   * stream, prepare, position, start, install the listener, post MSG_STARTED, then attach the
   * completion handler. Any Throwable sends MSG_ERROR to the new listener. If the failure comes
   * before start, this.listener keeps its previous value.
   */
  private void performPlay(PlayerListener playerListener, long startPosition, String url) {
    try {

      if (AppLogger.isDebugEnabled()) {
        AppLogger.debug(TAG, "listener ==  mOnVoicePlayerListener " + (playerListener == listener));
      }

      requestFocus();

      // Passes the previous clip's listener, so the MSG_STOPPED for the old clip reaches its own
      // listener rather than the new one.
      stopInner(false, null, this.listener);

      // Same lock as stopVoiceSafely and getInstance, so a stop cannot run in the middle of this
      // setup.
      synchronized (VoicePlayerHelper.class) {

        // reset returns the reused player to the idle state so setDataSource can be called again.
        if (player != null) {
          player.reset();
        } else {
          player = new MediaPlayer();
        }

        MediaPlayer.OnCompletionListener completionListener;

        if (AppLogger.isDebugEnabled()) {
          AppLogger.debug(TAG, "performPlayAudio 准备加载语音 1: start position " + startPosition +
              " url = " + url);
        }

        player.setDataSource(url);

        if (audioMode == AudioManager.MODE_IN_CALL) {
          player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }else{
          player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        if (AppLogger.isDebugEnabled()) {
          AppLogger.debug(TAG, "performPlayAudio 准备加载语音 2: start position " + resumePosition +
              " url = " + url + " duration = ");
        }

        // prepare() blocks until the source is ready. playVoice only passes local file paths here,
        // whether the file is original, cached or just downloaded.
        player.prepare();

        // The start position is set once prepared: seekTo on a player just reset puts it in the
        // error state, and setDataSource then throws. Without resume, playback starts at 1 ms.
        if (resumeEnabled) {
          if (startPosition > 0) {
            // With resume on, start position 4200 seeks to 4200 and stores 4200 as resumePosition.
            // A start position of 0 skips the seek and stores 0.
            player.seekTo((int) startPosition);
          }
          this.resumePosition = startPosition;
        } else {
          player.seekTo(1);
        }

        player.start();

        // Installed only after start succeeds, so a failed play leaves the previous listener in
        // place.
        this.listener = playerListener;

        handler.sendMessage(createMessage(MSG_STARTED, playerListener));

        if (AppLogger.isDebugEnabled()) {
          AppLogger.debug(TAG, "performPlayAudio onPrepared 开始播放语音 : start position " +
              resumePosition + " sessionId = " + player.getAudioSessionId() + " url = " + url);
        }

        // Captured per play, so the completion handler measures from this clip's start.
        final long startTime = System.currentTimeMillis();

        // Captures this play's url and listener; stopInner removes the handler before reset, so a
        // stopped clip never reports completion.
        completionListener = mp -> {

          onPlayCompleted(startTime, url, playerListener, mp);
        };

        player.setOnCompletionListener(completionListener);
      }
    } catch (Throwable e) {
      if (AppLogger.isErrorEnabled()) {
        AppLogger.error("HomeActivity", e, "audioPlay");
      }
      handler.sendMessage(createMessage(MSG_ERROR, playerListener));
    }
  }

  /**
   * A completion 800 ms after start is ignored, and focus is kept. One at 5000 ms resets
   * resumePosition to 1 and posts MSG_COMPLETED to that clip's listener. Focus is abandoned
   * whenever the one-second filter passes, even with a null listener.
   */
  private void onPlayCompleted(long startTime, String url, PlayerListener playerListener,
      MediaPlayer mp) {

    //开始播放1秒内的完成回调忽略
    if (System.currentTimeMillis() - startTime <= 1000) {
      return;
    }

    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "onCompletion 完成状态 语音播放完成 before" + player.getCurrentPosition() + " url = " + url);
    }

    if (playerListener != null) {
      resetPosition();
      handler.sendMessage(createMessage(MSG_COMPLETED, playerListener));
    }

    abandonFocus();
  }

  /**
   * Within this class onError always receives null. Focus-loss onComplete and pause-time onStopped
   * are called directly; the other callbacks arrive through PlayerHandler.
   */
  public interface PlayerListener {
    void onLoading(boolean feedShowed);

    void onStart();

    //播放完成或失去焦点
    void onComplete();

    void onError(Throwable e);

    //播放中途停止
    void onStopped(boolean byUser, boolean selected, long currentPosition);
  }

  /**
   * After releaseVoice clears instance, the next call builds a new helper with a new handler and
   * no player.
   */
  public static VoicePlayerHelper getInstance() {
    if (instance == null) {
      synchronized (VoicePlayerHelper.class) {
        if (instance == null) {
          instance = new VoicePlayerHelper();
        }
      }
    }
    return instance;
  }

  /**
   * A new android.os.Message whose obj is the listener; arg1 and arg2 stay 0 unless the caller
   * sets them.
   */
  private Message createMessage(int what, PlayerListener listener) {
    Message msg = new Message();
    msg.what = what;
    msg.obj = listener;
    return msg;
  }

  //停止或播放完成时重置恢复位置
  private void resetPosition() {
    // Uses 1, the same position performPlay seeks to when resume is off.
    resumePosition = 1;
  }

  public int getCurrentPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }

  public void playVoice(final String url, final long startPosition,
      final PlayerListener playerListener) {

    if (AppLogger.isDebugEnabled()) {
      AppLogger.debug(TAG, "playVoice 加载语音 : start position " + startPosition + " url = " + url);
    }
    // A url that FileUtil.fileExistsAt accepts is treated as a local path: it plays if
    // java.io.File finds it, and otherwise posts MSG_ERROR.
    if (FileUtil.fileExistsAt(url)) {
      if (!new File(url).exists()) {
        handler.sendMessage(createMessage(MSG_ERROR, playerListener));
      } else {
        postPlay(url, startPosition, playerListener);
      }
    } else {
      String hashUrl = HashUtils.md5Hex(url);
      String rootPath = StoragePaths.getVoiceDir();
      // rootPath is concatenated directly with the hash, so the voice directory string must end
      // with a separator for the file to land inside it.
      File file = new File(rootPath + hashUrl);
      boolean fileCached = file.exists();
      String localPath = fileCached ? file.getAbsolutePath() : url;

      // localPath falls back to the url itself when there is no cache file, so this catches an
      // empty url.
      if (TextUtils.isEmpty(localPath)) {
        handler.sendMessage(createMessage(MSG_ERROR, playerListener));
      } else if (fileCached == false) {
        handler.sendMessage(createMessage(MSG_LOADING, playerListener));
        // The download path starts at the stored resumePosition, while the other paths use
        // startPosition. VoicePlayerPresenter sets both to the same value before calling.
        downloadAndPlay(rootPath, hashUrl, url, resumePosition, playerListener);
      } else {
        postPlay(localPath, startPosition, playerListener);
      }
    }
  }

  private void downloadAndPlay(String rootPath, String fileName, final String url, final long startPosition, final PlayerListener playerListener) {
    // Saves under the same MD5 name that playVoice checks, so the next play of this url takes the
    // cached branch.
    OkGo.get(url).execute(new FileCallback(rootPath, fileName) {
      @Override public void onSuccess(File file, Call call, Response response) {
        if (AppLogger.isErrorEnabled()) {
          AppLogger.info(TAG, "文件下载成功 url = " + url);
        }
        postPlay(file.getAbsolutePath(), startPosition, playerListener);
      }
    });
  }

  /**
   * Returns 0 whenever the player is not actively playing, paused included. getStartDelay treats 0
   * as a signal to use its saved position.
   */
  public long getPlayingPosition() {
    return player != null && player.isPlaying() ? player.getCurrentPosition() : 0;
  }

  /**
   * Runs on the handler's thread. Messages with a null listener, MSG_IDLE and unknown codes do
   * nothing.
   */
  public void handlePlayerMessage(Message msg) {
    PlayerListener playerListener = (PlayerListener) msg.obj;
    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "handleMessage what = " + msg.what + " msg = " + msg + " listener = " + playerListener);
    }

    switch (msg.what) {
      case MSG_LOADING:
        if (playerListener != null) {
          playerListener.onLoading(true);
        }
        break;
      case MSG_STARTED:
        if (playerListener != null) {
          playerListener.onStart();
        }
        break;
      case MSG_STOPPED:
        if (playerListener != null) {
          // The byUser flag from arg1 arrives as the second argument, and the first is always
          // false. arg2 carries the position in ms as an int.
          playerListener.onStopped(false, msg.arg1 == 1, msg.arg2);
        }
        break;
      case MSG_COMPLETED:
        if (playerListener != null) {
          playerListener.onComplete();
        }
        break;
      case MSG_ERROR:
        if (playerListener != null) {
          playerListener.onError(null);
        }
        break;
      default:
        break;
    }
  }

  public void stopVoice(final boolean byUser) {
    stopVoiceWithCallback(byUser, null);
  }

  /**
   * @param callback 接收停止时的播放进度
   */
  public void stopVoiceWithCallback(final boolean byUser, final TagLoadCallback<Long> callback) {

    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "stopVoice listener = " + callback);
    }

    // Focus is abandoned at once on the calling thread, before the posted stop runs.
    abandonFocus();

    AppContext.getInstance().post(new Runnable() {
      @Override public void run() {
        stopVoiceSafely(byUser, callback);
      }
    });
  }

  /**
   * Reads this.listener when the Runnable runs, not when stop was requested; exceptions are logged
   * and swallowed.
   */
  private void stopVoiceSafely(boolean byUser, TagLoadCallback callback) {
    try {
      synchronized (VoicePlayerHelper.class) {
        stopInner(byUser, callback, this.listener);
      }
    } catch (Exception e) {
      if (AppLogger.isErrorEnabled()) {
        AppLogger.exception("HomeActivity", e);
      }
    }
  }

  /**
   * With resume off, resumePosition resets even when there is no player. Stopping by user at 3250
   * ms gives the callback 3250 and posts MSG_STOPPED with arg1 1 and arg2 3250. The callback runs
   * synchronously, before MSG_STOPPED is posted.
   */
  private void stopInner(boolean byUser, TagLoadCallback<Long> callback, PlayerListener listener) {

    if (!resumeEnabled) {
      resetPosition();
    }

    if (player != null) {
      // Read before stop(), because getPlayingPosition reports 0 once playback has stopped; a
      // paused player also gives 0 here.
      long currentPosition = getPlayingPosition();
      if (callback != null) {
        callback.onSuccess(currentPosition);
      }
      try {
        player.stop();
      } catch (IllegalStateException e) {
        // The player may already be idle after an earlier reset; reset below works from any state.
      }
      // Listeners are cleared before reset, so the stopped clip cannot fire onPlayCompleted.
      player.setOnCompletionListener(null);
      player.setOnPreparedListener(null);
      player.reset();

      if (listener != null) {
        Message msg = createMessage(MSG_STOPPED, listener);
        msg.arg1 = byUser ? 1 : 0;
        msg.arg2 = (int) currentPosition;
        handler.sendMessage(msg);
      }

      if (AppLogger.isDebugEnabled()) {
        AppLogger.info(TAG, "stopInner " + currentPosition + " listener2 = " + listener);
      }
    }
  }

  //只通知停止状态，不停止播放器
  public void stopWithPosition() {
    // Reports byUser as true with the live position, which is 0 when not playing.
    notifyStop(true, (int)getPlayingPosition(),listener);
  }

  private void notifyStop(boolean byUser, int curPosition, PlayerListener listener){
    if (listener != null) {
      Message msg = createMessage(MSG_STOPPED, listener);
      msg.arg1 = byUser ? 1 : 0;
      msg.arg2 = curPosition;
      handler.sendMessage(msg);
    }

  }
  public void pauseVoice() {
    AppContext.getInstance().post(new Runnable() {
      @Override public void run() {
        pauseInner();
      }
    });
  }

  /**
   * The position is read before pause() for the same reason as in stopInner. onStopped is called
   * directly on the posting thread with both flags false, and the listener is kept.
   */
  private void pauseInner() {
    try {
      if (player != null) {
        long currentPosition = getPlayingPosition();
        player.pause();
        if(listener != null) {
          listener.onStopped(false, false, currentPosition);
        }
      }
    } catch (Exception e) {
      if (AppLogger.isErrorEnabled()) {
        AppLogger.error("HomeActivity", e, "audioPlay");
      }
    }
  }

  public void releaseVoice() {
    AppContext.getInstance().post(new Runnable() {
      @Override public void run() {
        releasePlayer();
      }
    });
  }

  /**
   * Releases the MediaPlayer and clears the singleton, so getInstance afterwards builds a new
   * helper.
   */
  private void releasePlayer() {
    if (player != null) {
      player.release();
    }
    instance = null;
  }

  public int getPosition() {
    if (player == null) {
      return 0;
    }
    return player.getCurrentPosition();
  }

  /**
   * Negative positions are ignored; 0 is allowed.
   */
  public void seekTo(int i) {
    if (player == null) {
      return;
    }

    if (i > -1) {
      player.seekTo(i);
    }
  }

  boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  public long getDuration() {
    if (player == null) {
      return 0;
    }
    return player.getDuration();
  }

  /**
   * Holds the helper weakly so queued messages do not keep it reachable. Errors thrown by listener
   * callbacks are logged instead of propagating out of handleMessage.
   */
  private static class PlayerHandler extends Handler {
    PlayerHandler(VoicePlayerHelper manager) {
      this.manager = new WeakReference<>(manager);
    }

    private WeakReference<VoicePlayerHelper> manager;

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (manager.get() == null) {
        return;
      }

      try {
        manager.get().handlePlayerMessage(msg);
      } catch (Throwable e) {
        if (AppLogger.isErrorEnabled()) {
          AppLogger.error(TAG, e, "audioPlay");
        }
      }
    }
  }

  /**
   * Requests transient focus on the music stream whatever the audioMode; the result is only
   * logged, and playback goes ahead even if focus is denied.
   */
  public void requestFocus() {
    int resume =
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "resume result: " + resume);
    }
  }

  public void abandonFocus() {
    int abandon = audioManager.abandonAudioFocus(this);
    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "resume result: " + abandon);
    }
  }

  @Override public void onAudioFocusChange(int focusChange) {
    if (AppLogger.isDebugEnabled()) {
      AppLogger.info(TAG, "focusChange: " + focusChange);
    }

      // All three loss types are handled alike: a stop is posted, onComplete is called directly,
      // and the listener is cleared. Gain events fall through with no action.
      switch (focusChange) {
          case AudioManager.AUDIOFOCUS_LOSS:
              //永久失去焦点
              stopVoice(false);
              if(AppLogger.isDebugEnabled()){
                  AppLogger.info(TAG, "完成状态  语音失去焦点");
              }
              if (listener != null){
                  listener.onComplete();
                  listener = null;
              }
              break;
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              //短暂失去焦点
              stopVoice(false);
              if (AppLogger.isDebugEnabled()) {
                  AppLogger.info(TAG, "完成状态 语音失去焦点");
              }

              if(listener != null){
                  listener.onComplete();
                  listener = null;
              }
              break;
          case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              //短暂失去焦点，可降低音量
              stopVoice(false);
              if(AppLogger.isDebugEnabled()){
                  AppLogger.info(TAG, "完成状态 语音失去焦点");
              }
              if (listener != null){
                  listener.onComplete();
                  listener = null;
              }
              break;
      }
  }

  /**
   * @see AudioManager#MODE_IN_CALL  电话听筒模式
   * @see AudioManager#MODE_NORMAL 普通模式
   */
  void setAudioMode(int audioMode) {
    if(audioManager != null) {
      audioManager.setMode(audioMode);
      this.audioMode = audioMode;
    }
  }


  /**
   * Read at each play and each stop.
   */
  void setResumeEnabled(boolean resumeEnabled) {
    this.resumeEnabled = resumeEnabled;
  }

  /**
   * performPlay overwrites this with the start position when resume is on.
   */
  public void setResumePosition(long left) {
    this.resumePosition = left;
  }
}
