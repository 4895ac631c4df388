/*
 * Shows the password-recovery screen either as a notice that the account has no phone bound or as
 * a ViewPager of ForgetPasswordFragment steps. start puts a fromType extra into the Intent, and
 * loadParams reads it back; when it is non-zero, loadParams loads the current account from
 * AppContext. bindData then picks the notice or setupPager. setupPager builds the step list,
 * installs ForgotPagerAdapter and hooks page changes so the first step's input gets focus. The
 * adapter attaches each fragment without a container and moves the fragment's view into the pager
 * itself.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app2.AppContext;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.TitleBar;
import ui.forgetpwd.ForgetPasswordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 忘记密码
 */
public class LoginForgotActivity extends BaseTitleBarActivity {

    private ForgetPasswordFragment currentStep;
    /**
     * Stays null when fromType is 0, because loadParams only fetches the account for non-zero
     * types.
     */
    private Account account = null;
    private ViewPager viewPager;
    private TextView noBindLayout;
    /**
     * Passed to the fragment through setMode; 0 means no logged-in account is consulted.
     */
    private int fromType = 0;
    /**
     * Pages shown by the adapter, in order; getCount returns its size.
     */
    private List<ForgetPasswordFragment> steps = new ArrayList<>();

    public static void start(Context context) {
        // Defaults to type 1, the same value loadParams falls back on when the extra is missing.
        start(context, 1);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, LoginForgotActivity.class);
        intent.putExtra("fromType", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jallenia.douqu.R.layout.activity_login_forget);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        fromType = intent.getIntExtra("fromType", 1);
        if (0 != fromType) {
            account = AppContext.getInstance().getAccount();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewTypes(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_EMPTY);
        viewPager = (ViewPager) findViewById(com.jallenia.douqu.R.id.viewpager);
        noBindLayout = (TextView) findViewById(com.jallenia.douqu.R.id.no_bind_ly);
    }

    @Override
    protected void bindData() {
        super.bindData();
        Animation slide_out = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.slide_to_right);
        slide_out.setFillAfter(true);
        Animation slide_in = AnimationUtils.loadAnimation(this, com.jallenia.douqu.R.anim.slide_to_left);
        slide_in.setFillAfter(true);

        setTitleText(ResourceUtil.getString(com.jallenia.douqu.R.string.retrieve_password));
        // The notice needs all three conditions: a loaded account, an empty phone and a non-zero
        // type. Otherwise the pager is built, for example with fromType 0 and a null account.
        if (account != null && TextUtils.isEmpty(account.getPhone()) && 0 != fromType) {
            noBindLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            setupPager();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    private void setupPager() {
        // A step is added only when there is no account or the account has a phone; if neither
        // holds, the adapter gets an empty list and shows no page.
        if (null == account || !TextUtils.isEmpty(account.getPhone())) {
            currentStep = new ForgetPasswordFragment();
            currentStep.setAccountType(1);
            currentStep.setMode(fromType);
            steps.add(currentStep);
        }
        viewPager.setAdapter(new ForgotPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                onPageChanged(arg0);
            }
        });
    }

    /**
     * Only page 0 reacts, and it hands focus to the step held in currentStep.
     */
    private void onPageChanged(int index) {
        if (index == 0) {
            currentStep.focusInput();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class ForgotPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;

        public ForgotPagerAdapter() {
            fragmentManager = getSupportFragmentManager();
        }

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView(steps.get(position).getView());
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ForgetPasswordFragment fragment = steps.get(position);
            // Adding the fragment without a container ID lets it create its view but leaves
            // placing that view to this adapter. executePendingTransactions runs the add at once,
            // so getView below already returns the view.
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // The parent check stops a view that is still attached from being added a second time,
            // which ViewGroup rejects with an exception.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView()); // 为viewpager增加布局
            }

            // The view itself is the page key, so isViewFromObject compares by identity.
            // destroyItem only detaches the view while the fragment stays added and can be reused.
            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
