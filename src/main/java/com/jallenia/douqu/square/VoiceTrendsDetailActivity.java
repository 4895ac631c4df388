/*
 * Pages through voice detail screens, one VoiceTrendsDetailFragment per id. The static starters
 * put the id list and the start index into the intent. loadParams reads them back, and bindData
 * builds a FragmentStatePagerAdapter over idList, then jumps to currentItem without animation.
 * When a page is selected, each fragment held by the fragment manager is told to pause playback,
 * so audio from a page scrolled away stops.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.ViewPagerFixed;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceTrendsDetailActivity extends BaseTitleBarActivity {
    private List<Integer> idList;
    private int currentItem;
    protected
    @BindView(R.id.viewPager)
    ViewPagerFixed mViewPagerFixed;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Single-id case: a one-element list opened at index 0.
     */
    public static void start(Context context, int voiceId) {
        List<Integer> list = new ArrayList<>(1);
        list.add(voiceId);
        startWithIds(context, list, 0);
    }

    public static void startWithIds(Context context, List<Integer> ids, int currentItem) {
        // A null list or a negative index launches nothing.
        if (ids == null || currentItem < 0) {

            return;
        }

        Intent starter = new Intent(context, VoiceTrendsDetailActivity.class);
        // The List is cast to Serializable for putExtra, so callers must pass a serializable
        // implementation such as ArrayList.
        starter.putExtra("idList", (Serializable) ids);
        starter.putExtra("currentItem", currentItem);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_trends_detail);
    }


    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // Unchecked cast of the list put in by startWithIds; currentItem defaults to 0 when the
        // extra is missing.
        idList = (List<Integer>) intent.getSerializableExtra("idList");
        currentItem = intent.getIntExtra("currentItem", 0);
    }

    @Override
    protected void bindData() {
        super.bindData();

        titleBar.setViewType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle("语音详情");


        mViewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                List<Fragment> fragments = getSupportFragmentManager().getFragments();

                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // Each fragment in the manager is cast to VoiceTrendsDetailFragment, so
                        // only that fragment type is expected in this activity.
                        VoiceTrendsDetailFragment voiceFragment = (VoiceTrendsDetailFragment) fragment;
                        voiceFragment.pausePlayback();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return VoiceTrendsDetailFragment.newInstance(idList.get(position));
            }

            @Override
            public int getCount() {
                return idList.size();
            }
        };
        // Keeps up to four pages on each side alive, so their fragments stay in the manager and
        // the pause loop above reaches them.
        mViewPagerFixed.setOffscreenPageLimit(4);
        mViewPagerFixed.setAdapter(pagerAdapter);
        // Passing false jumps straight to the start page without a scroll animation.
        mViewPagerFixed.setCurrentItem(currentItem, false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

    }


}
