/*
 * Drives a login screen with an account field, a password field and a drop-down of remembered
 * accounts. The remembered accounts load off the main thread through AccountsLoader and come back
 * in handleMessage. handleMessage fills the fields from the first entry, and picking a row in
 * onItemSelected does the same for that row. A remembered password is not put in the field: the
 * field shows a run of '0' characters as long as passLen, while the real value sits in password,
 * and mPasswordAutoFilled tells submitLogin which of the two to send. The two TextWatchers, the
 * delete-key listener and the eye toggle share several one-shot flags, so the order in which the
 * fields are set matters.
 */
package com.jallenia.douqu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.MaxHeightVariableListView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;

import app.file.StoragePaths;
import app2.AppContext;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseTitleBarFragment implements View.OnFocusChangeListener, View.OnTouchListener,
												BaseActivity.HandlerProvider, ConversationHost {

	/**
	 * Path of the cached account list file, built once from the account temp directory when the
	 * class loads.
	 */
	public static final String ACCT_LIST_CACHE= StoragePaths.getAccountTempDir() + "acct_list_cache";

	/**
	 * Message id for the account load result; handleMessage matches on it to pass msg.obj to
	 * showAccounts.
	 */
	private static final int LOAD_ACCOUNTS_MSG = 240;

	// -- view define --------------------------------------------------------------------
	private View loginView;
	private TextInputLayout accountInputLayout;
	private TextInputLayout passwordInputLayout;

	private EditText accountEditText;
	private EditText passwordEditText;

	private ImageView accountClearImageView;
	private ImageView passwordClearImageView;

	/**
	 * The password row reuses the account row's layout, so its arrow slot serves as the show/hide
	 * eye.
	 */
	private ImageView accountArrowImageView;
	private ImageView passwordEyeImageView;

	private TextView loginTextView;

	private MaxHeightVariableListView accountListView;

	// -- field define --------------------------------------------------------------------
	private String account, password;
	/**
	 * Replaced by the loaded list in showAccounts; a row position indexes both this list and the
	 * stored accounts.
	 */
	private List<LoginAccount> accountList = new ArrayList<>();
	private InputMethodManager inputMethodManager;
	/**
	 * Last account that passed validation and was sent to the presenter.
	 */
	private String lastAccount;

	/**
	 * True while the password shows as plain text; only togglePasswordVisibility flips it.
	 */
	private boolean mPasswordVisible;
	/**
	 * True while password holds a remembered value and the field shows only a mask. Either watcher
	 * clears it when a field is edited, and submitLogin then reads the field text instead.
	 */
	private boolean mPasswordAutoFilled = true;
	/**
	 * One-shot flag set in onItemSelected so the account watcher's next call clears focus instead
	 * of wiping the password.
	 */
	private boolean mFocusCleared= false;
	/**
	 * One-shot flag set in onItemSelected so that the password watcher call caused by writing the
	 * mask keeps mPasswordAutoFilled set.
	 */
	private boolean mPasswordSourceFromHistory = false;
	/**
	 * True while the password field holds a mask; the next delete key or eye tap then empties the
	 * field in one go.
	 */
	private boolean mDeleteClearsPassword = false;

	private LoginCallback mCallback;
	private LoginPresenter mPresenter = new LoginPresenter(this);

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	public static LoginFragment newLoginInstance()
	{
		return new LoginFragment();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the field still handle the touch, so focus and caret behave as
		// usual.
		if (v == accountEditText) {
			hideAccountDropdown();
		} else if (v == passwordEditText) {
			updatePasswordClearVisibility();
		}
		return false;
	}

	public List<LoginAccount> getCachedAccounts()
	{
		return UserCache.getLoginAccounts();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null && getActivity().getWindow() != null) {
			// Resize mode shrinks the layout above the soft keyboard instead of letting the
			// keyboard cover the fields.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	protected void findViews(View root) {
		super.findViews(root);
		loginView = root.findViewById(R.id.loginView);
		accountListView = (MaxHeightVariableListView) root.findViewById(R.id.accountListView);

		// Both input rows come from the same layout, so each view is found inside its own row root
		// using shared ids.
		View accountRoot = root.findViewById(R.id.accountView);
		accountInputLayout = accountRoot.findViewById(R.id.textInputLayout);
		accountEditText = accountRoot.findViewById(R.id.editText);
		accountClearImageView = accountRoot.findViewById(R.id.clearImageView);
		accountArrowImageView = accountRoot.findViewById(R.id.arrowImageView);

		View passwordRoot = root.findViewById(R.id.passwordView);
		passwordInputLayout = passwordRoot.findViewById(R.id.textInputLayout);
		passwordEditText = passwordRoot.findViewById(R.id.editText);
		passwordClearImageView = passwordRoot.findViewById(R.id.clearImageView);
		passwordEyeImageView = passwordRoot.findViewById(R.id.arrowImageView);

		loginTextView = (TextView) root.findViewById(R.id.loginTextView);

		int inputIconSize = ScreenUtil.dpToPx(18.0F);
		if (getContext() != null) {
			ViewUtil.setCompoundDrawableSized(accountEditText,
					ContextCompat.getDrawable(getContext(), R.drawable.icon_input_user_name), inputIconSize, inputIconSize, 10);
		}
		// Limits typing to the characters in the resource string; setKeyListener takes the input
		// type from the listener, so the raw type is set afterwards to keep a text keyboard.
		accountEditText.setKeyListener(DigitsKeyListener.getInstance(getStringValue(R.string.digits_input_account)));
		accountEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		accountInputLayout.setHint(getStringValue(R.string.login_account_hint));

		if (getContext() != null) {
			ViewUtil.setCompoundDrawableSized(passwordEditText,
					ContextCompat.getDrawable(getContext(), R.drawable.icon_input_password), inputIconSize, inputIconSize, 10);
		}
		passwordEditText.setKeyListener(DigitsKeyListener.getInstance(getStringValue(R.string.digits_input_password)));
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInputLayout.setHint(getStringValue(R.string.password));
		passwordEyeImageView.setImageResource(R.drawable.icon_eye_hide);
	}

	@Override
	protected void bindData() {
		super.bindData();
		if (getActivity() != null) {
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
		titleBar.setTitle("游信登录");
		// Reads remembered accounts on the app executor; the result is expected back in
		// handleMessage under LOAD_ACCOUNTS_MSG.
		AppContext.getInstance().execute(new AccountsLoader(LOAD_ACCOUNTS_MSG, LoginFragment.this));
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void setListeners() {
		super.setListeners();
		// Clicks go to this fragment and are dispatched in onViewClick; list row clicks reach
		// onItemSelected.
		loginView.setOnClickListener(this);
		accountEditText.addTextChangedListener(accountWatcher);
		passwordEditText.addTextChangedListener(passwordWatcher);
		accountListView.setOnItemClickListener(this);
		accountArrowImageView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		accountClearImageView.setOnClickListener(this);
		passwordClearImageView.setOnClickListener(this);
		passwordEyeImageView.setOnClickListener(this);
		accountEditText.setOnFocusChangeListener(this);
		passwordEditText.setOnFocusChangeListener(this);
		accountEditText.setOnTouchListener(this);
		passwordEditText.setOnTouchListener(this);
		passwordEditText.setOnKeyListener((view, keyCode, event) -> onPasswordKey(view, keyCode, event));
	}

	// 监听密码框的删除按键
	private boolean onPasswordKey(View v, int keyCode, KeyEvent event) {
		// When the field holds a mask, the first delete empties it entirely; returning false still
		// passes the key on to the now empty field.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if( mDeleteClearsPassword ){
				mDeleteClearsPassword =  false;
				passwordEditText.setText("");
			}
		}
		return false;
	}

	private void dismissDropdownSafely() {
		// Runs from a delayed post in showAccounts, so it checks that the activity still exists
		// before touching views and the keyboard.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		hideAccountDropdown();
	}

	/**
	 * Called when the account field is touched. It hides the list, swaps the password clear icon
	 * for the account one if the account has text, and makes the field focusable with the keyboard
	 * open again, undoing makeUnfocusable from showAccounts.
	 */
	private void hideAccountDropdown() {
		passwordClearImageView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(accountEditText.getText().toString().trim())) {
			accountClearImageView.setVisibility(View.VISIBLE);
		}
		accountListView.setVisibility(View.GONE);
		accountArrowImageView.setImageResource(R.drawable.iconfont_arrow_down);
		InputMethodUtils.makeFocusable(accountEditText);
		InputMethodUtils.openKeyboard((View) accountEditText);
	}

	/**
	 * Password counterpart of the above; blank or space-only text leaves the password clear icon
	 * as it was.
	 */
	private void updatePasswordClearVisibility() {
		accountClearImageView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
			passwordClearImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		if (v == accountClearImageView) {
			accountEditText.setText("");
		} else if (v == passwordClearImageView) {
			passwordEditText.setText("");
		} else if (v == loginTextView) {
			submitLogin();
		} else if (v == accountArrowImageView) {
			toggleAccountDropdown();
		} else if (v == passwordEyeImageView) {
			togglePasswordVisibility();
		} else if (v == loginView) {
			// A tap on the background container closes the drop-down and the keyboard.
			collapseDropdown(v);
		}
	}

	private void hideKeyboard(View view) {
		// Skips when no manager was fetched in bindData or when there is no view to take a window
		// token from.
		if (inputMethodManager != null && view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void collapseDropdown(View containerView) {
		hideKeyboard(containerView);
		accountListView.setVisibility(View.GONE);
		accountArrowImageView.setImageResource(R.drawable.iconfont_arrow_down);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onRightTextClick() {
		if (mCallback != null) {
			mCallback.onConfirm();
		}
	}

	/**
	 * Lists remembered accounts with avatar, phone and a delete button; row views are recycled
	 * through a holder kept in the view tag.
	 */
	public class AccountAdapter extends ObjectListAdapter<LoginAccount> {

		AccountAdapter(Context context, List<LoginAccount> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountViewHolder holder;
			if( convertView == null ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.login_input_account_list_item, parent, false);
				holder = new AccountViewHolder();
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}else{
				holder = (AccountViewHolder)convertView.getTag();
			}
			// Data and the delete listener are rebound on every call because a recycled row may
			// now stand for another position.
			holder.bind(position);
			holder.setDeleteListener(position);
			return convertView;
		}

		private class AccountViewHolder{
			HeadImageView avatarView;
			TextView accountTextView;
			ImageView deleteButton;

			void bindViews(View root) {
				avatarView = root.findViewById(R.id.headIv);
				accountTextView = root.findViewById(R.id.account_textview);
				deleteButton = root.findViewById(R.id.delete_btn);
			}

			void bind(int position) {
				LoginAccount account = items.get(position);

				// The avatar is requested and displayed at 30dp converted to pixels.
				int avatarSize = ScreenUtil.dpToPx(30.0F);
				PicUrl pic = account.getAvatarPicUrl();
				String url = pic.getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER);

				ImageUrlBuilder.display(avatarView,pic, url, R.drawable.icon_default_avatar_110,avatarSize, avatarSize);
				accountTextView.setText(account.mPhone);
			}

			public void setDeleteListener(int position) {
				final LoginAccount account = items.get(position);
				// Captures the position and account at bind time for the delete flow.
				deleteButton.setOnClickListener(v -> AccountViewHolder.this.onDeleteClicked(position, account, v));
			}

			private void onDeleteClicked(int position, final LoginAccount account, View v) {
				// The entry is deleted only once the confirm dialog is accepted.
				showConfirmDialog(ResourceUtil.getString(R.string.hint_delete_account_history), dialogView -> deleteAccount(position, account, dialogView));
			}

			private void deleteAccount(int position, LoginAccount account, View v) {
				// Removes by index from storage and from accountList, so both must keep the same
				// order; deleting row 1 of three shifts row 2 to index 1 in both.
				Account.deleteAcct(position);
				accountList.remove(position);
				notifyDataSetChanged();
				// 如果当前展示的account与即将删除的account相同，则清除账号和密码
				if (TextUtils.equals(account.mPhone, accountEditText.getText().toString().trim())) {
					accountEditText.setText("");
					passwordEditText.setText("");
				}
				// With no accounts left, the arrow is hidden so an empty list cannot be opened.
				if (accountList.size() == 0) {
					accountArrowImageView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Static loader that reaches the fragment only through getTarget; loadData hands back the
	 * accounts from UserCache.
	 */
	private static class AccountsLoader extends BaseActivity.GetDataRunnable {
		@Override
		protected Object loadData() {
			return loadAccounts();
		}
		AccountsLoader(int msgId, LoginFragment target) {
			super(msgId, target);
		}

		protected List<LoginAccount> loadAccounts() {
			LoginFragment target = (LoginFragment)getTarget();
			return target.getCachedAccounts();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case LOAD_ACCOUNTS_MSG:
				showAccounts((List<LoginAccount>) msg.obj);
				break;
		}
	}

	/**
	 * Opening brings the list to the front, hides the keyboard, clears focus from both fields and
	 * hides both clear icons with INVISIBLE so they keep their space.
	 */
	private void toggleAccountDropdown() {
		if (accountListView.getVisibility() == View.VISIBLE) {
            accountListView.setVisibility(View.GONE);
            accountArrowImageView.setImageResource(R.drawable.iconfont_arrow_down);
        } else {
            accountListView.setVisibility(View.VISIBLE);
            accountListView.bringToFront();
            accountArrowImageView.setImageResource(R.drawable.iconfont_arrow_up);
            inputMethodManager.hideSoftInputFromWindow(accountArrowImageView.getWindowToken(), 0);

            accountEditText.clearFocus();
            passwordEditText.clearFocus();

            accountClearImageView.setVisibility(View.INVISIBLE);
            passwordClearImageView.setVisibility(View.INVISIBLE);
        }
	}

	private void showAccounts(List<LoginAccount> list)
	{
		// A null or empty list takes the else branch.
		if (list != null && list.size() > 0) {
			mDeleteClearsPassword = true;
			accountList = list;

			AccountAdapter adapter = new AccountAdapter(getActivity(), accountList);
			accountListView.setAdapter(adapter);
			accountListView.setListViewHeight(ScreenUtil.dpToPx(191.0F));

			InputMethodUtils.makeUnfocusable(accountEditText); // 禁止自动弹出键盘

			// While mPasswordAutoFilled is still true and mFocusCleared false, this setText runs
			// the account watcher, which empties the password field and clears the flag; so the
			// mask is written after it, and the flag is set again once password is known.
			accountEditText.setText(list.get(0).mPhone);
			accountEditText.setSelection(list.get(0).mPhone.length());

			// Mask of passLen '0' characters, e.g. passLen 6 gives "000000"; the real password
			// stays in the password field variable.
			CharSequence mask= new StringBuilder();
			for( int i =0; i < accountList.get(0).passLen; i++) {
				((StringBuilder)mask).append("0");
			}
			passwordEditText.setText("".equals(accountList.get(0).pass) ? "" : mask);
			password = list.get(0).pass;

			if (!TextUtils.isEmpty(password)) {
				this.mPasswordAutoFilled = true;
			}
		} else {
			accountListView.setVisibility(View.GONE);

			// With no accounts, nothing is autofilled, and after 50 ms the account field gets
			// focus and the keyboard through dismissDropdownSafely.
			mPasswordAutoFilled = false;
			accountEditText.postDelayed(() -> dismissDropdownSafely(), 50);
		}
	}

	private void togglePasswordVisibility() {
		// While a mask is shown, the eye clears it instead of toggling, so the placeholder is
		// never shown as plain text.
		if (mDeleteClearsPassword) {
			this.passwordEditText.setText("");
			mDeleteClearsPassword = false;
			return;
		}

		mPasswordVisible = !mPasswordVisible;
		passwordEyeImageView.setSelected(mPasswordVisible);

		// Text class combined with either the visible or the hidden password variation.
		int type = InputType.TYPE_CLASS_TEXT;
		if (mPasswordVisible) {
			type |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		} else {
			type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}

		passwordEditText.setInputType(type);
		// Puts the caret back at the end after the input type change.
		passwordEditText.setSelection(passwordEditText.getText().length());
	}

	/**
	 * 游信帐号提交登录
	 */
	private void submitLogin() {

		mPresenter.onDone();

		account = accountEditText.getText().toString().trim();
		// When autofilled, password already holds the remembered value; reading the field would
		// send the mask.
		if (!mPasswordAutoFilled) {
			password = passwordEditText.getText().toString().trim();
		}

		if( validateInput() ) {

			String reqAcct = account;
			String reqPwd = password;

			if( !TextUtils.equals(reqAcct, this.lastAccount)){
				lastAccount = reqAcct;
			}
			// Passes mPasswordAutoFilled so the presenter knows whether reqPwd came from a
			// remembered account.
			mPresenter.onResult(2, reqAcct, reqPwd, mPasswordAutoFilled);
		}
	}


	/**
	 * Checks the account first, then the password. An account of only spaces trims to empty and
	 * fails with the password field cleared; an empty password moves focus to the password field.
	 */
	private boolean validateInput() {

		// 验证账号
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(getActivity(), "请输入帐号");
			passwordEditText.setText("");
			return false;
		}

		// 验证密码
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(getActivity(), "请输入密码");
			passwordEditText.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	protected void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		// The flags are set before any setText because the calls below fire both watchers. Writing
		// the mask uses up mPasswordSourceFromHistory, and writing the phone uses up
		// mFocusCleared, so mPasswordAutoFilled survives.
		mPasswordAutoFilled = true;
		mFocusCleared = true;
		mPasswordSourceFromHistory = true;
		mDeleteClearsPassword = true;

		LoginAccount account = accountList.get(position);
		CharSequence mask= new StringBuilder();
		for( int i =0; i < account.passLen; i++) {
			((StringBuilder)mask).append('0');
		}
		// TextUtils.isEmpty also treats a null pass as empty.
		passwordEditText.setText(TextUtils.isEmpty(account.pass) ? "" : mask);
		password = account.pass;
		accountEditText.setText(account.mPhone);
		accountEditText.setSelection(account.mPhone.length());
		accountEditText.clearFocus();
		accountClearImageView.setVisibility(View.INVISIBLE);
		passwordClearImageView.setVisibility(View.VISIBLE);
		accountListView.setVisibility(View.GONE);

		accountArrowImageView.setImageResource(R.drawable.iconfont_arrow_down);
	}

	private TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// While autofilled, an edit caused by onItemSelected only clears focus once; any other
			// account edit, such as the user typing, drops the remembered password and empties its
			// field.
			boolean isEmpty = TextUtils.isEmpty(s);
			accountClearImageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			if (mPasswordAutoFilled) {
				if( mFocusCleared) {
					mFocusCleared = false;
					accountEditText.clearFocus();
				} else {
					passwordEditText.setText("");
					mPasswordAutoFilled = false;
				}
			}
		}
	};

	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// While autofilled, the first write from a history pick only uses up its flag; any
			// later edit means the field text is now the password to send.
			boolean isEmpty = TextUtils.isEmpty(s);
			passwordClearImageView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			if (mPasswordAutoFilled) {
				if( mPasswordSourceFromHistory ) {
					mPasswordSourceFromHistory = false;
				} else {
					mPasswordAutoFilled = false;
				}
			}
		}
	};

	@Override
	public String getPageName() {
		return getStringValue(R.string.account_login_page);
	}

	@Override
	public BaseActivity getBaseActivity() {
		return (BaseActivity)getActivity();
	}

	/**
	 * onRightTextClick calls onConfirm when a callback has been set.
	 */
	public interface LoginCallback {
		void onConfirm();
		void onCancel();
	}

	@Override
	public void showMessage(String msg, int flency) {
	}

	@Override
	public void setCount(int count) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the presenter when the fragment is destroyed.
		mPresenter.unregister();
	}

	@Override protected int getLayoutRes() { return R.layout.fragment_login;}
}
