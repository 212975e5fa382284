/*
 * Shows one of several tip panels chosen by the integer "action" extra, each with its own button
 * tied to an SDK action. onCreate binds the views. initViews then makes the panel for that action
 * visible and sets its title. setListeners afterwards wires every button whether or not its panel
 * is shown. The close icon and each button end by calling close(), and the bind and login buttons
 * first hand off to BelreLinCommplatform. onResume forces portrait or landscape from the SDK
 * settings before the activity resumes.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

public class BelreLinTipsDialog extends BelreLinBaseActivity {

	/**
	 * These panels are siblings in the tips layout, and initViews makes the one matching the
	 * action visible.
	 */
	private LinearLayout md_titlebar;
	private LinearLayout md_bind_layout;
	private LinearLayout md_update_layout;
	private LinearLayout md_login_layout;
	private LinearLayout md_need_login_layout;
	private LinearLayout md_agreement_layout;
	
	private TextView md_title;
	private ImageView md_back_btn;
	private ImageView md_close_btn;
	private Button md_btn_tips_bind;
	private Button md_btn_tips_retry;
	private Button md_btn_tips_need_login;
	private TextView md_tv_agreement;
	private Button md_btn_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this, "md_tips_dialog"));
		findViews();
		initViews();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		// 竖屏
		if (BelreLinCommplatform.getInstance(this).getMdGameSdkSettings()
				.getScreenOrientation() == BelreLinConstants.SCREEN_PORTRAIT) {
			// Any orientation setting other than SCREEN_PORTRAIT gives landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	private void findViews() {
		md_titlebar = (LinearLayout) findViewById(MDResourceUtil.getId("md_titlebar"));
		md_bind_layout = (LinearLayout) findViewById(MDResourceUtil.getId("md_bind_layout"));
		md_update_layout = (LinearLayout) findViewById(MDResourceUtil.getId("md_update_layout"));
		md_login_layout = (LinearLayout) findViewById(MDResourceUtil.getId("md_login_layout"));
		md_need_login_layout = (LinearLayout) findViewById(MDResourceUtil.getId("md_need_login_layout"));
		md_agreement_layout = (LinearLayout) findViewById(MDResourceUtil.getId("md_agreement_layout"));

		// The title and both icons are looked up inside the title bar, so md_titlebar has to be
		// found before them.
		md_title = (TextView) md_titlebar.findViewById(MDResourceUtil.getId("md_title"));
		md_back_btn = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_back_btn"));
		md_close_btn = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_close_btn"));

		md_btn_tips_bind = (Button) findViewById(MDResourceUtil.getId("md_btn_tips_bind"));
		md_btn_tips_retry = (Button) findViewById(MDResourceUtil.getId("md_btn_tips_login"));
		md_btn_tips_need_login = (Button) findViewById(MDResourceUtil.getId("md_btn_tips_need_login"));
		
		md_tv_agreement = (TextView) findViewById(MDResourceUtil.getId("md_tv_agreement"));
		md_btn_agreement = (Button) findViewById(MDResourceUtil.getId("md_btn_agreement"));
	}

	private void initViews() {
		// A missing extra gives 0, which matches no case, so no panel is made visible here and the
		// title is left as the layout sets it.
		int action = getIntent().getIntExtra("action", 0);
		switch (action) {
		// Action 1 is a bare literal; it shows the update panel without touching the title or back
		// icon. The ACTION_* constants must be compile-time values different from 1 and from each
		// other, or the switch will not compile.
		case 1:
			md_update_layout.setVisibility(View.VISIBLE);
			break;
		case BelreLinConstants.ACTION_PAY:
			// Login state picks the panel: a logged-out user is asked to log in first, while a
			// logged-in user is offered phone binding.
			if (!BelreLinCommplatform
					.getInstance(BelreLinGameSdkApplication.getApplication())
					.getUserInfo().isLogin()) {
				md_need_login_layout.setVisibility(View.VISIBLE);
				md_title.setText(MDResourceUtil.getString("tips"));
				md_back_btn.setVisibility(View.INVISIBLE);
			} else {
				md_bind_layout.setVisibility(View.VISIBLE);
				md_title.setText(MDResourceUtil.getString("tips"));
				md_back_btn.setVisibility(View.INVISIBLE);
			}
			break;
		case BelreLinConstants.ACTION_LOGIN_FAILED:
			md_login_layout.setVisibility(View.VISIBLE);
			md_title.setText(MDResourceUtil.getString("tips"));
			md_back_btn.setVisibility(View.INVISIBLE);
			break;
		case BelreLinConstants.ACTION_AGREEMENT:
			md_agreement_layout.setVisibility(View.VISIBLE);
			md_title.setText(MDResourceUtil.getString("agreement3"));
			// The agreement text is a string resource parsed as HTML. Unlike the other tip cases,
			// this one leaves the back icon's visibility as the layout sets it.
			String agreement_content=getString(MDResourceUtil.getString("agreement_content"));
			md_tv_agreement.setText(Html.fromHtml(agreement_content));
			break;
		case BelreLinConstants.ACTION_AIYOU_TIPS:
			md_agreement_layout.setVisibility(View.VISIBLE);
			md_title.setText(MDResourceUtil.getString("aiyou_coin_tips_title"));
			// Reuses the agreement panel and its button, but sets the coin tip text as plain text
			// with no HTML parsing.
			md_tv_agreement.setText(MDResourceUtil.getString("aiyou_coin_tips"));
			md_back_btn.setVisibility(View.INVISIBLE);
			  break;
		default:
			break;
		}
	}

	private void setListeners() {
		md_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// The SDK action is started before close(), so the dialog finishes right after handing off
		// to the bind flow.
		md_btn_tips_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).bindPhone();
				close();
			}
		});
		md_btn_tips_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both login buttons pass this activity as the context for goLogin and then close.
				BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).goLogin(BelreLinTipsDialog.this);
				close();
			}
		});
		md_btn_tips_need_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).goLogin(BelreLinTipsDialog.this);
				close();
			}
		});
		md_btn_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
}
