/*
 * Wraps a VoicePlayerHelper for a panel that plays one clip. It tracks how far playback got
 * (currentDuration) and the clip length (totalDuration) so it can tell whether the clip has ended.
 * With ownsPlayer true it uses the shared singleton, otherwise a private helper, and the resume
 * flag is applied to that helper either way. Playing passes currentDuration as both the helper's
 * resume position and its start position. onProgress keeps that value current, as does the stop
 * callback for a private helper, while onTimeReset sets totalDuration. Hiding the panel releases
 * the helper.
 */
package com.jallenia.douqu.session;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;
import com.jallenia.douqu.square.TagListLoader.TagLoadCallback;

import app.config.AppSettings;

/**
 * 对VoicePlayerHelper的封装：
 * 1. 记录当前播放音频的位置(duration)，
 * 2. 提供是否结束判断；
 */
public class VoicePlayerPresenter implements SessionCallbacks.FightCallbacks {

  private VoicePlayerHelper player;

  /**
   * Also the start position for showPanel and the fallback value in getStartDelay.
   */
  private long currentDuration; //语音当前已播放的时间

  /**
   * Set only by onTimeReset. While it is still 0, isEnd returns true for any non-negative
   * currentDuration.
   */
  private long totalDuration;

  private boolean ownsPlayer;


  /**
   * Shared singleton with resume disabled.
   */
  public VoicePlayerPresenter(){
    this(true,false);
  }

  public VoicePlayerPresenter(boolean ownsPlayer, boolean enableResume) {
    this.ownsPlayer = ownsPlayer;
    if (ownsPlayer) {
      player = VoicePlayerHelper.getInstance();
    }else{
      player = new VoicePlayerHelper();
    }
    player.setResumeEnabled(enableResume);
  }

  //从currentDuration开始播放
  @Override public void showPanel(Context context, String playAudioUrl,
      VoicePlayerHelper.PlayerListener listener) {
    showPanelTimed(context, playAudioUrl,currentDuration,listener);
  }

  @Override public void showPanelTimed(Context context, String playAudioUrl, long timed,
      VoicePlayerHelper.PlayerListener listener) {

    // An empty or null url gets onError(null) synchronously, and nothing else changes.
    if (TextUtils.isEmpty(playAudioUrl)) {
      if (listener != null) {
        listener.onError(null);
      }
      return;
    }

    if (AppLogger.isDebugEnabled()) {
      AppLogger.debug("voice", "PlayVoicePresenter playVoice mCurrentDuration " + currentDuration);
    }

    // Overwritten before playing, so setResumePosition and playVoice both receive timed; the log
    // above still shows the previous value.
    currentDuration = timed;

    // Resets the audio mode to the default on every play, including the system AudioManager mode.
    player.setAudioMode(AppSettings.getDefaultInt());
    player.setResumePosition(currentDuration);
    player.playVoice(playAudioUrl, currentDuration, listener);
  }


  @Override
  public void onPanelShown(){
    // Stops playback with byUser false.
    setPanelEnabled(false);
  }

  /**
   * While playing, posts a stop with byUser equal to enable. The stop callback saves the position
   * only for a private helper, so with the shared singleton currentDuration stays unchanged. When
   * nothing is playing, enable true only sends a stopped notice carrying position 0, and enable
   * false does nothing.
   */
  @Override public void setPanelEnabled(boolean enable) {
    if (player.isPlaying()){
      player.stopVoiceWithCallback(enable, new TagLoadCallback<Long>() {
        @Override
        public void onSuccess(Long duration) {

          if (!ownsPlayer) {
            if (AppLogger.isDebugEnabled()) {
              AppLogger.debug("voice", "current duration = " + duration);
            }
            currentDuration = duration;
          }
        }

        @Override
        public void onError(String s, Exception e) {
        }
      });
    }else{
      if (enable){
        player.stopWithPosition();
      }
    }

  }

  @Override
  public void onPanelHidden(){
    if(player != null){
      // For the shared singleton this also clears the global instance, so the next getInstance
      // returns a new helper.
      player.releaseVoice();
    }
  }

  @Override
  public long getStartDelay() {
    // Playing at 2300 ms returns 2300; paused or stopped returns the saved currentDuration.
    long duration = player.getPlayingPosition();
    if (AppLogger.isDebugEnabled()) {
      AppLogger.debug("voice", "PlayVoicePresenter duration = " + duration + " mCurrentDuration "
          + currentDuration);
    }

    //未在播放时返回记录的位置
    if (duration == 0){
      duration = currentDuration;
    }

    return duration;
  }

  @Override
  public void onProgress(long val){
     currentDuration = val;
    if (AppLogger.isDebugEnabled()) {
      AppLogger.debug("voice", "PlayVoicePresenter mCurrentDuration " + currentDuration);
    }

  }

  @Override
  public long getEndDelay(){
    return totalDuration;
  }

  @Override
  public void onTimeReset(long val){
    totalDuration = val;
  }

  public boolean isEnd() {
    if (AppLogger.isDebugEnabled()) {
      AppLogger.debug("voice", "PlayVoicePresenter isEnd " + (Math.abs(currentDuration - totalDuration)));
    }
    // With total 10000, current 9970 differs by 30 and counts as ended, current 9900 differs by
    // 100 and does not, and current 10200 counts as ended because it is past the end.
    return Math.abs(currentDuration - totalDuration) < 50 || currentDuration > totalDuration;
  }
}
