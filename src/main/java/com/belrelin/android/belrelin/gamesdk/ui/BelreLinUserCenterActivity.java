/*
 * Shows the current user's name, coin balance and service phone number. It also offers binding or
 * changing a phone, depending on whether the account has a mobile number. onCreate inflates the
 * layout and runs initViews, which sets mContext before findViews and setViews, because both
 * resolve ids and strings through it. User data is read from BelreLinCommplatform's user info
 * once, in setViews, and nothing in this class refreshes it while the screen stays open. Closing
 * the screen, binding a phone or changing a phone each finish the activity.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

public class BelreLinUserCenterActivity extends BelreLinBaseActivity {

	private TextView title_tv, user_tv, dou_tv, servicesPhone;
	private ImageView back_btn, close_btn,BelreLin_tips;
	/**
	 * Set in initViews during onCreate; onResume also reads it, which works because onCreate runs
	 * before onResume.
	 */
	private Context mContext;
	private Button phone_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this,
				"md_user_center_activity"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}
	
	@Override
	public void onResume() {
		// 竖屏
		if (BelreLinCommplatform.getInstance(mContext).getMdGameSdkSettings()
				.getScreenOrientation() == BelreLinConstants.SCREEN_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// Must be assigned before findViews, which passes mContext to every id lookup.
		mContext = this;
		findViews();
		setViews();
	}

	/**
	 * 初始化界面控件
	 */
	private void findViews() {
		title_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"md_title"));
		back_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_back_btn"));
		close_btn = (ImageView) findViewById(MDResourceUtil.getId(mContext,
				"md_close_btn"));
		user_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"user_tv"));
		dou_tv = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"dou_tv"));
		servicesPhone = (TextView) findViewById(MDResourceUtil.getId(mContext,
				"phone_num"));
		phone_btn = (Button) findViewById(MDResourceUtil.getId(mContext,
				"phone_btn"));
		BelreLin_tips=(ImageView) findViewById(MDResourceUtil.getId(mContext,
				"aiyou_tips"));
	}

	/**
	 * 设置界面控件
	 */
	private void setViews() {
		
		BelreLin_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, BelreLinTipsDialog.class);
				// ACTION_AIYOU_TIPS makes BelreLinTipsDialog reuse its agreement panel to show the
				// coin tip title and text.
				intent.putExtra("action", BelreLinConstants.ACTION_AIYOU_TIPS);
				startActivity(intent);
			}
		});
		title_tv.setText(mContext.getResources().getString(MDResourceUtil.getString(mContext, "toolbar_btn_1")));

		// Accounts with a mobile number show their user name; others show the fixed trial-account
		// label instead.
		if (BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo()
				.isHasMobile()) {
			user_tv.setText(BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo()
					.getUserName());
		} else {
			user_tv.setText(mContext.getResources().getString(MDResourceUtil.getString(mContext, "user_center_try_play_acount_name")));
		}

		// Concatenating with a string turns the coin value into text before display.
		dou_tv.setText(BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo().getCoin()+"");
		// 隐藏返回按钮
		back_btn.setVisibility(View.GONE);

		// 关闭用户中心
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		servicesPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number passed to phoneCall is whatever text the view shows, so changing that
				// text in the layout changes the number called.
				BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).phoneCall(mContext, servicesPhone.getText().toString());
			}
		});

		// The mobile check picks the button. Without a number it gets the bind label, the first
		// selector and bindPhone; with one it gets the change label, the second selector and
		// changePhone. Either click then closes this screen.
		if (!BelreLinCommplatform
				.getInstance(BelreLinGameSdkApplication.getApplication())
				.getUserInfo().isHasMobile()) {
			phone_btn.setText(mContext.getResources().getString(MDResourceUtil.getString(mContext, "user_center_bind_phone")));
			phone_btn.setBackgroundResource(MDResourceUtil.getDrawable(mContext, "md_btn1_selector"));

			phone_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).bindPhone();
					close();
				}
			});
		} else {
			phone_btn.setText(mContext.getResources().getString(MDResourceUtil.getString(mContext, "user_center_change_phone")));
			phone_btn.setBackgroundResource(MDResourceUtil.getDrawable(mContext, "md_btn2_selector"));
			phone_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).changePhone();
					close();
				}
			});
		}
	}
}
