/*
 * Gets an order from PelriTecCore and pays it with Alipay, either in-app through PayTask or by
 * showing a QR page. onComplete picks the path and posts a message to the handler. The handler
 * dismisses the progress dialog, then either parses the PayTask result into the callback or builds
 * the QR HTML for ScancodeH5Activity. The activity, callback and dialog set in pay are read later
 * by the handler.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecAlipayResult;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PelriTecZFB implements IPelriTecPayment {
	
	private String childChannel;
	private Activity act;
	private ProgressDialog dialog;
	private IPelriTecCallBack callBack;

	public PelriTecZFB(){
		
	}
	
	@Override
	public void pay(Activity activity, PelriTecPayInfo payInfo, Bundle bundle,IPelriTecCallBack _callBack) {
		act = activity;
		callBack = _callBack ;
		childChannel = bundle.getString("payChannelType");
		// The dialog opens before the order request; the handler dismisses it only while it is
		// still showing.
		dialog = ProgressDialog.show(activity, null, "订单生成中,请稍后...");
		PelriTecCore.instance().getOrder(bundle.getString("payChannel"), childChannel, bundle.getString("orderType"), payInfo, new PelriTecDelegate.CommonResult() {
			@Override
			public void onComplete(PelriTecResult ret, Bundle info) {
				// Message 0 only dismisses the dialog, as handleMessage does nothing else for what
				// 0.
				handler.sendEmptyMessage(0);
				if (ret.isOK()) {
					String orderInfo = getAliOrder(info);
					Message msg = Message.obtain();
					// An empty order takes message 2 as well, which answers ly_code_order_err.
					if ("zfb_qr".equals(childChannel) || TextUtils.isEmpty(orderInfo)) {
						msg.obj = orderInfo;
						msg.what = 2;
					}else{
						// PayTask.pay is called inside onComplete and returns Alipay's result
						// string, which is then posted as what 1.
						PayTask alipay = new PayTask(act);
						String result = alipay.pay(orderInfo,false);
						msg.obj = result;
						msg.what = 1 ;
					}

					handler.sendMessage(msg);
				} else if (callBack != null) {
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
			}
		});
	}

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(1 == msg.what){
				String resultInfo = (String)msg.obj ;
				PelriTecAlipayResult result = new PelriTecAlipayResult(resultInfo);
				// Parsing and reporting to the caller happen inside PelriTecAlipayResult, which is
				// given callBack.
				result.parseResult(callBack);
			}else if (2 == msg.what) {
				String payInfo = (String)msg.obj ;
				if (!TextUtils.isEmpty(payInfo)) {
					try {
						StringBuilder render = new StringBuilder("<html lang=\"zh-CN\">");
						render.append("<body>");
						render.append("<center>");
						// The order string is percent-encoded as the codeUrl query value, so
						// "a=b&c" becomes "a%3Db%26c" and cannot break the URL.
						String qrUrl = PelriTecConstant.LY_ZFB_QR_URL + "?codeUrl=" + URLEncoder.encode(payInfo, "utf-8");
						render.append("<img width=\"200\" height=\"200\" src=\"" + qrUrl + "\"/>");
						render.append("<h4>");
						render.append("请使用支付宝扫码支付");
						render.append("</h4>");
						render.append("</center>");
						render.append("</body>");
						render.append("</html>");

						Intent intent = new Intent(act, ScancodeH5Activity.class);
						intent.putExtra("title", "支付宝扫码支付");
						intent.putExtra("payInfo", render.toString());
						intent.putExtra("type", 1);
						// The page reports back to the activity under request code 1000; this
						// branch makes no callback when it succeeds.
						act.startActivityForResult(intent, 1000);
					} catch (UnsupportedEncodingException e) {
						// If encoding fails the page is not opened and the caller gets the same -4
						// order error.
						if(callBack != null){
							callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
						}
					}
				} else if (callBack != null) {
					callBack.callBack(-4, act.getString(PelriTecResourceUtil.getString(act, "ly_code_order_err")));
				}
			}
		}
	};
	
	
	/**
	 * Returns "" on any parse error, which leads to the -4 callback for both child channels.
	 */
	private static String getAliOrder(Bundle info) {
		String result = "";
		try {
			JSONObject object = new JSONObject(info.getString("payParam"));
			result = object.getString("poststr");
		} catch (Exception e) {
			return "";
		}
		return result;
	}
	

}
