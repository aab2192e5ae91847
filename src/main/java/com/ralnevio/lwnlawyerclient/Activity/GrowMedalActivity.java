/*
 * Shows a three-page growth screen (level, medal and points) in a ViewPager, with a row of tab
 * labels and a sliding cursor under them. onCreate reads the starting page, injects the views and
 * sets the cursor step to a third of the screen width. It then builds placeholder pages and
 * requests the growth data. On a success code, the data is stored in the shared
 * LWNModel_lawyerInfo singleton, and InitViewPager rebuilds all three pages from it: the level
 * header, the level and medal lists, and a WebView for points. Tab clicks and page swipes both
 * keep currIndex, the highlighted label and the cursor position in step.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_growLevel;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_growXunzhang;
import com.ralnevio.lwnlawyerclient.Adapter.LWNAdapter_home;
import com.ralnevio.lwnlawyerclient.LWNNetwork.LWNNetworkCenter;
import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself listens only for the back button; each tab label gets its own
 * MyGrowOnClickListener that carries a page number.
 */
public class GrowMedalActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.viewpager_grow)
	private ViewPager pagerView_grow = null;
	@ViewInject(R.id.growmedal_back)
	private ImageButton growmedal_back = null;
	// 修整宽度
	private int move = 0;
	/**
	 * Page shown on entry, taken from the "index" extra. After that it holds the last selected
	 * page, so the next cursor animation starts from that page's slot.
	 */
	private int currIndex = 0;
	private int setId = 0;
	@ViewInject(R.id.grow_cursor)
	private ImageView cursor;
	@ViewInject(R.id.grow_level)
	private TextView textView_level;
	@ViewInject(R.id.grow_xunzhang)
	private TextView textView_xunzhang;
	@ViewInject(R.id.grow_jifen)
	private TextView textView_jifen;
	private List<View> listViews;
	private WebView jifen_web;
	/**
	 * Address for the points page WebView. It is built in InitView but loaded only by
	 * InitViewPager, after a success response.
	 */
	private String jifenUrl = "";
	private ExpandableListView listView_level;
	LayoutInflater mInflater;

	/**
	 * Pages kept by InitViewPager so it can find the lists and the WebView inside them. setPager
	 * uses locals with the same names and leaves these null.
	 */
	private View view_level = null;
	private View view_xunzhang = null;
	private View view_jifen = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growmedal);

		// 读取要显示的页面下标
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("index")) {
				// A missing bundle or key leaves currIndex at 0, the level page.
				currIndex = bundle.getInt("index");
			}
		}

		// Must run after setContentView, which creates the views, and before InitView, which uses
		// the injected fields.
		ViewUtils.inject(this);
		if (move == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For example, a screen 1080 pixels wide gives a step of 360.
			move = dm.widthPixels / 3;
		}

		InitView();

		// The request starts only after the placeholder pager is in place, so the screen already
		// has pages while the request is in flight.
		getlevelFromNetwork();
	}

	private void InitView() {
		jifenUrl = LWNNetworkCenter.LWNBaseUrl_POST + "mygrowth";
		Matrix matrix = new Matrix();
		// Resets the cursor image to no offset. Its per-page position comes only from the
		// animations in MyOnPageChangeListener.
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);

		// The numbers 0, 1 and 2 match the order in which pages are added to listViews.
		textView_level.setOnClickListener(new MyGrowOnClickListener(0));
		textView_xunzhang.setOnClickListener(new MyGrowOnClickListener(1));
		textView_jifen.setOnClickListener(new MyGrowOnClickListener(2));
		growmedal_back.setOnClickListener(this);

		setPager();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen without returning a result.
		case R.id.growmedal_back:
			finish();
		default:
			break;
		}
	}

	/**
	 * Loads the address, enables JavaScript and installs a client that loads each followed link in
	 * this same WebView. Returning true keeps that navigation inside the points page.
	 */
	private void skipWeb(String url) {
		jifen_web.loadUrl(url);
		jifen_web.getSettings().setJavaScriptEnabled(true);
		jifen_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Gives the clicked label the theme color and the other two the item-content color, then
	 * switches the pager. When the page actually changes, ViewPager also fires onPageSelected,
	 * which sets the same colors again and moves the cursor.
	 */
	private class MyGrowOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyGrowOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			switch (index) {
			case 0:
				textView_level.setTextColor(getResources().getColor(
						R.color.theme_color));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.color_item_content));
				break;
			case 1:
				textView_level.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.theme_color));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.color_item_content));
				break;
			case 2:
				textView_level.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.theme_color));
				break;
			default:
				break;
			}
			pagerView_grow.setCurrentItem(index);
		}
	}

	// 定义内部类，监听ViewPager页面改变事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copies move at the moment the listener is created. Both places that create it run after
		 * onCreate has set move, so this holds the per-page step.
		 */
		int one = move;

		@Override
		public void onPageSelected(int position) {
			// Slides from the old tab slot to the new one. For example, with a step of 360, going
			// from page 0 to page 2 moves the cursor from 0 to 720 pixels.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			cursor.startAnimation(animation);
			switch (position) {
			case 0:
				textView_level.setTextColor(getResources().getColor(
						R.color.theme_color));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.color_item_content));

				break;
			case 1:
				textView_level.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.theme_color));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.color_item_content));

				break;
			case 2:
				textView_level.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_xunzhang.setTextColor(getResources().getColor(
						R.color.color_item_content));
				textView_jifen.setTextColor(getResources().getColor(
						R.color.theme_color));
				break;

			default:
				break;
			}
			// Updated only after the animation is built, because the animation's start point
			// depends on the previous page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置　　
			// TranslateAnimation does not move the view itself. The cursor's resting offset
			// therefore exists only because the finished animation is kept.
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Builds placeholder pages from the three layouts so the pager has content before the response
	 * arrives. listViews is created here only if it is still null.
	 */
	private void setPager() {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}

		View view_level = getLayoutInflater().inflate(R.layout.view_grow_level,
				null);
		View view_xunzhang = getLayoutInflater().inflate(
				R.layout.view_grow_xunzhang, null);
		View view_jifen = getLayoutInflater().inflate(R.layout.view_grow_jifen,
				null);

		listViews.add(view_level);
		listViews.add(view_xunzhang);
		listViews.add(view_jifen);

		// The order of the adds sets the page numbers: 0 is level, 1 is medal and 2 is points,
		// matching the tab listeners and the switch cases.
		pagerView_grow.setAdapter(new LWNAdapter_home(listViews));
		pagerView_grow.setOnPageChangeListener(new MyOnPageChangeListener());
		pagerView_grow.setCurrentItem(currIndex);
	}

	/**
	 * Shows a progress dialog, checks connectivity and sends a GET to the growth-info address. The
	 * dialog is dismissed at once when offline, or later in onSuccess or onFailure.
	 */
	public void getlevelFromNetwork() {
		final LWNNetworkCenter center = LWNNetworkCenter.getInstance();
		final ProgressDialog proDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.toast_wait));

		boolean isState = center.checkNetworkState(GrowMedalActivity.this);
		if (!isState) {
			proDialog.dismiss();
			// 请连接网络 提示用户
			ToastView_custom toast = new ToastView_custom(
					GrowMedalActivity.this);
			toast.showCustom(GrowMedalActivity.this, "请连接网络，稍后重试...");
		} else {
			String string_url = LWNNetworkCenter.getInstance().getGrowInfo(
					GrowMedalActivity.this);
			HttpUtils http = center.getUtils();
			// 不使用缓存
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, string_url,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(
								ResponseInfo<Object> objectResponseInfo) {
							try {
								proDialog.dismiss();
								// The response must carry code and msg. A missing key or a
								// non-JSON body throws and falls to the catch below, which shows
								// the network message.
								JSONObject jsonObject = new JSONObject(
										objectResponseInfo.result.toString());
								String string_code = jsonObject
										.getString("code");
								String string_msg = jsonObject
										.getString("msg");
								Toast toast = null;
								LinearLayout toastView;
								ImageView imageCodeProject;
								Intent intent = null;
								switch (string_code) {
								// Copies class, integral, label and nextintegral from data into
								// the singleton before InitViewPager runs, because InitViewPager
								// reads them back from there.
								case "10000":
									JSONObject object = jsonObject
											.getJSONObject("data");
									LWNModel_lawyerInfo lawyerInfo = LWNModel_lawyerInfo
											.getInstance();
									lawyerInfo.setString_class(object
											.getString("class"));
									lawyerInfo.setIntegral(object
											.getString("integral"));
									lawyerInfo.setLabel(object
											.getString("label"));
									lawyerInfo.setNextintegral(object
											.getString("nextintegral"));

									InitViewPager();

									break;
								// Acts only when a token is stored: it shows msg with an error
								// icon, opens the login screen and closes this one. With no token,
								// nothing happens.
								case "10003":
									String token = LWNModel_user.getInstance()
											.getString_token(GrowMedalActivity.this);
									if (token != null) {
										toast = Toast
												.makeText(
														getApplicationContext(),
														string_msg,
														Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toastView = (LinearLayout) toast
												.getView();
										imageCodeProject = new ImageView(
												getApplicationContext());
										imageCodeProject
												.setImageResource(R.drawable.error);
										// Inserting the icon at index 0 of the toast's own layout
										// places it before the text. The cast above relies on the
										// default toast view being a LinearLayout.
										toastView.addView(imageCodeProject, 0);
										toast.show();

										intent = new Intent();
										intent.putExtra("name", "SampleUser");
										intent.setClass(GrowMedalActivity.this,
												LWNLoginActivity.class);

										startActivity(intent);
										finish();
									}

									break;
								case "10001":
									ToastView_custom toast_error_message = new ToastView_custom(
											GrowMedalActivity.this);
									toast_error_message.showCustom(
											GrowMedalActivity.this, string_msg);
									break;
								default:
									toast = Toast.makeText(
											getApplicationContext(), string_msg,
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toastView = (LinearLayout) toast.getView();
									imageCodeProject = new ImageView(
											getApplicationContext());
									imageCodeProject
											.setImageResource(R.drawable.error);
									toastView.addView(imageCodeProject, 0);
									toast.show();

									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								new ToastView_custom(GrowMedalActivity.this).showCustom(GrowMedalActivity.this, "请连接网络，稍后重试...");
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							// A transport failure dismisses the dialog and shows the same retry
							// message as the offline case.
							proDialog.dismiss();
							new ToastView_custom(GrowMedalActivity.this).showCustom(GrowMedalActivity.this, "请连接网络，稍后重试...");
						}

						@Override
						public void onCancelled() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

					});
		}

	}

	/**
	 * Replaces listViews and the adapter with freshly inflated pages, dropping the placeholders
	 * from setPager. Only these copies get the WebView, the level header and the list adapters.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();

		view_level = getLayoutInflater().inflate(R.layout.view_grow_level, null);
		view_xunzhang = getLayoutInflater().inflate(
				R.layout.view_grow_xunzhang, null);
		view_jifen = getLayoutInflater().inflate(R.layout.view_grow_jifen, null);
		jifen_web = (WebView) view_jifen.findViewById(R.id.jifen_web);

		skipWeb(jifenUrl);

		listViews.add(view_level);
		listViews.add(view_xunzhang);
		listViews.add(view_jifen);

		pagerView_grow.setAdapter(new LWNAdapter_home(listViews));
		pagerView_grow.setOnPageChangeListener(new MyOnPageChangeListener());
		pagerView_grow.setCurrentItem(currIndex);

		ExpandableListView expandableListView = (ExpandableListView) view_level
				.findViewById(R.id.gc_level);
		// 给等级列表添加头布局
		View headerView = this.getLayoutInflater().inflate(
				R.layout.item_growlevel_head, expandableListView, false);
		ImageView imageView_b = (ImageView) headerView
				.findViewById(R.id.gc_level_back);
		TextView textlevel_one = (TextView) headerView
				.findViewById(R.id.gc_level_one);
		TextView textlevel_two = (TextView) headerView
				.findViewById(R.id.gc_level_two);
		TextView textlevel_three = (TextView) headerView
				.findViewById(R.id.gc_level_three);
		TextView textlevel_content = (TextView) headerView
				.findViewById(R.id.gc_level_content);
		ProgressBar progressBar_level = (ProgressBar) headerView
				.findViewById(R.id.progress_level);
		TextView textlevel_score = (TextView) headerView
				.findViewById(R.id.gc_level_score);

		// class, integral and nextintegral must hold integer text. A non-number throws
		// NumberFormatException, which the caller's try catches.
		int level = Integer.parseInt(LWNModel_lawyerInfo.getInstance()
				.getString_class());

		// 头部图像等级判断
		// 如果当前为1级，显示现在等级和下一级等级，上一级等级不显示
		if (level == 1) {
			imageView_b.setImageDrawable(getResources().getDrawable(
					R.drawable.gc_level_headbn));
			// INVISIBLE rather than GONE keeps the label's space, so the current-level and
			// next-level labels do not shift.
			textlevel_one.setVisibility(View.INVISIBLE);
		} else {
			imageView_b.setImageDrawable(getResources().getDrawable(
					R.drawable.gc_level_headb));
			textlevel_one.setVisibility(View.VISIBLE);
			textlevel_one.setText("LV." + String.valueOf(level - 1));
		}

		int now = Integer.parseInt(LWNModel_lawyerInfo.getInstance()
				.getIntegral());// 当前积分
		int need = Integer.parseInt(LWNModel_lawyerInfo.getInstance()
				.getNextintegral()) - now;// 下一等级需要的值=下一等级积分-当前积分

		textlevel_two.setText("LV." + String.valueOf(level));
		textlevel_three.setText("LV." + String.valueOf(level + 1));
		// For example, level 3 with integral 150 and nextintegral 200 gives the labels LV.2, LV.3
		// and LV.4, and a need of 50.
		textlevel_content.setText("当前等级" + String.valueOf(level)
				+ "级，距离下个等级还需要" + String.valueOf(need) + "积分");
		textlevel_score.setText(LWNModel_lawyerInfo.getInstance()
				.getNextintegral());
		// Progress is the share of the next threshold already earned, truncated to a whole
		// percent. With the example values, 150 / 200 = 0.75, which gives 75.
		float pro = Float.parseFloat(LWNModel_lawyerInfo.getInstance()
				.getIntegral())
				/ Float.parseFloat(LWNModel_lawyerInfo.getInstance()
						.getNextintegral());
		int int_pro = (int) (pro * 100);
		progressBar_level.setProgress(int_pro);

		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		expandableListView.addHeaderView(headerView);
		// Passing null removes the default expand/collapse arrow from each group row.
		expandableListView.setGroupIndicator(null);

		expandableListView.setAdapter(new LWNAdapter_growLevel(
				GrowMedalActivity.this));

		ListView listView_xunzhang = (ListView) view_xunzhang
				.findViewById(R.id.list_xunzhang);
		// The medal list is built from the medal page that InitViewPager inflated, so it lives in
		// the page the adapter actually shows.
		LWNAdapter_growXunzhang xunzhang = new LWNAdapter_growXunzhang(
				view_xunzhang.getContext(), R.layout.view_grow_xunzhang, null,
				GrowMedalActivity.this);
		listView_xunzhang.setAdapter(xunzhang);

	}

}
