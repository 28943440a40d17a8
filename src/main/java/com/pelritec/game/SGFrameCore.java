/*
 * Singleton client for the platform server. Each public method builds a parameter Bundle from its
 * arguments and shared SGVar settings, signs it with MD5 and sends it with SGHttpClient.postAsync.
 * It then reports the outcome through a callback. Most requests carry a JSON "data" field signed
 * as md5(data + SGVar.signKey), while getOrder and the report requests sign the Bundle fields
 * instead. initServer stores the zone that getOrder later sends, and logEvent feeds register and
 * payment events into retrying check requests that forward them to GDTTracker on the main looper
 * when the server asks for it.
 */
package com.pelritec.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelritec.game.config.SGConfig;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.sdk.net.SGHttpClient;
import com.pelritec.sdk.net.SGResponseJson;
import com.pelritec.sdk.utils.SGDeviceUtils;
import com.pelritec.sdk.utils.SGUtils;
import com.qq.e.track.GDTTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGFrameCore {

	/**
	 * Created lazily on the first instance() call and then reused for the rest of the process.
	 */
	private static SGFrameCore uniqueInstance = null;

	private SGFrameCore() {
	}

	/**
	 * Returns the shared instance and creates it on the first call; the class keeps no other state
	 * of its own.
	 */
	public static SGFrameCore instance() {
		if (null == uniqueInstance) {
			uniqueInstance = new SGFrameCore();
		}

		return uniqueInstance;
	}

	/**
	 * 获取唯一用户id
	 * 
	 * @param uid
	 */
	public void getPlatformUid(String uid) {
		// Any exception while building or sending is only printed, and the caller gets no result
		// in either case.
		try {
			JSONObject jo = new JSONObject();
			jo.put("uid", uid);
			// The platform name is SGVar.partner when the channel is exactly "mengbao", otherwise
			// the channel lowercased with Locale.ENGLISH, so "Demo" becomes "demo"; the other
			// requests repeat this rule.
			jo.put("platform",
					"mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			jo.put("game", SGVar.productId);
			jo.put("timestamp", SGUtils.timestamp());
			jo.put("adChannelId", SGVar.advertiseId);
			jo.put("ip", SGDeviceUtils.getIPAddress(true));
			jo.put("deviceId", SGDeviceUtils.getOpenUDID(SGCore.instance().getmContext()));
			jo.put("deviceType", "1");
			jo.put("deviceModel", SGDeviceUtils.getDeviceModel());
			jo.put("macAddress", SGDeviceUtils.getMACAddress(SGCore.instance().getmContext()));
			jo.put("osVersion", SGDeviceUtils.getDeviceVersion());
			jo.put("sdkVersion", "1.5.5");
			jo.put("gameVersion", SGUtils.getGameVersion(SGCore.instance().getmContext()));
			jo.put("bundleId", SGUtils.getGamePkgName());
			jo.put("wifiSsid", SGDeviceUtils.getWifiSSID(SGCore.instance().getmContext()));
			String data = jo.toString();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			// The sign is MD5 of the JSON text followed by SGVar.signKey, so "data" must not
			// change after this point.
			String sign = SGUtils.md5(data + SGVar.signKey);
			bundle.putString("sign", sign);
			new SGHttpClient().postAsync(SGConfig.getPlatformUid, bundle, new SGHttpRequestDelegate() {
				@Override
				public void onComplete(SGResponseJson response) {
					// A file write happens only for a successful response with a non-empty "pid";
					// every other outcome is dropped silently.
					SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
					if (dataJson.isOK()) {
						String pid = dataJson.getString("pid");
						if (!TextUtils.isEmpty(pid)) {
							try {
								// 写文件
								String sdPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
										? Environment.getExternalStorageDirectory().toString()
										: SGCore.instance().getmContext().getCacheDir().toString();
								// The base is external storage when it is mounted, otherwise the
								// app cache dir; the ids go in its "pelritec" folder, which is
								// created if missing.
								String sdFullPath = sdPath + "/" + "pelritec";
								File dir = new File(sdFullPath);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								List<String> cids = new ArrayList<String>();
								// The file name is the MD5 of "cid", and the file holds one hashed
								// id per line.
								File file = new File(dir, SGUtils.md5("cid") + ".txt");
								if (file.exists()) {
									FileReader read = new FileReader(file);
									BufferedReader bufferedreader = new BufferedReader(read);
									String readLine = "";
									// Reading stops at end of file or at the first empty line,
									// because isEmpty treats null and "" alike; lines after a
									// blank line are not loaded.
									while (!TextUtils.isEmpty(readLine = bufferedreader.readLine())) {
										cids.add(readLine);
									}
									bufferedreader.close();
									read.close();
								} else {
									file.createNewFile();
								}
								// The entry is md5(pid + "_" + platform) and is appended only when
								// not already listed, so repeated calls for the same pid and
								// platform leave the file unchanged.
								String thisCid = SGUtils.md5(
										pid + "_" + ("mengbao".equals(SGVar.channel) ? SGVar.partner
												: SGVar.channel.toLowerCase(Locale.ENGLISH)));
								if (!cids.contains(thisCid)) {
									// Append mode keeps the ids already written for other pids or
									// platforms.
									FileWriter writer = new FileWriter(file, true);
									BufferedWriter bw = new BufferedWriter(writer);
									bw.write(thisCid);
									bw.newLine();
									bw.close();
									writer.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换支付方式
	 * 
	 * @param uid
	 * @param platform
	 * @param game
	 */
	public void changePayMedth(String uid, String platform, String game, final SGCommonResult _delegate) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("platform", platform);
			jo.put("game", game);
			jo.put("uid", uid);
			// SGVar.meUser must be set before this call; a failure here lands in the catch below,
			// which reports -990000 to the delegate synchronously.
			jo.put("openid", SGVar.meUser.getOpenId());
			String data = jo.toString();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			String sign = SGUtils.md5(data + SGVar.signKey);
			bundle.putString("sign", sign);
			new SGHttpClient().postAsync(SGConfig.changePayMedthod, bundle, new SGHttpRequestDelegate() {
				@Override
				public void onComplete(SGResponseJson response) {
					SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
					// The delegate gets 1000 with an "isOk" Bundle only when the response is OK
					// and carries a non-empty "isOk"; both failure cases report -990000 with no
					// data.
					if (!dataJson.isOK()) {
						_delegate.onComplete(SGResult.withCode(-990000));
					} else {
						String isOk = dataJson.getString("isOk");
						if (TextUtils.isEmpty(isOk)) {
							_delegate.onComplete(SGResult.withCode(-990000));
						} else {
							Bundle data = new Bundle();
							data.putString("isOk", isOk);
							_delegate.onComplete(SGResult.withCode(1000), data);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			_delegate.onComplete(SGResult.withCode(-990000));
		}
	}

	/**
	 * 加密方式
	 */
	public void encryption(final SGCommonResult _delegate) {
		try {
			JSONObject jo = new JSONObject();
			// Unlike the other requests, the platform is sent as the MD5 of the platform name
			// rather than the name itself.
			String tag = SGUtils.md5(
					"mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			jo.put("platform", tag);
			jo.put("game", SGVar.productId);
			String data = jo.toString();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			String sign = SGUtils.md5(data + SGVar.signKey);
			bundle.putString("sign", sign);
			new SGHttpClient().postAsync(SGConfig.encryptionPlatform, bundle, new SGHttpRequestDelegate() {
				@Override
				public void onComplete(SGResponseJson response) {
					SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
					if (!dataJson.isOK()) {
						_delegate.onComplete(SGResult.withCode(-990000));
					} else {
						String platform = dataJson.getString("platform");
						String server = dataJson.getString("server");
						// A non-empty "platform" is required for success; "server" is optional and
						// is copied into the result Bundle only when present.
						if (TextUtils.isEmpty(platform)) {
							_delegate.onComplete(SGResult.withCode(-990000));
						} else {
							Bundle data = new Bundle();
							data.putString("platform", platform);
							if (!TextUtils.isEmpty(server)) {
								data.putString("server", server);
							}
							_delegate.onComplete(SGResult.withCode(1000), data);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			_delegate.onComplete(SGResult.withCode(-990000));
		}
	}

	/**
	 * 游戏更新
	 * 
	 * @param productId
	 * @param channel
	 * @param versionCode
	 * @param updateCallBack
	 */
	public void update(String productId, String channel, String versionCode,
			SGUpdateCallBackInf updateCallBack) {
		// Uses the channel and productId arguments instead of SGVar.channel, but still reads the
		// orientation and advertising ids from SGVar.
		JSONObject jo = new JSONObject();
		try {
			jo.put("platform", "mengbao".equals(channel) ? SGVar.partner : channel.toLowerCase(Locale.ENGLISH));
			jo.put("game", productId);
			jo.put("versionCode", versionCode);
			jo.put("orientation", SGVar.orientation);
			jo.put("adChannelId", SGVar.advertiseId);
			jo.put("adChannelChildId", SGVar.adChannelChildId);
		} catch (JSONException e) {
			// The exception is only printed, and the request is still sent with whatever fields
			// were added before the failure.
			e.printStackTrace();
		}
		String data = jo.toString();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		String sign = SGUtils.md5(data + SGVar.signKey);
		bundle.putString("sign", sign);
		// 获取当前一个版本号
		new SGHttpClient().postAsync(SGConfig.checkGameVersionURL, bundle, new SGHttpRequestDelegate() {

			@Override
			public void onComplete(SGResponseJson response) {
				UpdateInfo updateInfo = new UpdateInfo();
				// A non-JSON body or a missing key sets update to false, but the fields read
				// before the failing key keep their values.
				try {
					JSONObject jsonObject = new JSONObject(response.bodyString());
					JSONObject object = jsonObject.getJSONObject("data");
					updateInfo.setUpdate(object.getBoolean("toUpdate"));
					updateInfo.setCode(object.getString("versionCode"));
					updateInfo.setUrl(object.getString("downloadUrl"));
					updateInfo.setAt(object.getString("at"));
				} catch (JSONException e) {
					updateInfo.setUpdate(false);
					e.printStackTrace();
				}
				// The callback is optional; when it is null the response is parsed and discarded.
				if (updateCallBack != null) {
					updateCallBack.onResult(updateInfo);
				}
			}
		});
	}

	/**
	 * 初始化分区
	 * 
	 * @param serverId
	 * @param _delegate
	 */
	public void initServer(final Context cxt, String serverId, SGCommonResult _delegate) {
		// getOrder sends SGVar.serverId as "zone", so initServer must run before an order is
		// placed; the delegate is called synchronously with 1000 and no request is sent.
		SGVar.serverId = serverId;
		_delegate.onComplete(new SGResult(1000));
	}

	/**
	 * 获取订单
	 */
	public void getOrder(Context context, String uid, String channel, String channelParam, final String goodsId,
			final int amount, final String payExt, final String orderKey, String flag, final SGCommonResult _delegate) {
		// Starts from a copy of SGVar.extBundle, so its extra keys are sent too, and any key
		// sharing a name with the fields below is overwritten.
		Bundle parameters = new Bundle(SGVar.extBundle);
		String platform = "mengbao".equals(channel) ? SGVar.partner : channel.toLowerCase(Locale.ENGLISH);
		String app = SGVar.productId;
		String server = SGVar.serverId;
		parameters.putString("platform", platform);
		parameters.putString("game", app);
		parameters.putString("zone", server);
		parameters.putString("channelParam", channelParam == null ? "" : channelParam);
		parameters.putInt("amount", amount);
		parameters.putString("uid", uid);
		parameters.putString("goodsId", goodsId);
		parameters.putString("payExt", payExt);
		String time = SGUtils.timestamp();
		parameters.putString("time", time);
		parameters.putString("apiVersion", "1.5.5");
		parameters.putString("adId", SGVar.advertiseId);
		parameters.putString("adCid", SGVar.adChannelChildId);
		parameters.putString("ip", SGDeviceUtils.getIPAddress(true));
		parameters.putString("deviceType", "1");
		parameters.putString("deviceModel", SGDeviceUtils.getDeviceModel());
		parameters.putString("macAddress", SGDeviceUtils.getMACAddress(context));
		parameters.putString("deviceId", SGDeviceUtils.getOpenUDID(context));
		parameters.putString("osVersion", SGDeviceUtils.getDeviceVersion());
		parameters.putString("sdkVersion", "1.5.5");
		parameters.putString("gameVersion", SGUtils.getGameVersion(context));
		parameters.putString("bundleId", SGUtils.getGamePkgName());
		parameters.putString("is_debug", SGVar.enableDebug ? "1" : "0");
		// Only whether flag is non-empty matters, because the value sent under "flag" is the
		// platform name.
		if (!TextUtils.isEmpty(flag)) {
			parameters.putString("flag", platform);
		}
		// The signed string is a plain concatenation in this order with orderKey last, so amount
		// 600 contributes "600"; the other fields, such as goodsId and the device data, are sent
		// but not signed.
		String msign = platform + app + server + amount + uid + (channelParam == null ? "" : channelParam) + time
				+ orderKey;
		String sign = SGUtils.md5(msign);
		parameters.putString("sign", sign);
		new SGHttpClient().postAsync(SGConfig.frameGetOrderUrl, parameters, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
				Bundle outData = new Bundle();
				SGResult result;
				// On success the orderId comes from the lowercase "orderid" key; on failure the
				// delegate gets -991018 with the server's message and an empty Bundle.
				if (dataJson.isOK()) {
					outData.putString("orderId", dataJson.getString("orderid"));
					outData.putString("channelRet", dataJson.getString("channelRet"));
					result = new SGResult(1000, "success");
				} else {
					result = new SGResult(-991018, dataJson.getResult().getMsg());
				}
				if (_delegate != null) {
					_delegate.onComplete(result, outData);
				}
			}
		});
	}

	/**
	 * 日志上报（此处只关注 1.注册 2.支付）
	 * 
	 * @param act
	 * @param type
	 * @param params
	 */
	public void logEvent(Context act, String type, Map<String, String> params) {
		System.out.println("ttt logEvent");
		// Only "reportRegister" and "reportAmount" get through; any other type, a null context or
		// a missing uid returns without a request.
		if (act == null || TextUtils.isEmpty(type) || (!("reportRegister".equals(type) || "reportAmount".equals(type)))) {
			return;
		}
		String uid = SGVar.meUser.getUid();
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		if ("reportRegister".equals(type)) {
			// A registration is reported at most once per uid: the flag keyed by md5(uid) in
			// "logEventPref" is set after the server answers, and once it is true every later call
			// stops here.
			SharedPreferences localSharedPreferences = act.getApplicationContext()
					.getSharedPreferences("logEventPref", Context.MODE_PRIVATE);
			boolean isReport = localSharedPreferences.getBoolean(SGUtils.md5(uid), false);
			if (isReport) {
				return;
			}
		}
		try {
			String openudid = SGDeviceUtils.getOpenUDID(act);
			// 获取mac
			String mac = SGDeviceUtils.getMACAddress(act);
			String imei = SGDeviceUtils.getLocalDeviceId(act);
			String channel = "mengbao".equals(SGVar.channel) ? SGVar.partner
					: SGVar.channel.toLowerCase(Locale.ENGLISH);
			String app = SGVar.productId;
			// Empty identifiers are sent as "0", so every report carries a value for each key.
			String adId = TextUtils.isEmpty(SGVar.advertiseId) ? "0" : SGVar.advertiseId;
			String adChildId = TextUtils.isEmpty(SGVar.adChannelChildId) ? "0" : SGVar.adChannelChildId;
			Bundle bundle = new Bundle();
			bundle.putString("action", type);
			bundle.putString("platform", channel);
			bundle.putString("game", app);
			bundle.putString("adId", adId);
			bundle.putString("adCId", adChildId);
			bundle.putString("d", TextUtils.isEmpty(openudid) ? "0" : openudid);
			bundle.putString("m", TextUtils.isEmpty(mac) ? "0" : mac);
			bundle.putString("imei", TextUtils.isEmpty(imei) ? "0" : imei);
			bundle.putString("uid", uid);
			// Caller params are added last, so they can replace the base keys, and their empty
			// values become "0".
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> item : params.entrySet()) {
					String key = item.getKey();
					String value = item.getValue();
					bundle.putString(key, TextUtils.isEmpty(value) ? "0" : value);
				}
			}
			if ("reportRegister".equals(type)) {
				// 注册
				reportRegister(act, bundle, uid);
			} else if ("reportAmount".equals(type)) {
				// 支付
				String o = bundle.getString("o");
				// A payment is checked only when params supplies a non-empty order id under "o";
				// the first check waits 10000 ms.
				if (!TextUtils.isEmpty(o)) {
					reportAmount(act, bundle, 10000L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册成功后是否需要上报
	 * 
	 * @param act
	 * @param bundle
	 * @param uid
	 */
	private void reportRegister(final Context act, final Bundle bundle, final String uid) {
		// Starts the attempt counter at 1.
		reportRegister(act, bundle, uid, 1);
	}

	/**
	 * 注册成功后是否需要上报
	 * 
	 * @param act
	 * @param bundle
	 * @param uid
	 * @param count
	 */
	private void reportRegister(final Context act, final Bundle bundle, final String uid, final int count) {
		// count runs from 1 to 3. A failed response retries at once with no delay, so there are at
		// most three requests.
		if (act == null || bundle == null || bundle.size() == 0 || count <= 0 || count > 3) {
			return;
		}
		try {
			String t = SGUtils.timestamp();
			// The same Bundle is reused on every retry, so each attempt writes a fresh "t" and a
			// new sign.
			bundle.putString("t", t);
			// The sign sorts every key except "sign", joins them as key=value with "&", appends
			// md5(t) and hashes the result. For keys action, game and t with t "123", that is
			// md5("action=reportRegister&game=g1&t=123" + md5("123")). Skipping "sign" keeps the
			// previous attempt's sign out of the new one.
			List<String> list = new ArrayList<String>();
			for (String key : bundle.keySet()) {
				if ("sign".equals(key)) {
					continue;
				}
				list.add(key);
			}
			Collections.sort(list);
			StringBuffer sb = new StringBuffer();
			for (String key : list) {
				sb.append(key).append("=").append(bundle.getString(key)).append("&");
			}
			// Removes the trailing "&"; the string is never empty here because the guard rejects
			// an empty Bundle and "t" was just added.
			sb.deleteCharAt(sb.length() - 1);
			// 添加md5(t)
			sb.append(SGUtils.md5(t));
			bundle.putString("sign", SGUtils.md5(sb.toString()));
			new SGHttpClient().postAsync(SGConfig.reportornot, bundle, new SGHttpRequestDelegate() {
				@Override
				public void onComplete(SGResponseJson response) {
					System.out.println(response.bodyString());
					SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
					// A failed response moves to the next attempt. When the third attempt fails
					// the chain ends without marking the uid, so a later logEvent starts over.
					if (dataJson.isOK()) {
						// When needReport is true and regStatus is 1, the register event is
						// forwarded. When needReport is false, the uid is only marked as reported.
						// When needReport is true with any other regStatus, nothing happens, and a
						// later logEvent asks again.
						boolean needReport = dataJson.getBoolean("needReport");
						if (needReport) {
							final int regStatus = dataJson.getInt("regStatus");
							System.out.println("ttt regStatus = " + regStatus);
							if (regStatus == 1) {
								// The GDTTracker calls run on the main looper, and the reported
								// flag is written only after both events have been logged.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										GDTTracker.activateApp(act);
										System.out.println("注册 激活上报");
										GDTTracker.logEvent(act, "MOBILEAPP_REGISTER");
										// 上报过了
										SharedPreferences localSharedPreferences = act.getApplicationContext()
												.getSharedPreferences("logEventPref", Context.MODE_PRIVATE);
										SharedPreferences.Editor localEditor = localSharedPreferences.edit();
										localEditor.putBoolean(SGUtils.md5(uid), true);
										localEditor.apply();
										Log.i("FrameworkActivity", "register success");
										System.out.println("ttt register success");
									}
								});
							}

						} else {
							// 上报过了
							SharedPreferences localSharedPreferences = act.getApplicationContext()
									.getSharedPreferences("logEventPref", Context.MODE_PRIVATE);
							SharedPreferences.Editor localEditor = localSharedPreferences.edit();
							localEditor.putBoolean(SGUtils.md5(uid), true);
							localEditor.apply();
						}
					} else {
						// 失败了
						reportRegister(act, bundle, uid, count + 1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付成功后是否需要上报
	 * 
	 * @param act
	 * @param bundle
	 * @param delTime
	 */
	private void reportAmount(final Context act, final Bundle bundle, final long delTime) {
		// The first attempt uses the caller's delay, but later attempts always wait 10000 ms
		// whatever delTime was.
		reportAmount(act, bundle, delTime, 1);
	}

	/**
	 * 支付成功后是否需要上报
	 * 
	 * @param act
	 * @param bundle
	 * @param delTime
	 * @param count
	 */
	private void reportAmount(final Context act, final Bundle bundle, final long delTime, final int count) {
		// count runs from 1 to 5. Every attempt waits delTime ms on the main looper, so with 10000
		// ms the fifth request goes out about 50 s after logEvent.
		if (act == null || bundle == null || bundle.size() == 0 || count <= 0 || count > 5) {
			return;
		}
		// The whole attempt, signing included, runs on the main looper after delTime ms and builds
		// the sign the same way as reportRegister.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println("pay:" + count);
					String t = SGUtils.timestamp();
					bundle.putString("t", t);
					List<String> list = new ArrayList<String>();
					for (String key : bundle.keySet()) {
						if ("sign".equals(key)) {
							continue;
						}
						list.add(key);
					}
					Collections.sort(list);
					StringBuffer sb = new StringBuffer();
					for (String key : list) {
						sb.append(key).append("=").append(bundle.getString(key)).append("&");
					}
					sb.deleteCharAt(sb.length() - 1);
					// 添加md5(t)
					sb.append(SGUtils.md5(t));
					bundle.putString("sign", SGUtils.md5(sb.toString()));
					new SGHttpClient().postAsync(SGConfig.reportornot, bundle, new SGHttpRequestDelegate() {
						@Override
						public void onComplete(SGResponseJson response) {
							System.out.println(response.bodyString());
							SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
							// A failed response schedules another attempt and shares the
							// five-attempt limit with unpaid answers.
							if (dataJson.isOK()) {
								boolean needReport = dataJson.getBoolean("needReport");
								// Only payStatus 1 with a positive amount forwards the server's
								// amount to GDTTracker. payStatus 0 schedules another check, and
								// any other status, or needReport false, ends the chain.
								if (needReport) {
									final int payStatus = dataJson.getInt("payStatus");
									final int amount = dataJson.getInt("amount");
									if (payStatus == 1 && amount > 0) {
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												GDTTracker.logEvent(act, "MOBILEAPP_COST", amount);
												System.out.println("pay success " + amount);
											}
										});
									} else if (payStatus == 0) {
										// 未支付 标记一下需要重复上传
										reportAmount(act, bundle, 10000L, count + 1);
									}
								}
							} else {
								// 失败了
								reportAmount(act, bundle, 10000L, count + 1);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, delTime);
	}
}
