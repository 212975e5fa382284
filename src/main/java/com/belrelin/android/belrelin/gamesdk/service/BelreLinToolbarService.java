/*
 * Runs a started service that shows a floating toolbar over other apps through WindowManager: a
 * draggable icon that expands into a panel of three actions and collapses back. onCreate inflates
 * and adds the view, wires touch and click listeners, starts a 500 ms task that takes the view out
 * of the window while this app's process is not foreground and puts it back when it is, schedules
 * a one-shot collapse after 3 s, and shows a welcome toast. Other code drives it with messages to
 * the static toolbarHandler. The touch, animation and timer paths share isOpen, isDockLeft,
 * location and the single wmLayoutParams object, and every window change is made on the main
 * thread.
 */
package com.belrelin.android.belrelin.gamesdk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BelreLinToolbarService extends Service {

	/**
	 * Repeating 500 ms visibility task. Both onCreate and onStartCommand create it only while it
	 * is null, so only one is scheduled; onDestroy cancels it and sets it to null.
	 */
	private Timer showOrHideTimer;

	/**
	 * Set true in onCreate so the 3 s task collapses the panel. closeToolbar sets it false as its
	 * animation starts, and only the end of the open animation sets it true again. Being static,
	 * it keeps its value after the service is gone.
	 */
	public static boolean isOpen; // 控制台是否展开
	/**
	 * Root view placed in the window; a non-null getParent() is how the code tells that it is
	 * currently added.
	 */
	private View toolbar;
	/**
	 * Created in onCreate on the main thread and null before that. It takes the toolbar codes of
	 * BelreLinConstants; CLOSE_TOOLBAR closes only an open panel.
	 */
	public static Handler toolbarHandler = null;
	private FrameLayout toolbarContainer;
	private View toolbarPanel;
	private Button float_btn; // 悬浮球ICON
	private Button close_btn; // 控制台的收起按扭
	private Button float_btn_right; // 悬浮球在右边的icon
	private Button close_btn_right;// 控制台展开后在右边透明的收起按钮

	// 控制台的几个按钮
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;

	private WindowManager windowManager;
	private WindowManager.LayoutParams wmLayoutParams;
	private int screenwidth;// 屏幕的宽度
	private int screenHeight; // 屏幕的高度
	private boolean isLandscape;// 是否横屏
	private boolean isDockLeft;// 控制台是否停放在左边
	/**
	 * Static, so the static setTimeTask can use it; setTimeTask must run after onCreate creates it
	 * and before onDestroy sets it to null.
	 */
	private static Timer timer = null;
	/**
	 * Offset of the finger inside the touched view at ACTION_DOWN, subtracted from raw screen
	 * coordinates so the window follows the finger without jumping.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Created while the service is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Raw screen coordinates of the latest touch event, set on every event before its action is
	 * handled.
	 */
	private float x;
	private float y;

	/**
	 * Raw point at ACTION_DOWN; with newx and newy from ACTION_UP, the gap between them decides
	 * tap versus drag.
	 */
	private float oldx;
	private float oldy;
	private float newx;
	private float newy;

	/**
	 * Screen position of the visible collapse button, recorded when the open animation ends and
	 * during drags while open; closeToolbar uses location[1] as the window y, so the collapsed
	 * icon stays at that height.
	 */
	int[] location = new int[2];

	/**
	 * Defaults to landscape and docked left until initToolbar reads the orientation setting.
	 */
	public BelreLinToolbarService() {
		isLandscape = true;
		isDockLeft = true;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();
		isOpen = true;

		timer = new Timer();
		toolbarHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int msgId = msg.what;
				switch (msgId) {
				case BelreLinConstants.OPEN_TOOLBAR:
					openToolbar();
					break;
				case BelreLinConstants.CLOSE_TOOLBAR:
					if (isOpen) {
						closeToolbar();
					}
					break;
				case BelreLinConstants.HIDE_TOOLBAR:
					hideToolbar();
					break;
				case BelreLinConstants.SHOW_TOOLBAR:
					showToolbar();
					break;
				case BelreLinConstants.SHOW_WELCOME_TIPS: // 显示欢迎语
					showWelcomeTips();
					break;
				}
			}
		};
		// Views and wmLayoutParams must exist before the listeners are set and before the
		// visibility task, whose first tick at 0 ms reads toolbar.getParent().
		initToolbar();
		setListener();
		
		if (showOrHideTimer == null) {
			MDLogger.i("service", "\u5a09\u3125\u553d\u95c5\u612f\u68cc\u6d5c\u5b29\u6b22onCreate");
			showOrHideTimer = new Timer();
			showOrHideTimer.schedule(new ShowOrHideTask(), 0, 500);
		}

		// Runs after toolbarHandler is assigned, because the task posts through it 3 s later.
		setTimeTask();
		// 显示欢迎语
		showWelcomeTips();

	}

	protected void initToolbar() {
		// Layout and view ids are looked up by name at runtime through MDResourceUtil; the view is
		// inflated with no parent, as the window manager hosts it.
		toolbar = LayoutInflater.from(getApplicationContext()).inflate(
				MDResourceUtil.getLayout(
						BelreLinGameSdkApplication.getApplication(),
						"md_toolbar"), null);
		toolbarContainer = (FrameLayout) toolbar.findViewById(MDResourceUtil
				.getId(BelreLinGameSdkApplication.getApplication(),
						"md_toolbar_container"));
		toolbarPanel = toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_toolbar_panel"));

		float_btn = (Button) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_btn_floaticon"));
		close_btn = (Button) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_btn_toolbar_close"));
		float_btn_right = (Button) toolbar.findViewById(MDResourceUtil
				.getId(BelreLinGameSdkApplication.getApplication(),
						"md_btn_floaticon_right"));
		close_btn_right = (Button) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_btn_toolbar_close_right"));

		tv1 = (TextView) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_toolbar_btn1"));
		tv2 = (TextView) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_toolbar_btn2"));
		tv3 = (TextView) toolbar.findViewById(MDResourceUtil.getId(
				BelreLinGameSdkApplication.getApplication(),
				"md_toolbar_btn3"));

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		// This object is changed in place here and by every later move; each change takes effect
		// only through updateViewLayout.
		wmLayoutParams = BelreLinGameSdkApplication.getWindowParams();
		// TYPE_PHONE draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input to the app
		// underneath; LEFT|TOP gravity makes x and y pixel offsets from the top-left corner.
		wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmLayoutParams.x = 0;
		wmLayoutParams.y = 0;

		wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmLayoutParams.format = PixelFormat.RGBA_8888;
		windowManager.addView(toolbar, wmLayoutParams);

		// Read once here; later rotation does not update these values.
		screenwidth = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度
		screenHeight = windowManager.getDefaultDisplay().getHeight(); // 屏幕高度

		// Taken from the SDK settings, not the display; it chooses whether screenwidth or
		// screenHeight serves as the right-edge x when docking and collapsing.
		if (BelreLinCommplatform.getInstance(getApplicationContext())
				.getMdGameSdkSettings().getScreenOrientation() == BelreLinConstants.SCREEN_LANDSCAPE) { // 橫屏
			isLandscape = true;
		} else { // 竖屏
			isLandscape = false;
		}

	}

	/**
	 * 计时，3秒后收起控制台
	 */
	private static void setTimeTask() {
		// One-shot: after 3000 ms it sends CLOSE_TOOLBAR, which collapses the panel only if it is
		// still open.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toolbarHandler.sendEmptyMessage(BelreLinConstants.CLOSE_TOOLBAR);
			}
		}, 3 * 1000);
	}

	private void setListener() {
		// Every button gets its own FloatListener, but they all share the outer touch fields. A
		// tap returns false from onTouch, so the click listener still fires; a drag returns true
		// on ACTION_UP, which consumes the event so no click follows.
		float_btn.setOnTouchListener(new FloatListener());
		close_btn.setOnTouchListener(new FloatListener());
		float_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openToolbar();
			}
		});

		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeToolbar();
			}
		});

		float_btn_right.setOnTouchListener(new FloatListener());
		close_btn_right.setOnTouchListener(new FloatListener());
		float_btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openToolbar();
			}
		});

		close_btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeToolbar();
			}
		});

		// tv1 opens the user center and tv3 the feedback screen through the platform singleton.
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BelreLinCommplatform.getInstance(getApplicationContext())
						.openUserCenter();

			}
		});

		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BelreLinCommplatform.getInstance(getApplicationContext())
						.openFeedback();
			}
		});
	}

	/**
	 * Shows nothing unless the user name is non-empty. The text is the welcome_dear string, then
	 * the name, then the welcome string, in a custom long toast at the top center. It also runs on
	 * SHOW_WELCOME_TIPS.
	 */
	private void showWelcomeTips() {

		String nickName = BelreLinCommplatform.getInstance(
				BelreLinGameSdkApplication.getApplication()).getUserInfo()
				.getUserName();
		if (!TextUtils.isEmpty(nickName)) {
			// 显示通知
			View layout = LayoutInflater.from(getApplicationContext()).inflate(
					MDResourceUtil.getLayout(
							BelreLinGameSdkApplication.getApplication(),
					"md_welcome_tips"), null);
			TextView text = (TextView) layout.findViewById(MDResourceUtil.getId(
					BelreLinGameSdkApplication.getApplication(),
					"md_tips_tv"));
			text.setText(getString(MDResourceUtil.getString(BelreLinGameSdkApplication.getApplication(), "welcome_dear"))+ nickName
			    +getString(MDResourceUtil.getString(BelreLinGameSdkApplication.getApplication(), "welcome")));

			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Moves the whole window with the finger and, after a real drag, snaps it to the nearer side
	 * edge.
	 */
	class FloatListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			x = event.getRawX();
			y = event.getRawY();

			switch (event.getAction()) {
			// Both icons switch to the pressed drawable; the in-view offset and the starting raw
			// point are saved.
			case MotionEvent.ACTION_DOWN:
				float_btn.setBackgroundResource(MDResourceUtil.getDrawable(BelreLinGameSdkApplication.getApplication(), "md_toolbar_display"));
				float_btn_right.setBackgroundResource(MDResourceUtil.getDrawable(BelreLinGameSdkApplication.getApplication(), "md_toolbar_display"));
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				oldx = event.getRawX();
				oldy = event.getRawY();
				break;
			// While open, refreshing location keeps a later collapse at the height the bar was
			// dragged to.
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();

				if (isOpen) {
					if (isDockLeft) {
						close_btn.getLocationOnScreen(location);
					} else {
						close_btn_right.getLocationOnScreen(location);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				float_btn.setBackgroundResource(MDResourceUtil.getDrawable(BelreLinGameSdkApplication.getApplication(), "md_toolbar_hide"));
				float_btn_right.setBackgroundResource(MDResourceUtil.getDrawable(BelreLinGameSdkApplication.getApplication(), "md_toolbar_hide"));

				// 移动不超过10像素时视为点击，不执行贴边等动作。
				newx = event.getRawX();
				newy = event.getRawY();

				// Example: down at (100,200) and up at (106,207) gives deltas 6 and 7, both at
				// most 10, so it counts as a tap; up at (120,200) gives dx 20, so it counts as a
				// drag.
				boolean moved = Math.abs(newx - oldx) > 10 || Math.abs(newy - oldy) > 10;
				if (!moved) {				
					return false;
				}

				// Example in landscape with screenwidth 1920: a release at x 900 (at most 960)
				// docks left with x 0, and a release at 1000 docks right with x 1920. y keeps the
				// finger's height minus the touch offset. In portrait the threshold is half of
				// screenHeight, and screenHeight is the right-edge x.
				if (isLandscape) {
					if (newx <= screenwidth / 2) {
						isDockLeft = true;
						wmLayoutParams.x = 0;
						wmLayoutParams.y = (int) (y - mTouchStartY);
						changeLeftOrRight(isDockLeft, isOpen);
						windowManager.updateViewLayout(toolbar,wmLayoutParams);
					} else {
						isDockLeft = false;
						wmLayoutParams.x = screenwidth;
						wmLayoutParams.y = (int) (y - mTouchStartY);
						changeLeftOrRight(isDockLeft, isOpen);
						windowManager.updateViewLayout(toolbar,wmLayoutParams);
					}
				} else {
					if (newx <= screenHeight / 2) {
						isDockLeft = true;
						wmLayoutParams.x = 0;
						wmLayoutParams.y = (int) (y - mTouchStartY);
						changeLeftOrRight(isDockLeft, isOpen);
						windowManager.updateViewLayout(toolbar,wmLayoutParams);
					} else {
						isDockLeft = false;
						wmLayoutParams.x = screenHeight;
						wmLayoutParams.y = (int) (y - mTouchStartY);
						changeLeftOrRight(isDockLeft, isOpen);
						windowManager.updateViewLayout(toolbar,wmLayoutParams);
					}
				}
				// Consumes the up event so the drag does not also count as a click.
				return true;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			return false;
		}

	}

	/**
	 * 隐藏控制台
	 */
	public void hideToolbar() {
		// GONE keeps the view in the window, apart from ShowOrHideTask's remove and add, so a
		// hidden bar stays hidden when it is added back.
		toolbar.setVisibility(View.GONE);
	}

	/**
	 * 显示控制台
	 */
	public void showToolbar() {
		toolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * 收缩控制台
	 */
	public void closeToolbar() {

		// Scales width from 1 to 0 with height fixed, pivoting at 10% of the width and at the
		// bottom, over 200 ms. Setting isOpen false at the start means a CLOSE_TOOLBAR that
		// arrives during the animation does not start a second one.
		Animation anim = new ScaleAnimation(1, 0, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(200);

		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				float_btn.setClickable(false);
				close_btn.setClickable(false);

				isOpen = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				float_btn.setClickable(true);
				close_btn.setClickable(true);

				// The window returns to the docked edge and to the last recorded y of the collapse
				// button, and then only the icon is shown.
				if (isDockLeft) {
					wmLayoutParams.x = 0;
				} else {
					if (isLandscape) {
						wmLayoutParams.x = screenwidth;
					} else {
						wmLayoutParams.x = screenHeight;
					}

				}

				wmLayoutParams.y = location[1];

				isOpen = false;

				changeLeftOrRight(isDockLeft, isOpen);

				windowManager.updateViewLayout(toolbar, wmLayoutParams);

				toolbarPanel.setVisibility(View.GONE);
				float_btn.setVisibility(View.VISIBLE);
				close_btn.setVisibility(View.GONE);

			}
		});
		this.toolbarPanel.startAnimation(anim);
	}

	/**
	 * 展开控制台
	 */
	public void openToolbar() {
		// The panel and collapse button are shown and the icon hidden before the grow animation
		// starts. isOpen stays false until the animation ends, so a CLOSE_TOOLBAR during it is
		// ignored. Nothing here checks isOpen, so OPEN_TOOLBAR always runs.
		close_btn.setVisibility(View.VISIBLE);
		changeLeftOrRight(isDockLeft, true);

		tv1.setClickable(true);
		tv3.setClickable(true);

		toolbarPanel.setVisibility(View.VISIBLE);

		Animation anim = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(200);

		float_btn.setVisibility(View.GONE);

		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				float_btn.setClickable(false);
				close_btn.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				float_btn.setClickable(true);
				close_btn.setClickable(true);

				isOpen = true;
				if (isDockLeft) {
					close_btn.getLocationOnScreen(location);
				} else {
					close_btn_right.getLocationOnScreen(location);
				}

			}
		});

		this.toolbarPanel.startAnimation(anim);
	}

	/**
	 * Example: a finger at raw (500,300) that went down 20,15 inside the button puts the window at
	 * (480,285).
	 */
	private void updateViewPosition() {
		wmLayoutParams.x = (int) (x - mTouchStartX);
		wmLayoutParams.y = (int) (y - mTouchStartY);
		windowManager.updateViewLayout(toolbar, wmLayoutParams);
	}

	private void changeLeftOrRight(boolean isLeft, boolean isOpen) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MDLogger.i("service", "start");

		if (showOrHideTimer == null) {
			MDLogger.i("service", "\u5a09\u3125\u553d\u95c5\u612f\u68cc\u6d5c\u5b29\u6b22onStart");
			showOrHideTimer = new Timer();
			showOrHideTimer.schedule(new ShowOrHideTask(), 0, 500);
		}

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (showOrHideTimer != null) {
			showOrHideTimer.cancel();
			showOrHideTimer = null;
		}

		if (toolbar.getParent() != null) {
			windowManager.removeView(toolbar);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Ignores its argument; stopSelf leads to onDestroy.
	 */
	public void stopServ(Context ctx) {
		stopSelf();
	}

	/**
	 * This runs on the Timer thread. It reads whether the bar is in the window (has a parent) here
	 * and posts every window add or remove to the main-thread handler, which checks it again there,
	 * as a later tick may come before an earlier posted add or remove has run.
	 */
	class ShowOrHideTask extends TimerTask {

		@Override
		public void run() {
			// 防止非游戏界面情况，控制台干扰
			if (isBackground()) {
				if (toolbar.getParent() != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (toolbar.getParent() != null) {
								windowManager.removeView(toolbar);
							}
						}
					});
				}
			} else {
				if (toolbar.getParent() == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (toolbar.getParent() == null) {
								windowManager.addView(toolbar, wmLayoutParams);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 应用是否在后台
	 */
	private boolean isBackground() {
		// Looks for the running process whose name equals the package name and calls it background
		// unless its importance is IMPORTANCE_FOREGROUND; IMPORTANCE_VISIBLE, for example, counts
		// as background. If no matching process is found, the result is also background.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}

}
