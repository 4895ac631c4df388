/*
 * Screen that hosts a record list for one record type, passed in as the "type" intent extra. start
 * puts the type into the intent and loadParams reads it back. initTitleBar picks the title from
 * the type, and createFragment wraps it in a CategoryModel for RecordFragment.
 */
package com.jallenia.douqu.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarActivityFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.models.CategoryModel;

/**
 * 充值、提现记录
 */
public class RecordActivity extends BaseTitleBarActivityFragment {
    /**
     * Set only in loadParams, but read by the title bar and the fragment, so both depend on
     * loadParams having run first.
     */
    private String type;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseFragment getContentFragment() {
        // Each call builds a new RecordFragment from the current type.
        return createFragment();
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        type = intent.getStringExtra("type");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = "";
        // Only the recharge and withdraw types get a title; any other type leaves the title empty.
        switch (type) {
            case RecordModel.RECORD_RECHARGE:
                title = ResourceUtil.getString(R.string.recharge_record);
                break;
            case RecordModel.RECORD_WITHDRAW:
                title = ResourceUtil.getString(R.string.withdraw_record);
                break;
        }

        titleBar.setTitle(title);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected BaseTitleBarFragment createFragment() {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setCategoryType(type);
        return RecordFragment.newInstance(categoryModel);
    }


}
