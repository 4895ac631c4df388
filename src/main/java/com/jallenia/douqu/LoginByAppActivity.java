/*
 * Activity that shows one of four fragments chosen by the "page" extra. The start overloads pack
 * page, code and phone into the Intent; loadParams reads them back, and createContentFragment
 * picks the fragment from page.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;

public class LoginByAppActivity extends BaseActivityFragment {

	private int page;
	private String identifyCode;
	private String phone;

	@Override
	protected BaseFragment createFragment() {
		return createContentFragment();
	}

	/**
	 * Passes null for code and phone, which pages 0 and 1 do not read.
	 */
	public static void start(Context context, int page) {
		start(context, page, null, null);
	}

	public static void start(Context context, int page, String identifyCode, String phone) {
		Intent intent = new Intent(context, LoginByAppActivity.class);
		intent.putExtra("page", page);
		intent.putExtra("identifyCode", identifyCode);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	@Override
	protected void loadParams(Intent intent) {
		super.loadParams(intent);
		// A missing extra gives page 0, the login screen.
		page = intent.getIntExtra("page", 0);
		identifyCode = intent.getStringExtra("identifyCode");
		phone = intent.getStringExtra("phone");
	}

	@Override
	protected BaseTitleBarFragment createContentFragment() {
		// Depends on loadParams having set page.
		if (page == 0) {
			return AppLoginFragment.newInstance();
		}
		if (page == 1) {
			return PhoneRegisterFragment.requestIdentifyingCode();
		}
		if (page == 2) {
			// Only page 2 uses the phone and code extras.
			return PasswordResetFragment.newInstance(phone, identifyCode);
		}
		// Any page other than 0, 1 or 2 lands here, including the 3 sent by the "create_password" route.
		return ChangePasswordFragment.requestIdentifyingCode();
	}
}
