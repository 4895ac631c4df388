/*
 * Base for screens whose content is a single BaseTitleBarFragment inside
 * R.layout.activity_fragment. onCreate sets that layout, so BaseActivity's init chain makes
 * bindData attach or reuse the fragment in main_container and setListeners wire its title bar.
 * Page tracking is switched off at this level.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallenia.douqu.R;

public abstract class BaseActivityFragment extends BaseActivity {

    protected BaseTitleBarFragment contentFragment;

    protected BaseTitleBarFragment createContentFragment() {
        return null;
    }


    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set up the window; override it to use another layout.
        initContentView();
    }

    protected void initContentView() {
        setContentView(R.layout.activity_fragment);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The created or restored fragment is cast to BaseTitleBarFragment and kept for saving and
        // listeners.
        contentFragment = (BaseTitleBarFragment) attachFragment(R.id.main_container);
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        super.saveExtraState(outState);
        if (contentFragment != null) {
            // Stored under the same "fragment" tag that attachFragment looks up.
            getSupportFragmentManager().putFragment(outState, "fragment", contentFragment);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);

    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // Skipped when createContentFragment returned null.
        if (contentFragment != null) {
            contentFragment.setLeftButtonListener(() -> onLeftButtonClicked());
            contentFragment.setTitleBarListener(() -> showLeftButton());
        }
    }

    private void onLeftButtonClicked() {
        // Back is handled first, then the exit transition is set.
        onBackPressed();
        playExitAnimation();
    }

    private void showLeftButton(){
        // The left icon is shown only if the title bar and its icon view both exist.
        if(contentFragment.getTitleBar() != null && contentFragment.getTitleBar().getLeftIv() != null){
            contentFragment.getTitleBar().getLeftIv().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void beginPageTrack() {

    }

    @Override
    protected void endPageTrack() {

    }

}
