/*
 * Hands out refresh-indicator drawables and chat or audition GIFs built from app resources,
 * reusing instances where it can. Each of the four refresh kinds has its own list of
 * SoftReferences. obtain takes the first entry, or builds a new drawable when the list is empty or
 * that entry was collected, and recycle appends an instance unless that same object is already
 * listed. The get…Gif methods share one instance per resource id through a soft-reference map,
 * while the create methods build a new one on every call. All state is static and unsynchronized.
 */
package com.zallarix.widget.xlistview;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import app2.AppContext;

import com.jallenia.douqu.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class DrawablesHelper {
    private static final int TYPE_COMPLETE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_LOADING_ALT = 3;

    /**
     * SoftReferences let pooled drawables be reclaimed under memory pressure; a cleared entry
     * reads as null.
     */
    private static ArrayList<SoftReference<Drawable>> completePool = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> normalPool = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> loadingPool = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> loadingAltPool = new ArrayList<>(4);

    private static final ArrayMap<Integer, SoftReference<GifDrawable>> gifCache = new ArrayMap<>(4);

    public static GifDrawable getVoicePlayingLeftGif() {
        return getCachedGif(R.drawable.gif_chat_voice_playing_left);
    }

    public static GifDrawable getVoicePlayingRightGif() {
        return getCachedGif(R.drawable.gif_chat_voice_playing_right);
    }

    public static GifDrawable getAuditionGif1() {
        return getCachedGif(R.drawable.gif_audition_1);
    }

    public static GifDrawable getAuditionGif2() {
        return getCachedGif(R.drawable.gif_audition_2);
    }

    /**
     * A new, unshared audition GIF for a voice row; the caller keeps it per voice.
     */
    public static GifDrawable createVoiceGif() {
        // Same resource as getAuditionGif1, but a new instance each call instead of the shared
        // cached one.
        return GifDrawable.createFromResource(AppContext.getInstance().getAppResources(), R.drawable.gif_audition_1);
    }

    /**
     * A new, unshared audition GIF for a bubble (image voice) row.
     */
    public static GifDrawable createImageVoiceGif() {
        return GifDrawable.createFromResource(AppContext.getInstance().getAppResources(), R.drawable.gif_audition_2);
    }

    private static GifDrawable getCachedGif(int resId) {
        // A missing entry and a collected one are handled alike: the GIF is rebuilt and put
        // replaces the stale entry. Every caller of one getter shares that instance and any
        // playback state set on it.
        SoftReference<GifDrawable> softReference = gifCache.get(resId);
        GifDrawable drawable = softReference == null ? null : softReference.get();
        if (drawable == null) {
            drawable = GifDrawable.createFromResource(AppContext.getInstance().getAppResources(), resId);
            softReference = new SoftReference<>(drawable);
            gifCache.put(resId, softReference);
        }
        return drawable;
    }

    public static Drawable obtainComplete() {
        return obtainDrawable(TYPE_COMPLETE);
    }

    public static Drawable obtainNormal() {
        return obtainDrawable(TYPE_NORMAL);
    }

    public static Drawable obtainLoading() {
        return obtainDrawable(TYPE_LOADING);
    }

    public static Drawable obtainLoadingAlt() {
        return obtainDrawable(TYPE_LOADING_ALT);
    }

    public static void recycleComplete(Drawable drawable) {
        returnToPool(TYPE_COMPLETE, drawable);
    }

    public static void recycleNormal(Drawable drawable) {
        returnToPool(TYPE_NORMAL, drawable);
    }

    public static void recycleLoading(Drawable drawable) {
        returnToPool(TYPE_LOADING, drawable);
    }

    public static void recycleLoadingAlt(Drawable drawable) {
        returnToPool(TYPE_LOADING_ALT, drawable);
    }

    private static Drawable obtainDrawable(int type) {
        List<SoftReference<Drawable>> list = getPool(type);
        // Only the first entry is tried. It is removed even if its referent was cleared, and a new
        // drawable is then built without checking later entries.
        Drawable d = (list.size() > 0 ? list.remove(0).get() : null);
        if (d == null) {
            // Any failure is printed and null is returned, so callers must handle a null drawable.
            try {
                switch (type) {
                    case TYPE_NORMAL:
                        d = ContextCompat.getDrawable(AppContext.getInstance().getApplication(), R.drawable.icon_refresh_normal);
                        break;
                    // TYPE_LOADING and TYPE_LOADING_ALT build the same GIF but are pooled
                    // separately. TYPE_COMPLETE is served by the default branch.
                    case TYPE_LOADING:
                        d = GifDrawable.createFromResource(AppContext.getInstance().getAppResources(), R.drawable.gif_refreshing);
                        break;
                    case TYPE_LOADING_ALT:
                        d = GifDrawable.createFromResource(AppContext.getInstance().getAppResources(), R.drawable.gif_refreshing);
                        break;
                    default:
                        d = ContextCompat.getDrawable(AppContext.getInstance().getApplication(), R.drawable.icon_refresh_complete);
                        break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return d;
    }

    private static void returnToPool(int type, Drawable drawable) {
        List<SoftReference<Drawable>> list = getPool(type);
        // Identity scan: handing back an instance that is already pooled adds nothing, so the same
        // object is not listed twice.
        int i = 0;
        for(; i < list.size(); i++) {
            if(list.get(i).get() == drawable) {
                break;
            }
        }

        if(i >= list.size()) {
            list.add(new SoftReference<>(drawable));
        }
    }

    private static List<SoftReference<Drawable>> getPool(int type) {
        List<SoftReference<Drawable>> list;
        switch (type) {
            case TYPE_COMPLETE:
                list = completePool;
                break;
            case TYPE_NORMAL:
                list = normalPool;
                break;
            case TYPE_LOADING:
                list = loadingPool;
                break;
            case TYPE_LOADING_ALT:
                list = loadingAltPool;
                break;
            default:
                // Unknown types share the complete pool, matching obtainDrawable's default branch.
                list = completePool;
                break;
        }
        return list;
    }
}
