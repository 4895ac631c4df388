/*
 * A consume record list with a revenue header row: getHeaderLayout supplies the header layout, and
 * the placeholder entry is added before the adapter is built so the header sits at index 0.
 */
package com.jallenia.douqu.wallet;

import android.os.Bundle;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.jallenia.douqu.R;

public class RevenueBillFragment extends ConsumeRecordFragment {

    public static RevenueBillFragment newInstance(TabViewPagerHelper.ICategory category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);

        RevenueBillFragment fragment = new RevenueBillFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void bindData() {
        // Reloads add the placeholder back through handleResult; this call covers the first
        // render.
        addPlaceholderRecord();
        super.bindData();
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.view_header_revenue_bill;
    }

}
