package com.talvetor.general.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.boredream.bdcodehelper.fragment.FragmentController;
import com.boredream.bdcodehelper.utils.StringUtils;
import com.boredream.bdcodehelper.utils.TitleBuilder;
import com.talvetor.general.R;
import com.talvetor.general.base.BaseActivity;
import com.talvetor.general.callback.ActivityCallBack;
import com.talvetor.general.callback.FragmentCallBack;
import com.talvetor.general.messageUtils.MessageEntity;
import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.ui.message.MessageFragment;
import com.talvetor.general.utils.Constant;
import com.talvetor.general.utils.Security;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:主页
 */

public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FragmentCallBack {

	private FragmentController controller;
	private GridView mBtnGrid;
	private ButtonAdapter mAdapter;
	public static MainActivity instance=null;
	private List<Integer> textList;
	private List<Integer> imgList;
	private boolean exit=false;
	private List<Integer> selectImgList;
	ArrayList<Fragment> fragments;
	private LinearLayout bottom;
	public static Handler handler;
	private static TitleBuilder mTitleBuilder;
	private ActivityCallBack activityCallBack = null;
	private FlashReceiver flashReceiver;
	public class FlashReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<MessageEntity> messageEntityList = StorageManager.getInstance(MainActivity.this).getMessageList(System.currentTimeMillis(), 0L);
			int unReadNum=0;
			for(int i=0;i<messageEntityList.size();i++){
				if(messageEntityList.get(i).getReadState()==Constant.STATEUNREAD){
					unReadNum++;
				}
			}
			textList.set(4,unReadNum);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		instance=this;
		initBottomButtonAdapter();
		initView();
		initData();
		if(!StringUtils.isEmpty((String) SharedPreferencesUtils.getParam(this,"id",""))){
			if((boolean)SharedPreferencesUtils.getParam(this,"message",true)){
				new NetUtil(this);
				NetUtil.start(this);
			}
		}
	}
	private void initBottomButtonAdapter() {
		textList = new ArrayList<Integer>();// 文字资源
		imgList = new ArrayList<Integer>();// 图片资源
		selectImgList = new ArrayList<Integer>();
		String[] imgNames = getResources().getStringArray(R.array.bottom_buttons);
		String pkg=getPackageName();
		for(String name : imgNames){
			int id=getResources().getIdentifier(name, "string", pkg);
			int img=getResources().getIdentifier("ic_"+name, "mipmap", pkg);
			textList.add(id);
			imgList.add(img);
		}
		List<MessageEntity> messageEntityList = StorageManager.getInstance(this).getMessageList(System.currentTimeMillis(), 0L);
		int unReadNum=0;
		for(int i=0;i<messageEntityList.size();i++){
			if(messageEntityList.get(i).getReadState()==Constant.STATEUNREAD){
				unReadNum++;
			}
		}
		textList.add(unReadNum);
		for(String name : imgNames){
			int drawable =getResources().getIdentifier("ic_"+name+"_select", "mipmap",pkg);
			selectImgList.add(drawable);
		}
	}

	private void initView() {
		setCouldDoubleBackExit(true);
		mBtnGrid = (GridView) findViewById(R.id.btn_grid);
		bottom = (LinearLayout) findViewById(R.id.rg_bottom_tab);
	    //底部状态栏GridView
		mBtnGrid.setSelector(new ColorDrawable(0));// 去掉点击时gridview的背景色
		mAdapter = new ButtonAdapter(this, textList, imgList, selectImgList, R.mipmap.ic_home,R.layout.home_bottom_button);
		mBtnGrid.setAdapter(mAdapter);
		mBtnGrid.setOnItemClickListener(this);
		mAdapter.setSelection(0);
		mAdapter.notifyDataSetChanged();

		IntentFilter intentFilter = new IntentFilter("flash");
		flashReceiver = new FlashReceiver();
		registerAppReceiver(flashReceiver, intentFilter);

		initBackTitle("首页", onClickListener);
		titleBuilder.getRootView().setVisibility(View.GONE);
		titleBuilder.getTvLeft().setVisibility(View.INVISIBLE);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					titleBuilder.setTitleText("首页");
					titleBuilder.getRootView().setVisibility(View.GONE);
					controller.showFragment(0);
					activityCallBack.doSomeThing(UrlManager.getHome());
				}
			}
		};
	}
	private void initData() {
		fragments = new ArrayList<Fragment>();// fragment队列
		fragments.add(WebFragment.createIntent(this, UrlManager.getHome(),"测试"));
		fragments.add(MessageFragment.newInstance());
		controller = new FragmentController(this, R.id.main_content, fragments);
		controller.showFragment(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Integer text = textList.get(position);
		isMsg=false;
		switch (text) {
			case R.string.home:
				titleBuilder.setTitleText("首页");
				titleBuilder.getRootView().setVisibility(View.GONE);
				controller.showFragment(0);
				if((boolean) SharedPreferencesUtils.getParam(this,"login",false)){
					try {
						activityCallBack.doSomeThing(UrlManager.getHome() + "&token=" + URLEncoder.encode(Security.aesEncrypt(Base64.encodeToString((SharedPreferencesUtils.getParam(this,"user","") + "|" + SharedPreferencesUtils.getParam(this,"pwd","")).getBytes(), Base64.DEFAULT)),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					activityCallBack.doSomeThing(UrlManager.getHome());
				}
				break;
			case R.string.message:
				if(!(boolean) SharedPreferencesUtils.getParam(this, "login", false)){
					Intent intent = new Intent(this,LoginActivity.class);
					intent.putExtra("message",true);
					startActivity(intent);
					return;
				}else {
					isMsg=true;
					titleBuilder.getRootView().setVisibility(View.VISIBLE);
					titleBuilder.setTitleText("消息");
					controller.showFragment(1);
				}
				break;
			case R.string.order:
				titleBuilder.getRootView().setVisibility(View.VISIBLE);
				titleBuilder.setTitleText("我的就诊记录");
				controller.showFragment(0);
				if((boolean) SharedPreferencesUtils.getParam(this,"login",false)){
					try {
						activityCallBack.doSomeThing(UrlManager.getOrder() + "&token=" + URLEncoder.encode(Security.aesEncrypt(Base64.encodeToString((SharedPreferencesUtils.getParam(this,"user","") + "|" + SharedPreferencesUtils.getParam(this,"pwd","")).getBytes(), Base64.DEFAULT)),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					activityCallBack.doSomeThing(UrlManager.getOrder());
				}
				break;
			case R.string.me:
				titleBuilder.getRootView().setVisibility(View.GONE);
				titleBuilder.setTitleText("我的资料");
				controller.showFragment(0);
				if((boolean) SharedPreferencesUtils.getParam(this,"login",false)){
					try {
						activityCallBack.doSomeThing(UrlManager.getMe() + "&token=" + URLEncoder.encode(Security.aesEncrypt(Base64.encodeToString((SharedPreferencesUtils.getParam(this,"user","") + "|" + SharedPreferencesUtils.getParam(this,"pwd","")).getBytes(), Base64.DEFAULT)),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					activityCallBack.doSomeThing(UrlManager.getMe());
				}
				break;
		}
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activityCallBack.doSomeThing();
		}
	};

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		try {
			activityCallBack = (ActivityCallBack) fragment;
		} catch (Exception e) {

		}
	}
	@Override
	public void doSomeThing(String url) {
		if(url.contains("消息")||url.contains("就诊记录")||url.contains("首页")||url.contains("我的资料")){
			titleBuilder.getIvRight().setVisibility(View.GONE);
			titleBuilder.getTvRight().setVisibility(View.GONE);
		}else {
			titleBuilder.setRightImage(R.mipmap.close);
			titleBuilder.setRightOnClickListener(closeClickListener);
			titleBuilder.getTvRight().setVisibility(View.VISIBLE);
		}
		titleBuilder.setTitleText(url);
	}

	@Override
	public void showTitle(String url) {
		if(url.contains("/Appver/index?")){
			titleBuilder.getRootView().setVisibility(View.GONE);
		}else {
			titleBuilder.getRootView().setVisibility(View.VISIBLE);
		}
			titleBuilder.getTvLeft().setVisibility(View.VISIBLE);
		if(!url.contains("/Appver/index?")){
			if(!url.contains("/Appver/record?")){
				if(!url.contains("/User/center?")) {
					bottom.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void hideTitle(String url) {
		if (((url.contains("/Appver/index?")) || (url.contains("/User/center?"))) && isMsg==false) {
			titleBuilder.getRootView().setVisibility(View.GONE);
		}else {
			titleBuilder.getRootView().setVisibility(View.VISIBLE);
		}
		titleBuilder.getTvLeft().setVisibility(View.INVISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleBuilder.setTitleText("首页");
			titleBuilder.getRootView().setVisibility(View.GONE);
			controller.showFragment(0);
			activityCallBack.doSomeThing(UrlManager.getHome());
		}
	};

		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean flags = activityCallBack.doSomeThing();
			if(!flags){
				onBackPressed();
			}
			status=true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
	private boolean isMsg = false;
	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(flashReceiver);
	}

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("change");
		myIntentFilter.addAction("loginback");
		myIntentFilter.addAction("message");
		registerAppReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 只收本应用发出的广播；粘性广播自Android 14起才带发送方，之前的版本照旧注册
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("change")) {
				isMsg = false;
				mAdapter.notifyDataSetChanged();
				if(intent.getBooleanExtra("flag",false)){
					activityCallBack.doSomeThing(intent.getStringExtra("url"),true);
				}else {
					activityCallBack.doSomeThing(intent.getStringExtra("url"));
				}
				removeStickyBroadcast(intent);
			}else if(action.equals("loginback")){
				isMsg = false;
				mAdapter.setSelection(0);
				mAdapter.notifyDataSetChanged();
				if(intent.getBooleanExtra("flag",false)){
					activityCallBack.doSomeThing(intent.getStringExtra("url"),true);
				}else {
					activityCallBack.doSomeThing(intent.getStringExtra("url"));
				}
				removeStickyBroadcast(intent);
			}else if(action.equals("message")) {
				if(!StringUtils.isEmpty(intent.getStringExtra("url"))){
					isMsg = true;
					mAdapter.setSelection(2);
					mAdapter.notifyDataSetChanged();
					titleBuilder.getRootView().setVisibility(View.VISIBLE);
					titleBuilder.setTitleText("消息");
					controller.showFragment(1);
					removeStickyBroadcast(intent);
				}
			}
		}
	};
}
