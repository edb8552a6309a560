/*
 * Links game-layer calls to Android features: picking or capturing a photo, device and version
 * queries, screen orientation, system sharing, vibration and Adjust event tracking. The photo
 * methods share static state with DefineContDataClass. getAvatar, pullUpCamera and
 * openPhoneLibrary record the upload path and player id, then go through checkStoragePermission,
 * which either asks for storage under the given request code or, once storage is granted, maps 504
 * to gallery request 501 and 505 to 502. openPhCamera records imageFilePath before it launches
 * capture under 507. upLoadTPAdjust and doTPCount both end in fg7er, which chooses the Adjust
 * event fields by event name.
 */
package org.belrato.game;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers called from the game layer. Nearly every method reaches the activity through
 * BelraToActivity.BelraToInstance, so that field must be set before any call.
 */
public class BelraToGenericTools {
    /**
     * Set true by getAvatar and isPhoneCamera, and false by pullUpCamera and openPhoneLibrary.
     */
    private static boolean isPictureCrop = true;
    private static boolean isPictureReq = true;
    /**
     * These three names are the cases fg7er matches; any other event name takes its default
     * branch.
     */
    public static final String AD_LOGIN = "ad_login";//登录
    public static final String AD_REGISTRATION = "ad_registration";//注册
    public static final String AD_RECHARGE = "ad_recharge";//充值

    /**
     * 権限付与チェック
     *
     * @param type
     */
    public static void checkStoragePermission(int type) {

        int result = ContextCompat.checkSelfPermission(BelraToActivity.BelraToInstance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write-storage is checked; when it is already granted the request is handled at
        // once, with no permission callback.
        if (result != PackageManager.PERMISSION_GRANTED) {
            // The permission result arrives under the same type, so the result handler has to
            // repeat the mapping below.
            ActivityCompat.requestPermissions(BelraToActivity.BelraToInstance,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type
            );
        } else {
            // Only 504 and 505 open the gallery; any other code, such as 506 from isPhoneCamera,
            // does nothing here once storage is granted.
            switch (type) {
                case 504:
                    openLocalPicture(501);
                    break;
                case 505:
                    openLocalPicture(502);
                    break;
            }
        }
    }

    /**
     * 打开本地相册
     */
    public static void openLocalPicture(int opt) {
        // The picked image comes back to the activity's result handler under the request code opt.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        BelraToActivity.BelraToInstance.startActivityForResult(intent, opt);
    }

    /**
     * Read only by getBelraToVsCode, so it must be set before that call or the lookup throws
     * NullPointerException.
     */
    public static Context context;

    /**
     * 打开手机相机
     */
    public static void openPhCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = null;
        try {
            // If the file cannot be made or storage is not mounted, tempFile stays null and the
            // camera is silently not launched.
            tempFile = getImageFileFn();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri tempUri = null;
        // The absolute path is stored before launch, because the request code 507 result and the
        // uploader both read imageFilePath.
        if (tempFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0版本调用FileProvider
                tempUri = FileProvider.getUriForFile(BelraToActivity.BelraToInstance, BelraToActivity.BelraToInstance.getPackageName() + ".fileprovider", tempFile);
            } else {
                //6.0版本调用Uri
                tempUri = Uri.fromFile(tempFile);
            }
            //设置全局变量
            DefineContDataClass.imageFilePath = tempFile.getAbsolutePath();
            if (tempUri != null) {
                //权限
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Both grants let the camera app write the photo into the URI and read it back.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                BelraToActivity.BelraToInstance.startActivityForResult(intent, 507);
            }
        }
    }

    /**
     * 获取设备ID (android_id)
     *
     * @return
     */
    public static String getPhoneImeiCode() {
        try {
            // Returns the device's ANDROID_ID, or "" when the lookup throws SecurityException.
            return Settings.System.getString(BelraToActivity.BelraToInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            return "";
        }

    }

    /**
     * 获得当前版本号
     */
    public static int getBelraToVsCode() {
        int verCode = 0;
        try {
            // Returns versionCode, or 0 when the package lookup fails.
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneDeviceModelCode() {
        return Build.MODEL;
    }

    /**
     * 创建存储的决定路径图片文件
     *
     * @return
     * @throws IOException
     */
    private static File getImageFileFn() throws IOException {
        // The name is a timestamp to the second with no extension, so two calls in the same second
        // give the same file.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // getExternalFilesDir gives the app's own pictures folder; mkdir makes only that last
        // level.
        File storefile = BelraToActivity.BelraToInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storefile.exists()) {
            storefile.mkdir();
        }
        File image = new File(storefile, imageName);
        String state = EnvironmentCompat.getStorageState(image);
        // Returns null unless the storage holding the file is mounted, and openPhCamera then
        // launches nothing.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return image;
        }
        return null;
    }

    /**
     * 对面向方式
     *
     * @param params
     */
    static public void setBelraToLp(String params) {

        // Only "1" selects landscape; anything else, including null, selects portrait.
        if ("1".equals(params)) {
            BelraToActivity.BelraToInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            BelraToActivity.BelraToInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 对面向方式
     *
     * @param params
     */
    static public void setPORTRAIT(String params) {

        // This is the mirror of setBelraToLp: only "2" selects portrait, and anything else,
        // including null, selects landscape.
        if ("2".equals(params)) {
            BelraToActivity.BelraToInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            BelraToActivity.BelraToInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 上传adjust事件统计
     */
    static public void upLoadTPAdjust(String data) {
        try {
            //{"data": {"price": "500"},"eventName": "ad_recharge"}
            JSONObject dataJson = new JSONObject(data);
            // getString throws when a key is missing; for the nested "data" object it gives that
            // object's JSON text, which fg7er parses again.
            String ad_name = dataJson.getString("eventName");
            String eventData = dataJson.getString("data");
            fg7er(ad_name, eventData);
        } catch (Exception e) {
            // A parse failure is only printed, and no event is sent.
            e.printStackTrace();
        }
    }

    /**
     * A token_id key is matched by substring, so "my_token_id" also matches, and the last matching
     * pair wins; without a "?" neither field changes.
     */
    public static void initServer_Oss(String config) {
        // The expected form is base?key=value&key=value. For example, "base?token_id=abc&x=1" sets
        // imageUploadUrl to "base" and imageUploadToken to "abc".
        config = config.trim();//去除首尾空格
        String[] source=  config.split("[?]");
        // Trimmed strings of 0 or 1 characters leave both fields unchanged.
        if (config.length() > 1) {
            if (source.length> 1){
                DefineContDataClass.imageUploadUrl = source[0];
                if (source[1] != null) {
                    source = source[1].split("[&]");
                    for(String pair : source) {
                        // A value containing "=" is cut at it; "token_id=a=b" stores "a".
                        String[] keyValue = pair.split("[=]");
                        if ((keyValue.length>1)&&(keyValue[0].indexOf("token_id")!=-1)) DefineContDataClass.imageUploadToken = keyValue[1];
                    }
                }
            }
        }
    }

    /**
     * 调起系统分享文本
     */
    static public void shareTextToSystemSS(String text) {


        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
            // A null title gives the system chooser's default heading.
            shareIntent = Intent.createChooser(shareIntent, null);
            BelraToActivity.BelraToInstance.startActivity(shareIntent);
        } catch (Exception e) {
            // Failure to start the chooser, such as no app taking text, is only printed.
            e.printStackTrace();
        } finally {
            System.out.println("end");
        }


    }

    static public void makePhoneShake() {
        //振动查看权限 	<uses-permission android:name="android.permission.VIBRATE"/>
        Vibrator vibrator = (Vibrator) BelraToActivity.BelraToInstance.getSystemService(Context.VIBRATOR_SERVICE);
        // One vibration of 1000 milliseconds.
        vibrator.vibrate(1000);
    }

    /**
     * Fixes the upload path to "head/" and opens the gallery through 504, which maps to request
     * 501.
     */
    static public void getAvatar(String uid) {
        isPictureCrop = true;
        DefineContDataClass.pictureUploadPath = "head/";
        isPictureReq = true;
        DefineContDataClass.belraTo_playerID = uid;
        checkStoragePermission(504);
    }

    /**
     * The JSON carries "path" and "player_id".
     */
    static public void pullUpCamera(String json) {
        isPictureCrop = false;
        try {
            //{"path": "head/", "player_id": "1m0001"}
            JSONObject dataJson = new JSONObject(json);
            DefineContDataClass.pictureUploadPath = dataJson.getString("path");
            DefineContDataClass.belraTo_playerID = dataJson.getString("player_id");
        } catch (JSONException e) {
            // On bad JSON the earlier path and player id stay in place, and the gallery still
            // opens.
            e.printStackTrace();
        }
        //先判断是是否打开存储功能
        checkStoragePermission(504);
    }

    static public void openPhoneLibrary(String json) {
        isPictureCrop = false;
        try {
            //{"path": "head/", "player_id": "1m0001"}
            JSONObject dataJson = new JSONObject(json);
            DefineContDataClass.pictureUploadPath = dataJson.getString("path");
            DefineContDataClass.belraTo_playerID = dataJson.getString("player_id");
            //先判断是是否打开存储功能
            checkStoragePermission(504);
        } catch (JSONException e) {
            // Unlike pullUpCamera, bad JSON here skips the permission check, so nothing opens.
            e.printStackTrace();
        }
    }

    /**
     * 手机试图有相机功能
     */
    static public void isPhoneCamera(String uid) {
        // The storage check asks under 506 and opens no gallery. Android takes one permission
        // request at a time, so while storage is asked the camera request is turned away, and the
        // 506 result calls this again to ask for the camera.
        isPictureCrop = true;
        DefineContDataClass.pictureUploadPath = "head/";
        checkStoragePermission(506);
        // The player id is set after the storage check, which for 506 opens nothing even when
        // storage is granted.
        DefineContDataClass.belraTo_playerID = uid;
        //判断相机权限
        if (ContextCompat.checkSelfPermission(BelraToActivity.BelraToInstance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The camera permission result also comes back under 506.
            ActivityCompat.requestPermissions(BelraToActivity.BelraToInstance, new String[]{Manifest.permission.CAMERA}, 506);
        } else {
            //打开手机相机
            openPhCamera();
        }
    }

    /**
     * Only passes its arguments on to fg7er.
     */
    public static void doTPCount(String eventName, String data) {

        fg7er(eventName, data);
    }

    //上传adjust后台统计
    public static void fg7er(String eventName, String data) {
        // The tag shows the branch taken: "zc" for recharge and registration, "dl" for login and
        // "qt" for any other name.
        String logTag = "LOG_TAG zc";
        try {
            // A null eventName makes the switch throw, and the catch below drops the event
            // silently.
            switch (eventName) {
                case AD_RECHARGE: {
                    JSONObject adJson = new JSONObject(data);
                    String ad_token = adJson.getString("ad_token");
                    String price = adJson.getString("price");
                    AdjustEvent adEvent = new AdjustEvent(ad_token);
                    // A price such as "500" becomes revenue 500.0 in "BDT"; a price that is not a
                    // number throws, and no event is sent.
                    adEvent.setRevenue(Double.parseDouble(price), "BDT");
                    Adjust.trackEvent(adEvent);
                }
                break;
                // Registration and login send the same callback parameters; only the log tag
                // differs.
                case AD_REGISTRATION: {
                    JSONObject adJson = new JSONObject(data);
                    String ad_token = adJson.getString("ad_token");
                    String player_id = adJson.getString("player_id");
                    String loginType = adJson.getString("loginType");
                    AdjustEvent adEvent = new AdjustEvent(ad_token);
                    adEvent.addCallbackParameter("player_id", player_id);
                    adEvent.addCallbackParameter("login_type", loginType);
                    Adjust.trackEvent(adEvent);
                }
                break;
                case AD_LOGIN: {
                    JSONObject adJson = new JSONObject(data);
                    String ad_token = adJson.getString("ad_token");
                    String player_id = adJson.getString("player_id");
                    String loginType = adJson.getString("loginType");
                    AdjustEvent adEvent = new AdjustEvent(ad_token);
                    adEvent.addCallbackParameter("player_id", player_id);
                    adEvent.addCallbackParameter("login_type", loginType);
                    Adjust.trackEvent(adEvent);
                    logTag = "LOG_TAG dl";
                }
                break;
                // Any other event needs ad_token and player_id; a missing key throws before
                // tracking.
                default: {
                    JSONObject adJson = new JSONObject(data);
                    String ad_token = adJson.getString("ad_token");
                    String player_id = adJson.getString("player_id");
                    AdjustEvent adEvent = new AdjustEvent(ad_token);
                    adEvent.addCallbackParameter("player_id", player_id);
                    Adjust.trackEvent(adEvent);
                    logTag = "LOG_TAG qt";
                }
            }
            // Reached only when tracking succeeded; any exception skips this log and is dropped
            // with no trace.
            Log.d(logTag, data);
        } catch (Exception e) {
        }
    }

}
