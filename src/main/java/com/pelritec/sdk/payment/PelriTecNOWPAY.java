/*
 * Runs an order-then-pay flow: pay stores the activity, callback and child channel, shows the
 * plugin's loading dialog and asks PelriTecCore for an order. The order result is posted to the
 * handler. For most channels the handler passes "poststr" from "payParam" to IpaynowPlugin. For
 * "weixin_qr" it shows the "tn" value as a QR image in ScancodeH5Activity. mReceivePayResult turns
 * the plugin's respCode into the callback code and text, and pay must run first because the
 * handler and receiver read the fields it sets.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

import org.json.JSONObject;

public class PelriTecNOWPAY implements IPelriTecPayment {
	
	private String childChannel;
	private Activity act;
	private IpaynowPlugin mIpaynowplugin;
	private IpaynowLoading mLoadingDialog;
	private IPelriTecCallBack callBack;

	@Override
	public void pay(Activity activity, PelriTecPayInfo payInfo, Bundle bundle,
			IPelriTecCallBack _callBack) {
		System.out.print("pelritecLog_pay=222");
		act = activity;
		callBack = _callBack;
		// bundle must be non-null, and its "payChannelType" is what later picks the QR or the
		// plugin branch.
		childChannel = bundle.getString("payChannelType");

		// The plugin is initialised with act before its default loading dialog is fetched; that
		// same dialog is dismissed by the handler and handed back to the plugin through
		// setCustomLoading.
		mIpaynowplugin = IpaynowPlugin.getInstance().init(act);
		System.out.print("pelritecLog_pay=333");
		mLoadingDialog = mIpaynowplugin.getDefaultLoading();
		System.out.print("pelritecLog_pay=444");
		mLoadingDialog.setLoadingMsg("正在生成订单");
		System.out.print("pelritecLog_pay=555");
		mLoadingDialog.show();
		PelriTecCore.instance().getOrder(bundle.getString("payChannel"), childChannel, bundle.getString("orderType"), payInfo, new PelriTecDelegate.CommonResult() {
			@Override
			public void onComplete(PelriTecResult ret, Bundle info) {
				Log.e("test pay ", info.toString());
				// Message 0 only dismisses the loading dialog, since what 0 matches neither
				// branch; the payload message that follows dismisses it again.
				handler.sendEmptyMessage(0);
				if (ret.isOK()) {
					
					Message msg = Message.obtain();
					msg.obj = info ;
					// A child channel of "weixin_qr" gives what 2 (QR page); any other value, null
					// included, gives what 1 (plugin payment).
					if ("weixin_qr".equals(childChannel)) {
						msg.what = 2;
					}else{
						msg.what = 1 ;
					}
					handler.sendMessage(msg);
					
					
				} else if (callBack != null) {
					// On order failure the callback gets -4 with the localized ly_code_order_err
					// text, and the handler receives no payload message.
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
				
			}
		});
		
	}

	/**
	 * Returns "" when "payParam" is absent, is not JSON or has no "poststr". The caller then
	 * answers the order error instead of paying.
	 */
	private String getWeixinOrder(Bundle info) {
		String result = "";
		try {
			JSONObject object = new JSONObject(info.getString("payParam"));
			result = object.getString("poststr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads "tn" the same way getWeixinOrder reads "poststr"; a missing or malformed value returns
	 * "", which sends the QR branch to the -4 callback.
	 */
	private String getTn(Bundle info) {
		String result = "";
		try {
			JSONObject object = new JSONObject(info.getString("payParam"));
			result = object.getString("tn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The field initializer binds this Handler to the Looper of the thread that constructs the
	 * object; msg.obj is the Bundle from getOrder.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("test handleMessage ", Integer.toString(msg.what));
			mLoadingDialog.dismiss();
			if(1 == msg.what){
				String orderInfo = getWeixinOrder((Bundle)msg.obj);
				if (TextUtils.isEmpty(orderInfo)) {
					if (callBack != null) {
						callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
					}
					return;
				}
				// The payment outcome arrives later through mReceivePayResult, not as a return
				// value here.
				mIpaynowplugin.setCustomLoading(mLoadingDialog)
				.setCallResultReceiver(mReceivePayResult)
				.pay(orderInfo);
			}else if (2 == msg.what) {
				//微信扫码
				String tn = getTn((Bundle)msg.obj);
				if (!TextUtils.isEmpty(tn)) {
					StringBuilder payInfo = new StringBuilder("<html lang=\"zh-CN\">");
					payInfo.append("<body>");
					payInfo.append("<center>");

					// Spaces in tn become '+' before it is used as the image source, so "ab cd"
					// becomes "ab+cd".
					payInfo.append("<img width=\"200\" height=\"200\" src=\"" + tn.replace(" ", "+") + "\"/>");
					payInfo.append("<h4>");
					payInfo.append("请使用微信扫码支付");
					payInfo.append("</h4>");
					payInfo.append("</center>");
					payInfo.append("</body>");

					Intent intent = new Intent(act, ScancodeH5Activity.class);
					intent.putExtra("title", "微信扫码支付");
					intent.putExtra("payInfo", payInfo.toString());
					intent.putExtra("type", 1);
					// The result comes back to the activity under request code 1000; this branch
					// makes no callback itself.
					act.startActivityForResult(intent, 1000);
				} else if (callBack != null) {
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
			}
			
		}
	};
	
	private ReceivePayResult mReceivePayResult = new ReceivePayResult(){
		
		@Override
		public void onIpaynowTransResult(
				ResponseParams responseParams) {   //通道返回的结果
			Log.e("test ReceivePayResult ", "4444");
			
			String respCode =  responseParams.respCode;
		
			//返回错误码
			String errorCode = responseParams.errorCode; 
			//返回错误消息
			String errorMsg =   responseParams.respMsg;	
			
			StringBuilder temp = new StringBuilder();
			// Only respCode "00" changes the code to 4, so cancel "02", failure "01", unknown "03"
			// and any unrecognised code all report -4; respCode must be non-null because equals is
			// called on it.
			int code = -4;
			if(respCode.equals("00")){
				temp.append("交易状态:成功");
				code = 4 ;
			}
			else if(respCode.equals("02")){
				temp.append("交易状态:取消");
			}
			else if(respCode.equals("01")){
				temp.append("交易状态:失败").append("\n").append("错误码:")
				.append(errorCode).append("原因:").append(errorMsg);
			}
			else if(respCode.equals("03")){
				temp.append("交易状态:未知").append("\n").append("原因:").append(errorMsg);
			}else{
				// Unrecognised codes echo the raw values, for example "respCode=99" then
				// "respMsg=" and the message on the next line.
				temp.append("respCode=").append(respCode).append("\n").append("respMsg=")
				.append(errorMsg);
			}
			if(callBack != null){
				callBack.callBack(code,temp.toString());
			}
		}
	};
	

}
