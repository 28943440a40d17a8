/*
 * Sets up the SDK from a game config. initWithConfig reads a per-product properties file, first
 * from the APK's META-INF and then from assets, and copies the config and file values into the
 * static SGVar fields. It then starts SGCore and swaps in channel-specific activity stub, charger,
 * user manager and exiter classes found by reflection. The single instance comes from instance(),
 * because both constructors are private. mProperties is reset on every initWithConfig call, so it
 * only holds the file for the last product ID loaded. For partner "juwanwifi" the ad channel IDs
 * are also written to shared preferences.
 */
package com.pelritec.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.utils.SGWriteLogService;
import com.pelritec.sdk.utils.SGUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK主类分发给各个平台的接口,SDK接口入口类
 */
public class SGGameProxy extends SGGameProxyCommon {
    /**
     * Created lazily by instance(), which always uses the no-argument constructor.
     */
    private static SGGameProxy uniqueInstance = null;

    /**
     * Per-product settings loaded by loadAssetProperties. It is null when neither the META-INF
     * entry nor the asset file could be read, and that makes initWithConfig fall back to built-in
     * defaults.
     */
    public Properties mProperties;          // SDK配置文件
    public Properties mAssetProperties;

    public static SGGameProxy instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SGGameProxy();
        }
        return uniqueInstance;
    }

    private SGGameProxy() {
    }

    private SGGameProxy(SGUserManagerInf userManager, SGChargerInf charger,
                        SGActivityStubInf activityStub, SGExiterInf exiter) {
        super(userManager, charger, activityStub, exiter);
    }

    /**
     * sdk初始化
     */

    public void initWithConfig(Context context, SGGameConfig gameConfig, SGCommonResult delegate) {
        // Loading has to come first because the SGVar assignments below read mProperties.
        loadAssetProperties(context, gameConfig.getProductId());
        setInitCallBack(delegate); // 注册初始化回调（上层应用->sdk）
        SGVar.gameConfig = gameConfig;
        SGVar.location = gameConfig.getLocation(); // 设置游戏渠道
        SGVar.productId = gameConfig.getProductId(); // 设置游戏productId
        SGVar.signKey = gameConfig.getSignKey(); // 设置签名key
        SGVar.orientation = gameConfig.getorientation(); // 设置屏幕方向
        SGVar.enableDebug = gameConfig.isDebugState(); // 设置是否是debug模式
        SGVar.dataAnaChannel = gameConfig.getChannelAnaDataKey(); // 设置data analytic key
        SGVar.snsChannelParameter = gameConfig.getChannelParameter(); // 设置其他需要传给第三方sdk的参数
        SGVar.isSupportLogout = gameConfig.isSupportLogout();// 是否支持登出功能
        SGUtils.enableDebug(SGVar.enableDebug);

        // With a file, a missing version key gives "", not the "1.5.5" used when there is no file
        // at all. Without a file, advertiseId, adChannelChildId and partner keep whatever SGVar
        // already held.
        if(mProperties != null) {   // 有配置文件
            if(!SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelId")))
                SGVar.advertiseId = mProperties.getProperty("adChannelId");
            if(!SGUtils.isNullOrEmpty(mProperties.getProperty("adChannelChildId")))
                SGVar.adChannelChildId = mProperties.getProperty("adChannelChildId");
            SGVar.version = mProperties.getProperty("version", ""); // 设置SDK内部版本号
            SGVar.channel = mProperties.getProperty("channel", "pelritec"); // 渠道
            SGVar.partner = mProperties.getProperty("partner", "");
        }else {                     // 无配置文件，使用默认值
            SGVar.version = "1.5.5"; // 设置SDK内部版本号
            SGVar.channel = "pelritec"; // 渠道
        }

        SGCore.instance().init(context.getApplicationContext(), null);

        // 使用反射根据渠道信息设置相应的操作
        Class<?> activityStubClass = null;
        Class<?> chargerClass = null;
        Class<?> userManagerClass = null;
        Class<?> exiterClass = null;
        SGWriteLogService.getInstance().writeLog("1、initWithConfig------debug:" + SGVar.enableDebug + "----location:" + SGVar.location);
        // An empty channel or "pelritec" keeps the superclass implementations. Otherwise the name is
        // upper-cased, e.g. channel "abc" looks up com.pelritec.game.ABCCharger.
        if (!SGUtils.isNullOrEmpty(SGVar.channel) && !"pelritec".equals(SGVar.channel)) {
            String channelName = SGVar.channel.toUpperCase(Locale.ENGLISH);
            activityStubClass = SGUtils.classFrom(PG_NAME + channelName + "ActivityStubImpl");
            chargerClass = SGUtils.classFrom(PG_NAME + channelName + "Charger");
            userManagerClass = SGUtils.classFrom(PG_NAME + channelName + "UserManagerImpl");
            exiterClass = SGUtils.classFrom(PG_NAME + channelName + "Exiter");
        }

        // A role is replaced only when its class was resolved. The four setters share one try, so
        // an exception while creating or casting one instance skips the setters after it, and
        // those roles keep the superclass implementations.
        try {
            if (activityStubClass != null) {
                setActivityStub((SGActivityStubInf) activityStubClass.newInstance());
            }
            if (chargerClass != null) {
                setCharger((SGChargerInf) chargerClass.newInstance());
            }
            if (userManagerClass != null) {
                setUserManager((SGUserManagerInf) userManagerClass.newInstance());
            }
            if (exiterClass != null) {
                setExiter((SGExiterInf) exiterClass.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Partner only comes from the properties file, so this branch runs only when a file was
        // loaded and names "juwanwifi"; the ad channel IDs are then mirrored into shared
        // preferences.
        if("juwanwifi".equals(SGVar.partner)){
            writeConfig(context, SGVar.advertiseId, SGVar.adChannelChildId);
        }
    }

    /**
     * Package prefix for the reflective lookups. Channel class names are appended directly, so
     * those classes must sit in exactly this package.
     */
    private static final String PG_NAME = "com.pelritec.game.";

    /**
     * 从META-INF文件夹下读取信息，没有时从assets读取
     * @param context
     * @param pelritecGameId   游戏ID
     */
    private void loadAssetProperties(Context context, String pelritecGameId){
        // Cleared first so that a file from an earlier call cannot carry over. loadMetaInf leaves
        // it null unless it finds the entry, and null triggers the assets fallback; for product ID
        // "42" that fallback opens pelritec_42.properties.
        mProperties = null;
        loadMetaInf(context,pelritecGameId);
        if(mProperties == null) {
            mProperties = new Properties();
            try {
                InputStream in = context.getAssets().open("pelritec" + "_" + pelritecGameId + ".properties");
                mProperties.load(in);
                in.close();
            } catch (IOException e) {
                mProperties = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the installed APK through its sourceDir and walks the entries until one has exactly
     * this name, e.g. META-INF/pelritec_42.properties for product ID "42". The first match is
     * loaded and the scan stops. Any exception, including one from a malformed file, sets
     * mProperties back to null, and the zip is closed in finally on every path.
     */
    private void loadMetaInf(Context context,String pelritecGameId){
        ZipFile apkZip = null;
        //查找META-INF文件夹下的配置文件
        String META_INF = "META-INF/" + "pelritec" + "_"+ pelritecGameId +".properties";

        try {
            apkZip= new ZipFile(context.getPackageManager().getApplicationInfo(context.getPackageName(),0).sourceDir);
            Enumeration<? extends ZipEntry> enumeration = apkZip.entries();
            while (enumeration.hasMoreElements()){
                ZipEntry zipElement = enumeration.nextElement();
                if(zipElement.getName().equals(META_INF)){
                    mProperties = new Properties();
                    mProperties.load(apkZip.getInputStream(zipElement));
                    break;
                }
            }
        }catch (Exception e){
            mProperties = null;
            e.printStackTrace();
        }finally {
            if(apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeConfig(Context context, String advertiseChannelId, String channelChildId) {
        // MODE_MULTI_PROCESS is requested so other processes reading juwanwifi.config see the
        // values. commit writes synchronously, before initWithConfig returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences("juwanwifi.config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("channelId",advertiseChannelId);
        editor.putString("channelChildId",channelChildId);
        editor.commit();
    }
}
