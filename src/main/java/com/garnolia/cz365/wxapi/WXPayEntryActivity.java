/*
 * Receives WeChat's reply to a pay request, turns a pay reply into a broadcast carrying its error
 * code as a string, and closes itself after any reply. Both onCreate and onNewIntent hand the
 * delivered intent to the SDK, which calls onResp.
 */
package com.garnolia.cz365.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：WeChat starts it with its answer to a pay request; the result goes on to
 * WebViewFragment's WechatReceiver as the broadcast "com.garnolia.cz365.fragment.wechat_pay".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req)
	{
	}
	
	@Override
	public void onResp(BaseResp resp)
	{
		// Replies of any other type send nothing but still finish the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			Intent intent = new Intent("com.garnolia.cz365.fragment.wechat_pay");
			intent.putExtra("errCode", String.valueOf(resp.errCode));
			sendBroadcast(intent);
		}
		finish();
	}
}
