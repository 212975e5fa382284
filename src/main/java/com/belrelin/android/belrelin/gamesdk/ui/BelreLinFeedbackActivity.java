/*
 * Sends a free-text feedback message to the server together with the logged-in user's uuid.
 * onCreate inflates the layout and wires the views. A submit tap trims the text and rejects it
 * when empty; otherwise it starts the request. The JSON reply decides the outcome: a code of 200
 * shows a success toast and closes the screen, and any other code shows the server's msg.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDFeedbackMethod;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinFeedbackActivity extends BelreLinBaseActivity {
	private Context mContext;
	private TextView title_tv=null;
	private ImageView back_btn=null;
	private ImageView close_btn=null;
	private EditText content_et=null;
	private Button submit_btn=null;
	
	/**
	 * Holds the last trimmed input read on submit; feedbackHttpTask sends this field, so the click
	 * handler sets it before calling it.
	 */
	private String content="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MDResourceUtil.getLayout(this, "md_feedback_activity"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}

	@Override
	public void onResume() {
		// Orientation follows the SDK setting, and any value other than SCREEN_PORTRAIT gives
		// landscape. mContext is already set here because initViews runs in onCreate.
		if(BelreLinCommplatform.getInstance(mContext).getMdGameSdkSettings().getScreenOrientation()==BelreLinConstants.SCREEN_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {		
		super.onPause();
	}
	
	private void initViews(){
		// mContext must be assigned before the lookups below and before any listener or response
		// handler uses it.
		mContext=this;
		title_tv=(TextView)findViewById(MDResourceUtil.getId(mContext, "md_title"));
		back_btn=(ImageView)findViewById(MDResourceUtil.getId(mContext,
				"md_back_btn"));
		close_btn=(ImageView)findViewById(MDResourceUtil.getId(mContext,
				"md_close_btn"));
		content_et=(EditText)findViewById(MDResourceUtil.getId(mContext,
				"content_et"));
		
		submit_btn=(Button)findViewById(MDResourceUtil.getId(mContext,
				"submit_btn"));
		
		title_tv.setText(mContext.getResources().getString(MDResourceUtil.getString(mContext,
				"feedback_title")));
		back_btn.setVisibility(View.GONE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because of the trim, input of only spaces counts as empty and shows the
				// no-content toast instead of sending a request.
				content=content_et.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(mContext, getResources().getString(MDResourceUtil.getString(mContext,
					"feedback_no_content")), Toast.LENGTH_SHORT).show();					
				}else{
					feedbackHttpTask();
				}
			}
		});
	}
	
	private void feedbackHttpTask() {
		MDFeedbackMethod m = new MDFeedbackMethod();
		m.uuid = BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo()
				.getUuid();
		m.suggest=content;
		m.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MDLogger.d("http", "" + content);
				parserFeedbackJson(content);
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(mContext, getResources().getString(MDResourceUtil.getString(mContext,
						"network_cannot_connect")), Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}
		});
	}
	private void  parserFeedbackJson(String strJson){
		JSONObject jo=null;
		
		try {
			// If the reply is not valid JSON, jo stays null and nothing is shown, so the screen
			// stays open with no message.
			jo=new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jo!=null){
			// optInt gives 0 when code is absent, which lands in the error branch; optString gives
			// an empty string when msg is absent.
			int code=jo.optInt("code");
			if(code!=200){
				Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
			}else{//success
				Toast.makeText(mContext, mContext.getResources().getString(MDResourceUtil.getString(mContext,
				"feedback_success")), Toast.LENGTH_SHORT).show();
				close();
			}
		}
	}
}
