/*
 * Hosts a web page in a KaiGeWebView and lets the page drive native features through JsBridge,
 * exposed to scripts as nss. Bridge methods run on a WebView background thread, so most of them
 * only fill shared fields (payInfo, shareInfo, imageIndex) and post a numbered Message to handler,
 * whose handleMessage does the work. Login, upload, payment and Duiba results arrive on helper
 * handlers and are pushed back into the page through loadUrl. onCreate must run before
 * onCreateView, because it creates the bridge and handler that the view setup attaches.
 */
package com.garnolia.cz365.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import app.shell.DeviceInfo;
import app.shell.DoubleTapScrollListener;
import app.shell.HttpUtils;
import app.shell.Logger;
import app.shell.MultipartUploader;
import app.shell.PhotoPickerDialog;
import app.shell.ShareLoginManager;
import app.shell.ShareManager;
import app.shell.SystemUtils;
import app.shell.ToastHelper;
import app.update.model.ConfigRecord;
import app.update.model.InfoRecord;

import upload.FileUtils;
import upload.UploadCallback;
import upload.UploadHelper;
import upload.UploadResultRouter;
import alipay.AliPayRequester;
import alipay.PayResult;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garnolia.cz365.R;
import com.garnolia.cz365.activity.DetailActivity;
import com.garnolia.cz365.activity.DuibaActivity;
import com.garnolia.cz365.base.AppContext;
import com.garnolia.cz365.base.BaseFragment;
import com.garnolia.cz365.webkit.KaiGeWebView;
import com.garnolia.pay.wechat.WechatPayRequester;

import java.io.File;
import java.lang.ref.WeakReference;

public class WebViewFragment extends BaseFragment implements Handler.Callback,
		SwipeRefreshLayout.OnRefreshListener, UploadCallback, KaiGeWebView.WebViewListener {
	private int layoutId = R.layout.qx_fragment_web_layout;
	private View rootView;
	/**
	 * Set by onLoadError while the offline asset page is shown; reloadPage then retries url and
	 * clears it.
	 */
	private boolean loadError;
	private Bundle args;
	/**
	 * Layout variant read from the type argument; it selects the buttons in initActionBar and the
	 * tab setup in initTabs.
	 */
	private int type;
	/**
	 * Address used for reloads: first the url argument, then the last tapped tab or the address
	 * that last failed to load.
	 */
	String url;
	KaiGeWebView webView;
	private JsBridge jsBridge;
	private Handler handler;
	private ProgressBar progressBar;
	private SwipeRefreshLayout swipeRefresh;

	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;

	private LinearLayout bottomMenu;
	private RadioButton[] tabButtons = new RadioButton[4];
	private int[] tabIds = { R.id.bottom_menu_home, R.id.bottom_menu_shangjia,
			R.id.bottom_menu_shequn, R.id.bottom_menu_wode };
	/**
	 * Tab pages in the same order as tabIds; a tab button's tag is its index into both arrays.
	 */
	String[] tabUrls = new String[] { "http://app.mall.example/",
			"http://app.mall.example/stores.html",
			"http://app.mall.example/group/",
			"http://app.mall.example/my/" };

	private InfoRecord shareInfo;
	/**
	 * Slot for the next image upload, set by upload() or by an upload reply, and appended as the
	 * index query parameter of the upload address.
	 */
	Integer imageIndex;

	private UploadHelper uploadHelper;

	private WechatPayRequester wechatPay;
	private ConfigRecord payInfo;
	private PayResultHandler payHandler;
	private AliPayRequester aliPay;
	private WechatReceiver wechatReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jsBridge = new JsBridge();
		// Handler(Callback) routes every message posted by JsBridge to this fragment's
		// handleMessage.
		handler = new Handler(this);
		loadError = false;
		shareInfo = new InfoRecord();
		uploadHelper = new UploadHelper();

		wechatPay = new WechatPayRequester(activity);
		payInfo = new ConfigRecord();
		payHandler = new PayResultHandler(this);
		aliPay = new AliPayRequester(activity, payHandler);

		wechatReceiver =new WechatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garnolia.cz365.fragment.wechat_pay");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the fragment.
		activity.registerReceiver(wechatReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built only once and then reused, so coming back to the fragment keeps
		// the loaded page instead of loading url again.
		if (rootView == null) {
			rootView = inflater.inflate(layoutId, null);
			args = getArguments();
			type = args.getInt("type");

			// Order matters: initTabs may hide the bottomMenu that initBottomMenu looks up, and
			// initActionBar hands the webView found by initViews to DoubleTapScrollListener.
			initBottomMenu();
			initViews();
			initActionBar(type);
			initTabs(type);
			url = args.getString("url");
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
		// A reused rootView may still sit in its old container, and a View can have only one
		// parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initBottomMenu(){
		bottomMenu = (LinearLayout) rootView.findViewById(R.id.bottom_menu);
	}
	private void initViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.kg_progressbar);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.defaultColor);

		webView = (KaiGeWebView) rootView.findViewById(R.id.web_container);
		webView.setListener(this);
		// Page scripts reach jsBridge under the name nss, so nss.reload() calls JsBridge.reload.
		webView.addJavascriptInterface(jsBridge, "nss");
		webView.setOnLongClickListener(new LongClickConsumer(this));
	}

	private void initActionBar(int type) {
		View actionbar = rootView.findViewById(R.id.actionbar);
		// Taps on the bar itself go to DoubleTapScrollListener with the WebView, and taps on the
		// buttons go to ActionBarClickListener.
		actionbar.setOnClickListener(new DoubleTapScrollListener(webView));
		ActionBarClickListener clickListener = new ActionBarClickListener(this);

		// Type 0 wires only the right (reload) button and type 1 adds the left (finish) button.
		// Other types wire no buttons and leave titleView null, so title messages are then
		// ignored.
		switch (type) {
		case 0:
			rightButton = (ImageView) rootView
					.findViewById(R.id.actionbar_right);
			rightButton.setVisibility(View.VISIBLE);
			titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
			rightButton.setOnClickListener(clickListener);
			break;
		case 1:
			leftButton = (ImageView) rootView.findViewById(R.id.actionbar_left);
			leftButton.setVisibility(View.VISIBLE);
			rightButton = (ImageView) rootView
					.findViewById(R.id.actionbar_right);
			rightButton.setVisibility(View.VISIBLE);
			titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
			leftButton.setOnClickListener(clickListener);
			rightButton.setOnClickListener(clickListener);
			break;
		default:
			break;
		}
	}

	private void initTabs(int type) {
		// Type 0 wires the four tab buttons, and types 1, 2 and 12 hide the bottom menu. Any other
		// type leaves the menu as laid out but wires no tabs.
		switch (type) {
		case 0:
			int length = tabButtons.length;
			for (int i = 0; i < length; i++) {
				tabButtons[i] = (RadioButton) rootView.findViewById(tabIds[i]);
				// The tag holds the index that TabClickListener uses to look up tabUrls.
				tabButtons[i].setTag(i);
				tabButtons[i].setOnClickListener(tabClickListener);
			}
			break;
		case 1:
		case 2:
		case 12:
			hideView(bottomMenu);
			break;
		default:
			break;
		}
	}

	/**
	 * Does the work behind each JsBridge call on the handler's thread, keyed by msg.what: 1 title,
	 * 2 reload, 3 tab, 7 and 8 login, 9 Duiba fetch, 10 share, 11 copy, 12 image browser, 13 and
	 * 14 payment. It always returns true to mark the message handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String content;
		switch (msg.what) {
		// js事件改变title
		case 1:
			content = (String) msg.obj;
			if (titleView != null)
				titleView.setText(content);
			break;
		// js事件刷新页面
		case 2:
			reloadPage();
			break;
		// js事件选择一级菜单
		case 3:
			selectTab(msg.arg1);
			break;
		case 4:
			showDialog();
			break;
		case 5:
			ToastHelper.show(activity, msg.obj.toString());
			break;
		case 6:
          Logger.logDebug("---"+msg.obj.toString());
			webView.loadUrl(msg.obj.toString());
			break;
		case 7:
			// Login starts only when the package checked here is installed; otherwise showDialog
			// runs instead, as it does for payment code 13.
			if (SystemUtils.isAppInstalled(activity, "com.tencent.mm")) {
				ToastHelper.show(activity, "登录中...");
				Wechat wechat = new Wechat(activity);
				// The result comes back on loginHandler, whose LoginResultHandler passes it to the
				// page.
				ShareLoginManager.initialize(activity, wechat, loginHandler);
			} else {
				showDialog();
			}
			break;
		case 8:
			ToastHelper.show(activity, "登录中...");
			QQ qq = new QQ(activity);
			ShareLoginManager.initialize(activity, qq, loginHandler);
			break;
		case 9:
			// The response goes to duibaHandler, which opens it with openDuiba on code 0.
			HttpUtils.startFetch("http://app.mall.example/api/duiba/?mod=login", duibaHandler);
			break;
		case 10:
			// Shares whatever the last share call stored in shareInfo.
			ShareManager.get(activity).share(shareInfo);
			break;
		case 11:
			String text = bundle.getString("text");
			String tip = bundle.getString("tip");
			SystemUtils.copyToClipboard(activity, text, tip);
			break;
		case 12:
			// urls is comma separated: urls "a.jpg,b.jpg" with position "1" opens the browser on
			// b.jpg out of two images. This local imageIndex shadows the upload field.
			String urls = bundle.getString("urls");
			int imageIndex = Integer.valueOf(bundle.getString("position"));
			String[] images = urls.split("\\,");
			SystemUtils.openImageBrowser(activity, imageIndex, images);
			break;
		case 13:
			if (SystemUtils.isAppInstalled(activity, "com.tencent.mm")) {
				// payInfo was filled by pay_for_weixin before it posted this message.
				wechatPay.sendPayRequest(payInfo);
			} else {
				showDialog();
			}
			break;
		case 14:
			// The payment outcome is posted to payHandler, whose PayResultHandler reports it to
			// the page.
			aliPay.pay(msg.obj.toString());
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// closeWindow in another page sets this static flag and finishes its activity. The first
		// fragment to resume clears the flag, so App.CloseWindowCallback runs once with the stored
		// data. String.valueOf turns a null value into "null".
		if (AppContext.windowClosed) {
			AppContext.windowClosed = false;
			String childUrl = "javascript:"+"App.CloseWindowCallback('"+escapeJsString(String.valueOf(AppContext.closeWindowData))+"')";
			Logger.logInfo(childUrl);
			webView.loadUrl(childUrl);
		}
	}
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView and drops the receiver registered in onCreate.
		webView.release();
		activity.unregisterReceiver(wechatReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// A successful result for request code 11000 that carries a data Uri is uploaded with the
		// slot stored by upload(); imageIndex 3 makes the address end in &index=3. The reply
		// reaches uploadHandler.
		if (requestCode == 11000) {
			if (resultCode == Activity.RESULT_OK) {
				if (i != null && i.getData() != null) {
					ToastHelper.show(activity, getResources().getString(R.string.uploading));
					MultipartUploader.uploadFile(
							new File(FileUtils.getPath(activity,
									i.getData())),
							"http://app.mall.example/api/site/upload.ashx?size=300&index=" + imageIndex, uploadHandler);
				}
			}
		}

		// Every result, 11000 included, is also passed to UploadResultRouter with this fragment as
		// its UploadCallback.
		UploadResultRouter.dispatch(this, requestCode, resultCode, i);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		Logger.logInfo("---onPageFinished");
		// Stops the pull-to-refresh spinner that onRefresh started.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		Logger.logInfo("---onPageStarted");
	}

	@Override
	public void onLoadError(WebView webView, int errorCode, String description,
			String failingUrl) {
		Logger.logInfo("---getError");
		loadError = true;
		// Keeps the failed address so reloadPage can retry it once the offline asset page has
		// replaced it.
		url = failingUrl;
		this.webView.loadUrl("file:///android_asset/no-wifi.html");
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		// At 100 the bar is hidden, and any lower value shows it again, so each new load brings it
		// back.
		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	}

	@Override
	public void onRefresh() {
		Logger.logInfo("---onRefresh");
		reloadPage();
	}

	/**
	 * Chooses what to reload. After a load error it retries the saved url. While the offline page
	 * shows, it goes back in history, or loads url when there is no history. Otherwise it loads
	 * url, which after in-page navigation may differ from the page on screen.
	 */
	public void reloadPage() {
		// webView stays null until onCreateView has run.
		if (webView == null) {
			return;
		}
		if (loadError) {
			webView.loadUrl(url);
			loadError = false;
		} else {
			if (webView.getUrl() != null
					&& webView.getUrl().contains("file:///android_asset/no-wifi.html")) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					webView.loadUrl(url);
				}
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/** 打开兑吧的webview */
	void openDuiba(String url) {
		// Passes the bar colours and url to DuibaActivity. shareListener is a static field there,
		// so that activity's share requests reach a ShareDialogListener tied to this fragment
		// without going through the Intent.
		Intent i = new Intent();
		i.setClass(this.getActivity(), DuibaActivity.class);

		String navColor = "#0bcbb2";
		String titleColor = "#ffffff";

		i.putExtra("navColor", navColor);
		i.putExtra("titleColor", titleColor);
		i.putExtra("url", url);
		startActivity(i);
		DuibaActivity.shareListener = new ShareDialogListener(this);
	}

	/**
	 * Static, with a weak reference, so queued payment results do not keep a destroyed fragment
	 * alive; once the fragment is collected, messages are dropped.
	 */
	private static class PayResultHandler extends Handler {
		private final WeakReference<WebViewFragment> fragmentRef;

		public PayResultHandler(WebViewFragment fragment) {
			this.fragmentRef = new WeakReference<WebViewFragment>(fragment);
		}

		public void handleMessage(Message msg) {
			WebViewFragment fragment = fragmentRef.get();
			if (fragment == null)
				return;
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				Logger.logDebug("resultInfo:" + payResult.getResult());
				// "8000" maps to 'other', and any other status, null included, maps to 'error'.
				String resultStatus = payResult.getStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					fragment.webView
							.loadUrl("javascript:App.Pay_Notify('success')");
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						fragment.webView
								.loadUrl("javascript:App.Pay_Notify('other')");
					} else {
						// 其他值判断为支付失败
						fragment.webView
								.loadUrl("javascript:App.Pay_Notify('error')");
					}
				}

				break;
			}
			case 2: {
				// Code 2 only shows its object as a toast.
				ToastHelper.show(fragment.getActivity(), "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Methods the page calls as nss.<name>. They run on a WebView background thread, so most of
	 * them post their UI work to handler instead of doing it here.
	 */
	class JsBridge {
		@JavascriptInterface
		public void pay_for_weixin(String appId,
				String partnerId, String prepayId,
				String nonceStr, String sign) {
			Logger.logInfo("---wechat_pay :" +appId +"-"+ partnerId +"-"+ prepayId +"-"+ nonceStr +"-"+ sign);
			// Every payInfo field is set before message 13 goes out, because the handler sends
			// payInfo as it stands.
			if (payInfo == null) {
				payInfo = new ConfigRecord();
			}
			payInfo.appId = appId;
			payInfo.partnerId = partnerId;
			payInfo.prepayId = prepayId;
			payInfo.nonceStr = nonceStr;
			payInfo.sign = sign;
			// The timestamp comes from SystemUtils, not from the page.
			payInfo.timeStamp = SystemUtils.buildTimeStamp(activity);
			Message msg = Message.obtain();
			msg.what = 13;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void pay_for_alipay( String signInfo) {
			Logger.logInfo("---pay_for_alipay :"+ signInfo);
			Message msg = Message.obtain();
			msg.what = 14;
			msg.obj = signInfo;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void wechat_login() {
			Logger.logInfo("---wechat_login");
			Message msg = Message.obtain();
			msg.what = 7;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void qq_login() {
			Logger.logInfo("---qq_login");
			Message msg = Message.obtain();
			msg.what = 8;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void duiba_exchange() {
			Message msg = Message.obtain();
			msg.what = 9;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void reload() {
			Logger.logInfo("---reload");
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void SetToolbar(int type) {
			Logger.logInfo("---SetToolbar:"+ type);
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = type;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void setTitle(String title) {
           // The title reaches titleView through message 1, which skips it when the layout type
           // created no title view.
           Message msg = Message.obtain();
		   msg.what =1;
		   msg.obj =title;
		   handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void share(String shareTitle, String shareLink,
				String shareThumb, String shareSummary) {
          Logger.logDebug("share1:"+shareTitle+"-"+shareLink+"-"+shareThumb+"-"+shareSummary);
			shareInfo.title = shareTitle;
			shareInfo.thumb = shareThumb;
			shareInfo.summary = shareSummary;
			shareInfo.url = shareLink;
			// This overload takes no message type, so an empty one is stored.
			shareInfo.msgType ="";
			Message msg = Message.obtain();
			msg.what =10;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void share(String shareTitle,String msgType, String shareLink,
				String shareThumb, String shareSummary) {
			Logger.logDebug("share2:"+shareTitle+"-"+msgType+"-"+shareLink+"-"+shareThumb+"-"+shareSummary);
			shareInfo.title = shareTitle;
			shareInfo.thumb = shareThumb;
			shareInfo.summary = shareSummary;
			shareInfo.url = shareLink;
			shareInfo.msgType = msgType;
			Message msg = Message.obtain();
			msg.what =10;
			handler.sendMessage(msg);
		}
		@JavascriptInterface
		public void setshareinfo(String shareTitle, String shareLink,
								 String shareThumb, String shareSummary) {
			Logger.logDebug("setshareinfo:"+shareTitle+"-"+shareLink+"-"+shareThumb+"-"+shareSummary);
			// Only stores the share details; unlike share, it posts no message 10.
			shareInfo.title = shareTitle;
			shareInfo.thumb = shareThumb;
			shareInfo.summary = shareSummary;
			shareInfo.url = shareLink;
			shareInfo.msgType ="";
		}
		@JavascriptInterface
		public void setshareinfo(String shareTitle, String msgType, String shareLink,
								 String shareThumb, String shareSummary) {
			Logger.logDebug("setshareinfo:"+shareTitle+"-"+shareLink+"-"+shareThumb+"-"+shareSummary);
			// Like the overload above but keeps msgType, which the log line leaves out.
			shareInfo.title = shareTitle;
			shareInfo.thumb = shareThumb;
			shareInfo.summary = shareSummary;
			shareInfo.url = shareLink;
			shareInfo.msgType =msgType;
		}
        @JavascriptInterface
		public void copyText(String text) {
			// Uses a fixed tip text as the second argument.
			copyText(text, "复制成功");
		}

		@JavascriptInterface
		public void copyText(String text, String tip) {
			Message msg = Message.obtain();
			// Both strings travel in the message Bundle under text and tip, which case 11 reads
			// back.
			msg.what = 11;
			Bundle bundle = new Bundle();
			bundle.putString("text",text);
			bundle.putString("tip",tip);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void openWindow(String url) {
			openWindow(url, 1);
		}

		@JavascriptInterface
		public void openWindow(String url, int combine) {
			// Rapid repeats and empty addresses are ignored.
			if (DeviceInfo.isRapidRepeat() || TextUtils.isEmpty(url)) {
				return;
			}
			Logger.logDebug("---openWindow:" + url);
			Intent intent = new Intent(activity, DetailActivity.class);
			// Relative paths get the site root used by tabUrls, so "stores.html" becomes the store
			// tab's address; anything starting with http is kept as given.
			String realUrl = url.startsWith("http") ? url : "http://app.mall.example/" + url;
			intent.putExtra("url", realUrl);
			// combine is passed on as windowType; the one-argument overload uses 1.
			intent.putExtra("windowType",combine);
			activity.startActivity(intent);
		}

		@JavascriptInterface
		public void setAccessNetwork() {
			SystemUtils.openNetworkSettings(activity);
		}

		@JavascriptInterface
		public void avatar() {
			PhotoPickerDialog.showPickerDialog(activity, uploadHelper);
		}

		@JavascriptInterface
		public void imageBrower(String urls, String position) {
			Message msg = Message.obtain();
			msg.what = 12;
			Bundle bundle = new Bundle();
			bundle.putString("urls",urls);
			bundle.putString("position",position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void upload(String index) {
			// The slot is saved before the gallery opens so onActivityResult can add it to the
			// upload address; an index that is not a number makes Integer.valueOf throw.
			imageIndex = Integer.valueOf(index);
			PhotoPickerDialog.startGalleryPick(activity);
		}
		@JavascriptInterface
		public void closeWindow(String financeId){
			// The static fields hand financeId to the fragment that resumes after this activity
			// finishes; see onResume.
			AppContext.windowClosed = true;
			AppContext.closeWindowData = financeId;
			Logger.logInfo("closeWindow"+financeId);
			activity.finish();
		}
	}

	/**
	 * These field-initialised handlers use the no-argument Handler constructor, so they bind to
	 * the looper of the thread that constructs the fragment.
	 */
	private Handler loginHandler = new LoginResultHandler(this);

	private View.OnClickListener tabClickListener = new TabClickListener(this);
	/**
	 * Checks a tab only while the bottom menu is visible. setChecked does not fire the click
	 * listener, so no page is loaded.
	 */
	public void selectTab(int id){
		if (bottomMenu == null){
			return;
		}
		if (bottomMenu.getVisibility() == View.VISIBLE && tabButtons != null){
			if( id <tabButtons.length) {
				tabButtons[id].setChecked(true);
			}

		}
	}
	/**
	 * Receives the replies of both the slot upload in onActivityResult and the avatar upload
	 * below.
	 */
	private Handler uploadHandler = new ImageCallbackHandler(this);

	private Handler duibaHandler = new DuibaHandler(this);
	@Override
	public void onAvatarPicked(Uri uri) {
		// Uploads the picked avatar file; its reply goes through uploadHandler like slot uploads
		// do.
		MultipartUploader.uploadFile(new File(uri.getPath()),"http://app.mall.example/api/site/upload.ashx?size=300&target=avatar", uploadHandler);
	}

	/**
	 * Cancel and failure are ignored, so the page gets no callback for them.
	 */
	@Override
	public void onUploadCanceled() {
	}
	@Override
	public void onUploadFailed(String e) {
	}

	@Override
	public UploadHelper getUploadHelper() {
		return uploadHelper;
	}

	@Override
	public Activity getHostActivity() {
		return activity;
	}

	@Override
	public Context getContext(){
		return getHostActivity();
	}
    /**
     * Receives the broadcast for the action registered in onCreate and only logs its errCode extra
     * and the thread it runs on.
     */
    private class WechatReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logInfo("WechatBroadCast---"+Thread.currentThread().getName());
			String errCode =intent.getStringExtra("errCode");
			Logger.logInfo("WechatBroadCast---"+errCode);
		}
	}
}
