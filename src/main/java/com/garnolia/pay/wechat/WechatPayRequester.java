/*
 * Copies a ConfigRecord's pay fields into a PayReq with a fixed package value, then registers the
 * record's app id and sends the request.
 */
package com.garnolia.pay.wechat;

import android.app.Activity;

import app.update.model.ConfigRecord;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a WeChat pay request built from the page's pay values; WeChat answers to
 * WXPayEntryActivity.
 */
public class WechatPayRequester
{
	private final Activity activity;
	
	public WechatPayRequester(Activity activity)
	{
		this.activity = activity;
	}
	
	public void sendPayRequest(ConfigRecord record)
	{
		PayReq req = new PayReq();
		req.appId = record.appId;
		req.partnerId = record.partnerId;
		req.prepayId = record.prepayId;
		req.nonceStr = record.nonceStr;
		req.timeStamp = record.timeStamp;
		req.packageValue = "Sign=WXPay";
		req.sign = record.sign;
		// The app id is registered with the SDK before sendReq, and a new IWXAPI is made for each
		// request.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
