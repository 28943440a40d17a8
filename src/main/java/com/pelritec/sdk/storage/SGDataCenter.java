/*
 * Collects analytics events in the local database and uploads them to a server in batches on a
 * timer. Each log method builds an ordered map of event fields plus shared user and device fields,
 * encodes it as a URL query string, and stores it through SGDBDataCenter with a timestamp.
 * startPost runs postData on a java.util.Timer thread. postData reads the oldest stored rows,
 * posts their strings as one JSON array, and deletes them only when the server reply is OK. init
 * must set the context before uploads and log calls, because postData and the common fields read
 * mContext.
 */
package com.pelritec.sdk.storage;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.SGFrameDataJson;
import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGUser;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.model.DCBean;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class SGDataCenter {
	private Timer mTimer;
	private Context mContext;
	private static SGDataCenter instance;
	
	/**
	 * These hold the upper bound on rows per request and the timer period in milliseconds; only
	 * the three-argument init changes them.
	 */
	private int mMaxCountOnce = 10;
	private int mDuration = 30000;
	/**
	 * The flag is set before a request is sent and cleared only in its completion callback, so
	 * ticks that arrive while an upload is pending return before querying.
	 */
	private boolean mIsUploading = false;
	
	
	private SGDataCenter() {
		
	}
	
	public static SGDataCenter getInstance(){
		if (instance == null) {
			instance = new SGDataCenter();
		}
		return instance;
	}
	
	public void init(Context context) {
		mContext = context;
		if (mContext == null) {
			throw new NullPointerException("Context can not be null");
		}
	}
	
	/**
	 * @param maxCountOnce 每次请求最多上传的条数
	 * @param duration 每duration ms 发送一次请求
	 */
	public void init(Context context, int maxCountOnce, int duration) {
		// Non-positive counts and periods under 1000 ms keep the current values: init(ctx, 0, 500)
		// leaves 10 rows and 30000 ms.
		mMaxCountOnce = maxCountOnce <= 0 ? mMaxCountOnce : maxCountOnce;
		mDuration = duration < 1000 ? mDuration : duration;
		init(context);
		startPost();
	}

	public void startPost() {
		// Cancelling first keeps a single timer posting. The task runs at once and then every
		// mDuration ms, off the main thread as queryRecent's note asks.
		stopPost();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				
				postData();
			}
		}, 0, mDuration);
	}

	public void stopPost() {
		if (mTimer != null) {
			// A cancelled Timer cannot be reused, so startPost creates a fresh one.
			mTimer.cancel();
		}
	}
	
	
	private void postData() {
		checkHasInited();
		if (mIsUploading) {
			return;
		}

		SGDBHelper databaseHelper = new SGDBHelper(mContext);
		
		// With 25 stored rows and a batch size of 10, successive ticks send ids 1 to 10, then 11
		// to 20, then 21 to 25, each batch only after the previous one was confirmed and deleted.
		final DCBean[] beans = SGDBDataCenter.queryRecent(databaseHelper, mMaxCountOnce);
		if (beans == null || beans.length == 0) {
			return;
		}

		mIsUploading = true;
		
		// Only the info strings are sent, as a JSON array in the form field data; the _id and
		// timestamp columns stay local.
		JSONArray jsonArray = new JSONArray();
		for (DCBean bean : beans) {
			jsonArray.put(bean.getInfo());
		}
		
		SGHttpRequestDelegate cb = new SGHttpRequestDelegate() {

			@Override
			public void onComplete(SGResponseJson json) {
				SGFrameDataJson djson = new SGFrameDataJson().init(json.bodyString(), false);
				// Rows are deleted by their _id only on an OK reply. A failed upload leaves them
				// to be resent on a later tick, and rows added in the meantime are untouched. The
				// flag is cleared whatever the reply.
				if (djson.isOK()) {
					SGDBDataCenter.getInstance(mContext).delete(beans);
				}
				mIsUploading = false;
			}
		};
		SGHttpClient client = new SGHttpClient();

		Bundle bundle = new Bundle();
		bundle.putString("data",  jsonArray.toString());
		client.postAsync(SGConfig.instance().getUploadLogURL(), bundle, cb);
		
	}
	
	private void checkHasInited(){
		if (mContext == null) {
			throw new RuntimeException("SGDataCenter has not been inited,Context is null");
		}
	}
	
	
	public void logActive(Context dbContext){
		LinkedHashMap<String, Object> bundle = new LinkedHashMap<String, Object>();

		// Each log method puts func first, then its own fields, then the common fields; the
		// insertion-ordered map keeps that order in the stored string. Common fields are read with
		// mContext from init, while the database singleton is reached through dbContext.
		bundle.put("func", "logActive");
		addCommonInfo(mContext, bundle);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(bundle));
		SGDBDataCenter.getInstance(dbContext).add(dcBean);
	}
	
	public void initServer(Context dbContext){
		LinkedHashMap<String, Object> bundle = new LinkedHashMap<String, Object>();

		bundle.put("func", "initServer");
		addCommonInfo(mContext, bundle);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(bundle));
		SGDBDataCenter.getInstance(dbContext).add(dcBean);
	}
	
	
	
	public void errLog(Context dbContext, String errorLog){
		LinkedHashMap<String, Object> bundle = new LinkedHashMap<String, Object>();

		bundle.put("func", "errLog");
		bundle.put("exception", errorLog);
		addCommonInfo(mContext, bundle);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(bundle));
		SGDBDataCenter.getInstance(dbContext).add(dcBean);
	}
	
	public void logRoleUpgrade(Context dbContext, String username, String level){
		LinkedHashMap<String, Object> bundle = new LinkedHashMap<String, Object>();

		bundle.put("func", "logRoleUpgrade");
		bundle.put("roleName", username);
		bundle.put("level", level);
		addCommonInfo(mContext, bundle);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(bundle));
		SGDBDataCenter.getInstance(dbContext).add(dcBean);
	}
	
	public void logRoleCreate(Context dbContext){
		LinkedHashMap<String, Object> bundle = new LinkedHashMap<String, Object>();

		bundle.put("func", "logRoleCreate");
		addCommonInfo(mContext, bundle);
		String timestamp = SGUtils.timestamp();
		DCBean dcBean = new DCBean(timestamp, getBundleString(bundle));
		SGDBDataCenter.getInstance(dbContext).add(dcBean);
	}
	
	private static String getBundleString(Bundle bundle) {
		if (bundle == null || bundle.isEmpty() || bundle.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("func").append("=").append(URLEncoder.encode((String) bundle.get("func"), "UTF-8")).append("&");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		bundle.remove("func");
		for (String skey : bundle.keySet()) {
			try {
				String info = (String) bundle.get(skey);
				sb.append(skey).append("=").append(URLEncoder.encode(info == null ? "" : info, "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String result = sb.substring(0, sb.length() - 1);
		SGLog.i("database", "getBundleString:" + result);
		return result;
	}
	
	/**
	 * Builds key=value pairs joined by &, with func first and each value URL-encoded as UTF-8,
	 * then drops the trailing &. Example: {func=logActive, game=7} becomes func=logActive&game=7.
	 * Non-string values become text through String.valueOf. The method also removes func from the
	 * caller's map.
	 */
	private static String getBundleString(LinkedHashMap<String, Object> bundle) {
		if (bundle == null || bundle.isEmpty() || bundle.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();

		try {
			sb.append("func").append("=").append(URLEncoder.encode(String.valueOf(bundle.get("func")), "UTF-8")).append("&");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		bundle.remove("func");
		for (String skey : bundle.keySet()) {
			try {
				String info = String.valueOf(bundle.get(skey));

				sb.append(skey).append("=").append(URLEncoder.encode(info == null ? "" : info, "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String result = sb.substring(0, sb.length() - 1);

		SGLog.i("database", "getBundleString:" + result);
		return result;
	}
	
	/**
	 * 向上报参数中填入公共字段（用户、渠道、设备信息等）
	 */
	private static void addCommonInfo(Context context,LinkedHashMap<String, Object> params) {
		if (params == null) {
			return;
		}
		SGUser user = SGVar.meUser;

		String timestamp = SGUtils.timestamp();
		params.put("adChannelChildId", SGVar.adChannelChildId);
		params.put("adChannelId", SGVar.advertiseId);
		params.put("game", SGVar.productId);
		params.put("serverId", SGVar.serverId);
		params.put("timestamp", timestamp);
		params.put("uid", user.getUid());
		params.put("uname", user.getThirdPartyUserName());

		params.put("sdk_platform", "Android");
		{
			// On the mengbao channel, platform is SGVar.partner. Any other channel is lowercased
			// with Locale.ENGLISH, so the result does not depend on the device locale: ABC becomes
			// abc.
			String platform = ("mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			params.put("platform", platform);
		}

		params.put("ip", SGDeviceUtils.getIPAddress(true));
		params.put("deviceId", SGDeviceUtils.getOpenUDID(context));
		params.put("deviceType", "1");
		params.put("deviceModel", SGDeviceUtils.getDeviceModel());
		params.put("macAddress", SGDeviceUtils.getMACAddress(context));

		params.put("osVersion", SGDeviceUtils.getDeviceVersion());
		// sdkVersion is a fixed string, while the other device and build fields are read at call
		// time through the passed context.
		params.put("sdkVersion", "1.5.5");
		params.put("gameVersion", SGUtils.getGameVersion(context));
		params.put("wifiSsid", SGDeviceUtils.getWifiSSID(context));

		params.put("bundleId", SGUtils.getGamePkgName());
		params.put("wifiBssid", SGDeviceUtils.getWifiBSSID(context));
		params.put("imei", SGDeviceUtils.getLocalDeviceId(context));
		params.put("pay_tencent", SGDeviceUtils.isAppInstall(context, "com.tencent.unipay"));
	}
	
}
