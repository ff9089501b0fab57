/*
 * Hosts the Cocos2d-x Lua game and exposes static entry points that Lua reaches through the Java
 * bridge; most of them take an integer handle to a Lua function, send it one string result and
 * then release it. onCreate stores the task-root instance in the static ctx and builds mhandler,
 * the Facebook event logger, AppsFlyer and ShareTrace, so the static methods that use these need
 * onCreate to have run first. A purchase runs purchaseGoods, then queryPurchases, then consume of
 * any owned item, then GooglePlaypurchaseGoods and launchBillingFlow, then onPurchasesUpdated;
 * mGoodsID and mPurchaseFunc carry the state between these asynchronous callbacks. Photo picking,
 * Facebook login and share, and permission prompts return through onActivityResult and
 * onRequestPermissionsResult, which dispatch on request codes and the mIsFB flags. The device
 * identifier is a UUID built from the first identifier available on the device and cached in
 * shared preferences.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridgeHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in googlePayInit, which
 * passes ctx as its listener, reports purchase results to onPurchasesUpdated on this activity. The
 * state is static so that bridge calls, which have no instance, can reach it. An instance that is
 * not the task root returns from onCreate early and leaves these fields bound to the earlier
 * instance.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener {
    /**
     * Created once by googlePayInit and null until then. queryPurchases and consume do nothing
     * while it is null or not ready, and GooglePlaypurchaseGoods and queryGoodsInfo dereference it
     * directly, so googlePayInit must come first.
     */
    private static BillingClient billingClient;
    /**
     * Records the last handle passed to getDeviceIDInd; that call releases the handle before
     * returning, so the value is only a record.
     */
    public static int mDeviceIDFunc_Ind = 0;
    /**
     * Lua handle for purchase results: it receives the purchase token on success, "1" when the
     * user cancels, and "2" for an empty result, a failed query or any other error code.
     */
    public static int mPurchaseFunc = 0;
    /**
     * Product waiting to be bought. purchaseGoods sets it and onPurchasesUpdated clears it. While
     * it is non-null, an empty owned-items list or a successful consume starts
     * GooglePlaypurchaseGoods for it.
     */
    public static String mGoodsID = null;
    /**
     * Handle for queryGoodsInfo's "true" or "false" reply.
     */
    public static int mQueryFunc = 0;
    /**
     * Handle for googlePayInit's "true" or "false" reply about the billing connection.
     */
    public static int mPayInitFunc = 0;
    /**
     * Download progress dialog. The handler creates it lazily on message 0; messages 1 and 2 use
     * it without a null check.
     */
    public static ProgressDialog pd = null;
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there even when
     * startdownload or the download observer send from other threads.
     */
    public static Handler mhandler = null;
    /**
     * -1 until facebookLogin stores a Lua handle; the login callbacks in faceBookInit reply to it.
     */
    public static int mFBFunc = -1;
    public static CallbackManager mFacebookManager = null;
    /**
     * True from facebookLogin until a login callback fires. While it is set, onActivityResult
     * forwards results to mFacebookManager, and it takes precedence over mIsFBShare.
     */
    public static boolean mIsFBLogin = false;
    public static boolean mIsFBShare = false;
    public static int mFBShareFunc = -1;
    /**
     * Share-side counterparts of the login manager and flag, created once by faceBookShareInit and
     * fed by onActivityResult while mIsFBShare is true.
     */
    public static CallbackManager mFacebookManagerShare = null;
    public static ShareDialog mShareDialog = null;
    /**
     * Handles for the picked image as Base64 and for its byte length. Every exit from the picker
     * flow releases both, but only the success path calls mPhotoLenFunc.
     */
    public static int mPhotoFunc = 0;
    public static int mPhotoLenFunc = 0;
    /**
     * Null until onCreate builds it; PushFacebookEvent dereferences it.
     */
    public static AppEventsLogger logger = null;
    /**
     * Set only by the task-root instance in onCreate; the static bridge methods use it for
     * context, permissions and starting activities.
     */
    public static AppActivity ctx = null;
    /**
     * Guards GetdatasFromClipboard's Looper.prepare, which throws if the calling thread already
     * has a Looper.
     */
    public static Boolean isLooper = false;
    /**
     * Read from the manifest meta-data key AF_DEV_KEY in AppsFlyerLib_Init; it stays null if that
     * lookup fails.
     */
    private static String AF_DEV_KEY;
    /**
     * The device identifier computed during AppsFlyer setup, which getDeviceID returns later.
     */
    private static String DEVICE_ID_AF;
    /**
     * Request code for RequestPermission. onRequestPermissionsResult routes it to
     * onMyRequestPermissionsResult, apart from codes 100 and 101, which OtherInit uses.
     */
    public static int MY_REQUEST_PERMISSION_CODE = 10086;
    /**
     * -1 until setOrientation stores one of the Configuration.ORIENTATION_* values.
     */
    public static int AppOrientation = -1;
    public  static  String mdevIDShort;
    public static String mSerial;
    /**
     * -1 means no permission request from Lua is waiting for an answer;
     * onMyRequestPermissionsResult resets it to this value after replying.
     */
    public static int m_permisson_cbk = -1;
    /**
     * Bound to the main looper, so getInstallTrace and registerWakeUpTrace run their ShareTrace
     * calls on the UI thread whichever thread the bridge call comes from.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rebuilt by each OtherInit call with the permissions not yet granted; only whether it is
     * empty matters.
     */
    public List<String> mPermissionList = new ArrayList<>();

    /**
     * Storage permissions checked by OtherInit; onCreate replaces this list with READ_MEDIA_IMAGES
     * on API 33 and above.
     */
    public String[] PERMISSIONS_STORAGE_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Built on first use by showPermissionDialog and reused after that.
     */
    public AlertDialog mPermissionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fixes the orientation at landscape at start; setOrientation can change it later from
        // Lua.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // Keeps the screen from dimming or locking while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // On API 33 (TIRAMISU) and above, the permission list becomes READ_MEDIA_IMAGES alone.
        // This must happen before OtherInit, which iterates the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            PERMISSIONS_STORAGE_LIST = new String[] {Manifest.permission.READ_MEDIA_IMAGES};
        }




        // A launch that lands in an existing task stops here, after super.onCreate. ctx, mhandler
        // and the SDK setup then stay with the first instance.
        if (!isTaskRoot()) {
            return;
        }

        // ctx must be set before ChangeGamelogPath and OtherInit, because both use it.
        ctx = this;
        ChangeGamelogPath();
        // Type 100 only asks for any missing storage permissions and never opens the picker;
        // onRequestPermissionsResult just logs the answer for code 100.
        OtherInit(100);







       // Builds a new dialog only when none is on screen, so repeated message 0 does not stack
       // dialogs. The "%1d Mb /%2d Mb" format shows the progress and max values, which message 1
       // sets in whole megabytes.
       Runnable showProgress = new Runnable() {
            @Override
            public void run() {
                if (pd == null || !pd.isShowing()) {
                    pd = new ProgressDialog(AppActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setProgressNumberFormat("%1d Mb /%2d Mb");
                    pd.setTitle("下载中...");
                    pd.setMessage("当前下载进度:");
                    pd.setCancelable(false);
                    pd.setMax(100);
                    pd.setProgress(0);
                    pd.show();
                }
            }
        };


        // 0: show progress dialog, 1: update progress, 2: dismiss
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages 1 and 2 dereference pd, so they rely on message 0 having been handled
                // first. startdownload sends 0 before it registers the observer that sends 1 and
                // 2.
                switch (msg.what){
                    case 0:
                        // Message 0 only schedules the dialog with post, so the dialog appears in
                        // a later turn of the main loop than this message.
                        post(showProgress);
                        break;
                    case 1:
                        // arg1 is the total and arg2 the amount downloaded, both in megabytes; for
                        // example, a 52,428,800-byte file gives a max of 50.
                        pd.setMax(msg.arg1);
                        pd.setProgress(msg.arg2);
                        break;
                    case 2:
                        pd.dismiss();
                        break;
                }
            }
        };


        // Built here so that PushFacebookEvent has a logger; it stays null in any process where
        // onCreate returned early.
        logger = AppEventsLogger.newLogger(ctx);


        // Runs after ctx is set, because AppsFlyerLib_Init reads the manifest through ctx and
        // passes ctx to start.
        AppsFlyerLib_Init();




        // ShareTrace is initialised with the application before the launch intent is checked for
        // wake-up data; onNewIntent repeats the check for intents that arrive later.
        ShareTrace.init(getApplication());
        SharetraceBridge.getWakeupTrace(getIntent());








    }



    /**
     * Reads the dev key from manifest meta-data, registers a conversion listener that only prints
     * attribution data, and turns off Android ID and OAID collection. It then passes this app's
     * own device identifier as the IMEI value and starts tracking. Every setting is applied before
     * start. The chained assignment at the getDUID call also fills DEVICE_ID_AF, which getDeviceID
     * returns later.
     */
    private void AppsFlyerLib_Init() {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null; the exception this throws is
            // caught, AF_DEV_KEY stays null, and init still runs with it.
            AF_DEV_KEY = ai.metaData.getString("AF_DEV_KEY", null);
            System.out.println("AF_DEV_KEY: "+AF_DEV_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }


        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    System.out.println("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                System.out.println("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    System.out.println("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                System.out.println("error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, ctx.getApplicationContext());
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectOaid(false);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // getDUID returns the cached value if one exists, so this matches what getDeviceIDInd
        // reports.
        String deviceId = DEVICE_ID_AF = getDUID(getContext());
        System.out.println("deviceId: "+deviceId);
        AppsFlyerLib.getInstance().setImeiData(deviceId);
        AppsFlyerLib.getInstance().start(ctx);
    }






    /**
     * Type 100 is the start-up check and only requests missing permissions. Any other type, which
     * goPhotoAlbum passes as 101, requests permissions under code 101 when some are missing, and
     * otherwise opens the image picker at once under request code 1. Below API 23 there are no
     * runtime permissions, so the picker opens directly.
     */
    private void OtherInit(int type){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            mPermissionList.clear();
            for (String permission : PERMISSIONS_STORAGE_LIST) {
                if (ContextCompat.checkSelfPermission(ctx,permission)!= PackageManager.PERMISSION_GRANTED){
                    mPermissionList.add(permission);
                }
            }

            // The whole list is requested even if only one entry is missing. Codes 100 and 101
            // tell onRequestPermissionsResult whether to open the picker once permission is
            // granted.
            if (mPermissionList.size() > 0){
                if (type == 100){
                    ActivityCompat.requestPermissions(ctx,PERMISSIONS_STORAGE_LIST,100);
                }else{
                    ActivityCompat.requestPermissions(ctx,PERMISSIONS_STORAGE_LIST,101);
                }
            }else{
                if (type != 100){
                    // ACTION_PICK over the MediaStore images collection; the chosen item returns
                    // to onActivityResult under request code 1.
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ctx.startActivityForResult(i, 1);
                }
            }
        }else{
            if (type != 100){
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ctx.startActivityForResult(i, 1);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picker result. Each exit calls mPhotoFunc once, with the Base64 image or the string
        // "null", and releases both photo handles. Only a successful read also calls
        // mPhotoLenFunc. The success path does not return, so it continues to the Facebook
        // forwarding below.
        if (requestCode == 1){
            System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406requestCode: "+ requestCode);
            System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406resultCode: "+ resultCode);
            // A cancelled picker, or one that returns no intent, counts the same as a failure.
            if ((RESULT_CANCELED == resultCode) || (null == data)){
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                return;
            }
            Uri uri = data.getData();
            if(uri != null){
                System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406uri != null");
                String pathString = null;
                // A URI with an authority, such as a content URI, is resolved to a file path
                // through the MediaStore DATA column. A URI without one, such as a file URI, uses
                // its path as is.
                if (!TextUtils.isEmpty(uri.getAuthority()) ){
                    Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (null == cursor){
                        System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406cursor == null");
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                        return;
                    }
                    cursor.moveToFirst();
                    pathString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                } else {
                    pathString = uri.getPath();
                }

                FileInputStream in = null;
                try {
                    if (pathString != null){
                        File file = new File(pathString);
                        in = new FileInputStream(file);
                        // The buffer is sized from available(), and len is the count that read
                        // returns; for a 2,048-byte file both are 2048.
                        byte data_image[] = new byte[in.available()];
                        int len = in.read(data_image);
                        try {
                            in.close();
                        } catch (IOException e) {
                            System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406in== null");
                            e.printStackTrace();
                        }

                        // Apache Commons Codec encodes without line breaks, turning every 3 bytes
                        // into 4 characters, so a 2,048-byte image becomes a 2,732-character
                        // string.
                        String toluaString = new String(Base64.encodeBase64(data_image));

                        System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406tolua:"+toluaString);
                        System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406len:"+Integer.toString(len));
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, toluaString);
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoLenFunc, Integer.toString(len));

                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                    } else{
                        System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406img_path == null");
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                        return;
                    }
                } catch (FileNotFoundException e) {
                    System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406in.read(data_image);catch (FileNotFoundException e)");
                    e.printStackTrace();
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                    return;
                } catch (IOException e) {
                    System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406in.read(data_image); catch (IOException e");
                    e.printStackTrace();
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                    return;
                }finally{
                    if(in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                            System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406in== null");
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406uri == null");
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                return;
            }
        }
        // Results that are not from the picker go to the Facebook callback manager for whichever
        // flow is active. Login is checked first, so share results are forwarded only when no
        // login is pending.
        if (mIsFBLogin){
            mFacebookManager.onActivityResult(requestCode, resultCode, data);
        }else {
            if (mIsFBShare){
                mFacebookManagerShare.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Writes str to the clipboard from a new thread that has its own Looper. After prepare, the
     * runnable is posted and then quitSafely is called before loop. quitSafely still delivers
     * messages already due, so loop runs the one clipboard write, returns, and lets the thread
     * end.
     */
    public static void copyString(String str,int tag){
        Runnable runnable=  new Runnable() {
            @Override
            public void run() {

                try {
                    // Any exception during the clipboard write is printed and not passed on, and
                    // copyString sends nothing back to Lua, so the caller cannot tell whether the
                    // write worked.
                    ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", str);
                    if (clipboard != null)
                        clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                new Handler().post(runnable);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }

        }.start();
    }


    /**
     * Launches the fixed launcher component named in the intent as a new task. If that app is not
     * installed, ActivityNotFoundException is caught and a short toast is shown; nothing is sent
     * back to Lua.
     */
    public static void startWechat(String str,int tag) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1App", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Treats str as a package name. An uninstalled package throws NameNotFoundException and sends
     * "error". Otherwise it looks up the package's launcher activities and starts the first one in
     * a new task, sending "success", or sends "no app" when there is none. Every path calls tag
     * once and then releases it.
     */
    public  static void startAnotherApp(String str,int tag){
        String packageName = str;
        PackageInfo packageinfo = null;
        try {
            packageinfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, "error");
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
            return;
        }
        if (packageinfo == null) {
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, "no app");
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> resolveinfoList = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // When several launcher activities match, the first entry of the list is used.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageNames = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageNames, className);
            intent.setComponent(cn);
            ctx.startActivity(intent);
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, "success");
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
        }else{
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, "no app");
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
        }
    }




    /**
     * Returns the value computed during AppsFlyer setup, so it depends on onCreate having run in
     * this process.
     */
    public  static void getDeviceID(String str,int tag){
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, DEVICE_ID_AF);
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }





    /**
     * Computes or reads the cached identifier on each call. Because getDUID persists its first
     * result, this matches getDeviceID once setup has run.
     */
    public  static void getDeviceIDInd(String str,int tag){
        mDeviceIDFunc_Ind = tag;
        String deviceId = getDUID(getContext());
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, deviceId);
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }


    /**
     * Absolute path of the shared external storage root, whether or not it is mounted or the app
     * may access it.
     */
    public static String GetExternalPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }






    /**
     * Connects to the Play install referrer service and answers luafunc with a JSON string whose
     * "state" field is "success", "remote", "json", "unsupported", "unavailable" or
     * "disconnected". Only the success case adds the referrer fields. Response codes other than
     * the three handled in the switch reach endConnection without calling luafunc.
     */
    public static void getInstallReferrer(final int luafunc){
        InstallReferrerClient referrerClient;
        referrerClient = InstallReferrerClient.newBuilder(getContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, "{\"state\" : \"remote\"}");
                            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
                            break;
                        }
                        String referrerUrl = response.getInstallReferrer();
                        // Both timestamps are seconds since the epoch, as the getter names show,
                        // and are stored as JSON numbers.
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();


                        JSONObject json_obj = new JSONObject();
                        try {
                            json_obj.put("state", "success");
                            json_obj.put("referrerUrl", referrerUrl);
                            json_obj.put("referrerClickTime", referrerClickTime);
                            json_obj.put("appInstallTime", appInstallTime);
                            json_obj.put("instantExperienceLaunched", instantExperienceLaunched);
                            // toString(4) pretty-prints with four-space indentation, so the Lua
                            // side gets multi-line JSON, for example {"state": "success",
                            // "referrerUrl": ...}.
                            String jsonString = json_obj.toString(4);
                            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, jsonString);
                            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
                        } catch (JSONException e) {
                            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, "{\"state\" : \"json\"}");
                            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
                            break;
                        }

                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, "{\"state\" : \"unsupported\"}");
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, "{\"state\" : \"unavailable\"}");
                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
                        break;
                }
                // The connection is ended once setup has reported and the referrer has been read
                // or the failure reported.
                referrerClient.endConnection();
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(luafunc, "{\"state\" : \"disconnected\"}");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(luafunc);
            }
        });
    }

    /**
     * Runs only when GAME_LOG.txt exists in internal storage. It copies the file, and keeps the
     * original, to a name made of a 14-digit local yyyyMMddHHmmss timestamp followed by
     * "CopyGame_log.txt". On API 30 and above the copy goes to the app's external files directory,
     * or to internal files when that is unavailable; below API 30 it goes to the shared external
     * storage root.
     */
    private  void ChangeGamelogPath(){
        String filePath = getFilesDir().getAbsolutePath() + File.separator + "GAME_LOG.txt";
        File logFile = new File(filePath);
        if (logFile.exists()) {
            String storagePath;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The cursor from this MediaStore query is closed without being read.
                Cursor cursor = ctx.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, null);
                if (cursor != null) cursor.close();

                File externalFilesDir = ctx.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = ctx.getFilesDir();
                }
                storagePath = externalFilesDir.getPath();
            } else {
                storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String formattedDate = sdf.format(new Date());
            String destFilePath = storagePath + File.separator + formattedDate + "CopyGame_log.txt";

            File destFile = new File(destFilePath);
            // An existing file with the same timestamped name is removed first; if it cannot be
            // deleted, the copy is skipped entirely.
            if (destFile.exists()) {
                if (!destFile.delete()) {
                    return;
                }
            }
            try {
                // The copy runs only when createNewFile reports that it made a new file. Errors
                // inside the copy are printed, and both streams are closed in the finally block.
                if (destFile.createNewFile()) {
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new FileInputStream(filePath);
                        out = new FileOutputStream(destFilePath);
                        // Copies in 512 KiB chunks, writing only the byteRead bytes of the final,
                        // partial chunk.
                        byte[] buffer = new byte[1024 * 512];
                        int byteRead;
                        while ((byteRead = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, byteRead);
                        }
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }

                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }


    /**
     * Replies with the device model string from Build.MODEL.
     */
    public  static void getSystemModel(String str,int tag){
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, Build.MODEL);
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }




    /**
     * Set by downLoadApk just before startPendingDownload reads them and passes them to
     * startdownload.
     */
    public static String downparam;
    public static int luafun;

    private void startPendingDownload(){
        startdownload(downparam , luafun);
    }

    /**
     * Dispatches on the request code. MY_REQUEST_PERMISSION_CODE answers the Lua permission
     * callback. 100, from start-up, is only logged. 101, from the photo flow, opens the picker
     * when nothing was denied and otherwise shows the dialog that sends users to settings. Other
     * codes, such as 6666 from the APK installer path, reach only the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_REQUEST_PERMISSION_CODE) {
            onMyRequestPermissionsResult(permissions,grantResults);
        }else if (requestCode == 100){
            System.out.println("==========onRequestPermissionsResult-100===============");
            boolean hasPermissionDismiss = false;
            // A single denial among several permissions marks the whole request as denied.
            if (grantResults.length > 0){
                for (int i : grantResults){
                    if (i == PackageManager.PERMISSION_DENIED){
                        hasPermissionDismiss = true;
                    }
                }
            }
            System.out.println("==========hasPermissionDismiss==============="+hasPermissionDismiss);
        } else if (requestCode == 101){
            System.out.println("==========onRequestPermissionsResult===============");
            boolean hasPermissionDismiss = false;
            for (int i : grantResults){
                if (i == PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss = true;
                }
            }

            if(hasPermissionDismiss){
                System.out.println("\u76f8\u518c\u56de\u8c03\u5904\u7406hasPermissionDismiss\u6709\u6743\u9650\u6ca1\u6709\u901a\u8fc7");
                showPermissionDialog();
            }else{
                System.out.println("==========//\u5168\u90e8\u6743\u9650\u901a\u8fc7\uff0c\u53ef\u4ee5\u8fdb\u884c\u4e0b\u4e00\u6b65\u64cd\u4f5c\u3002\u3002\u3002===============");
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ctx.startActivityForResult(i, 1);
            }

        }
    }

    /**
     * Built once and then reused. "Yes" closes the dialog, opens this app's system settings page
     * and finishes the activity. "No" or the back key sends "null" to mPhotoFunc and releases both
     * photo handles. A touch outside the dialog does not close it.
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(ctx)
                    .setMessage("Permission disabled, please grant manually")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + ctx.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            ctx.startActivity(intent);
                            ctx.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning false keeps the dialog's own back-key handling as well.
                            if (keyCode == KeyEvent.KEYCODE_BACK && mPermissionDialog.isShowing()) {
                                mPermissionDialog.dismiss();
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPhotoFunc, "null");
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoFunc);
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPhotoLenFunc);
                            }
                            return false;
                        }
                    })
                    .create();
            mPermissionDialog.setCanceledOnTouchOutside(false);
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }



    /**
     * Only the first grant result decides; RequestPermission asks for one permission at a time.
     * Resetting the handle to -1 makes a later result with no pending request do nothing.
     */
    public void onMyRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (AppActivity.m_permisson_cbk != -1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(AppActivity.m_permisson_cbk, "success");
            } else {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(AppActivity.m_permisson_cbk, "failed");
            }
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(AppActivity.m_permisson_cbk);
            AppActivity.m_permisson_cbk = -1;
        }
    }

    /**
     * "1" logs a completed registration and "2" a login. Any other value, including an empty
     * string, logs a purchase with fixed values: revenue 1.0 USD, content type "Shirt" and content
     * id "1". type must not be null, since equals is called on it.
     */
    public static void PushAppsFlyerEvent(String type){
        System.out.println("--------PushAppsFlyerEvent---------:"+type);
        if (type.equals("1")){
            System.out.println("--------PushAppsFlyerEvent COMPLETE_REGISTRATION---------");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_registration_method", "registration");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_complete_registration", eventValue);
        }else if(type.equals("2")){
            System.out.println("--------PushAppsFlyerEvent LOGIN---------");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_login", "login");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_login", eventValue);
        }else{
            System.out.println("--------PushAppsFlyerEvent PURCHASE---------");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue", 1.0);
            eventValue.put("af_content_type", "Shirt");
            eventValue.put("af_content_id", "1");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(ctx, "af_purchase", eventValue);
        }

    }

    /**
     * Copies each top-level key of the JSON object into the event map with its parsed value; for
     * example {"level":5,"mode":"pvp"} becomes level to Integer 5 and mode to "pvp". Nested
     * objects and arrays stay as org.json objects. Malformed JSON is logged and no event is sent.
     */
    public static void PushAppsFlyerCustomEvent(String eventname,String jsonobj){
        try {
            JSONObject jObject = new JSONObject(jsonobj);
            Iterator<String> keys = jObject.keys();
            Map<String, Object> p = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                p.put(key, jObject.get(key));
            }
            AppsFlyerLib.getInstance().logEvent(ctx, eventname,p);
        } catch (Exception e) {
            Log.i("AppsFlyer", e.toString());
            Log.i("AppsFlyer", e.getMessage());
            Log.i("AppsFlyer", "PushAppsFlyerCustomEvent: failed.");
        }

    }

    /**
     * Schedules the launch intent, tagged with the extra REBOOT, on an RTC alarm 500 ms ahead,
     * then kills its own process so that the alarm starts a fresh one. The PendingIntent is
     * immutable and one-shot. If the package has no launch intent, nothing happens and the process
     * keeps running.
     */
    public static void RestartApp(){
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName() );
        if (i != null) {
            i.putExtra("REBOOT", "reboot");
            PendingIntent restartIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr;
            mgr = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }



    /**
     * Id of the download most recently enqueued. The progress observer and the completion receiver
     * both compare against it, so a second startdownload moves any earlier listeners still
     * registered onto the new id.
     */
    public static long mId;
    /**
     * Shows the progress dialog, deletes any earlier APK and queues URL with DownloadManager into
     * the app's external Downloads directory as projectObj.apk. It then registers a content
     * observer for progress and a receiver that opens the installer when the download completes.
     * mhandler must exist, so onCreate must have run. tag is not called here.
     */
    public static void startdownload(String URL,int tag){
        Message msg = Message.obtain();
        msg.what = 0;
        mhandler.sendMessage(msg);

        // This must resolve to the same file as setDestinationInExternalFilesDir below and the
        // path the completion receiver rebuilds.
        String apkPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/projectObj.apk";
        File localApk = new File(Uri.parse(apkPath).getPath());
        if (localApk.exists()){
            localApk.delete();
        }

        Uri downloadUri = Uri.parse(URL);
        DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setVisibleInDownloadsUi(true);
        request.setTitle("projectObj new version download");
        request.setDescription("projectObj");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(ctx,Environment.DIRECTORY_DOWNLOADS,"projectObj.apk");
        mId = dManager.enqueue(request);

        // Reports download progress to the progress dialog
        ContentObserver ob = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {




                // The query filters on mId, so only the download this activity queued drives the
                // dialog.
                super.onChange(selfChange);
                DownloadManager.Query query = new DownloadManager.Query();
                DownloadManager dManager = (DownloadManager)Cocos2dxActivity.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                query.setFilterById(mId);
                Cursor cursor = dManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int sizePosi = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int downloadedPosi = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // Sizes are read as int, so totals above Integer.MAX_VALUE bytes, about 2 GiB,
                    // do not fit.
                    int sizeNow = cursor.getInt(sizePosi);
                    int downloadedNow = cursor.getInt(downloadedPosi);

                    // Floored percentage: 30,000,000 of 60,000,000 bytes gives 50. A zero total
                    // makes the float division NaN or infinity, never 100, so the dialog then
                    // stays open.
                    float res = (float) Math.floor((float)downloadedNow/sizeNow*100) ;

                    Message msg = Message.obtain();
                    msg.what = 1;
                    // Integer division down to whole megabytes: 60,000,000 bytes becomes 57.
                    msg.arg1 = sizeNow/1024/1024;
                    msg.arg2 = downloadedNow/1024/1024;
                    mhandler.sendMessage(msg);

                    // The dialog closes, and the observer unregisters itself, only when the
                    // floored percentage reaches exactly 100.
                    if(res == 100){
                        msg = Message.obtain();
                        msg.what = 2;
                        mhandler.sendMessage(msg);
                        ctx.getContentResolver().unregisterContentObserver(this);
                    }
                }
                if (cursor != null) cursor.close();
            }
        };
        ctx.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, ob);


        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // Starts the APK installer once the download has finished
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Completion broadcasts for other downloads are ignored, and the receiver
                // unregisters itself only for its own download. Inside onReceive the ctx parameter
                // hides the static ctx.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if ( mId != id ) return;
                getContext().unregisterReceiver(this);

                String apkPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/projectObj.apk";
                File localApk = new File(Uri.parse(apkPath).getPath());
                if (!localApk.exists()){
                    return;
                }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // On API 24 and above the file is shared as a content URI from the
                    // FileProvider authority "<package>.fileprovider", with a read grant. setFlags
                    // followed by addFlags keeps both the grant and NEW_TASK. Older versions pass
                    // a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri apkUri = FileProvider.getUriForFile(ctx, AppActivity.ctx.getPackageName()+".fileprovider", localApk);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setDataAndType(apkUri , "application/vnd.android.package-archive");
                        // On API 26 and above, a missing install-unknown-apps grant triggers a
                        // runtime request under code 6666, but the installer intent below is
                        // started either way.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean hasInstallPermission = ctx.getPackageManager().canRequestPackageInstalls();

                            if (!hasInstallPermission) {
                                ActivityCompat.requestPermissions((Activity) ctx, new String[] {
                                        Manifest.permission.REQUEST_INSTALL_PACKAGES }, 6666);
                            }

                        }

                    } else {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setDataAndType(Uri.fromFile(localApk), "application/vnd.android.package-archive");

                    }

                    Cocos2dxActivity.getContext().startActivity(i);


            }
        };

        // The receiver is registered on the same context that it later unregisters from.
        getContext().registerReceiver(broadcastReceiver,filter);
    }



    /**
     * Stores the URL and handle in static fields, then goes through the instance method on ctx, so
     * ctx must already be set by onCreate.
     */
    public static void downLoadApk(String param, final int tag){
        downparam = param;
        luafun = tag;
        ctx.startPendingDownload();
    }




    /**
     * True only when an active network exists, reports itself connected, and is in the CONNECTED
     * state. A missing service, no active network or any exception gives false.
     */
    public static boolean IsNetworkReachable() {
        boolean bIsReachable = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if( conn != null ) {
                NetworkInfo info = conn.getActiveNetworkInfo();
                if( info != null ) {
                    bIsReachable = info.isConnected() && (info.getState() == NetworkInfo.State.CONNECTED);
                }
            }
        }
        catch(Exception ignored) {
        }

        return bIsReachable;
    }







    /**
     * Replies with this app's package name.
     */
    public static void getPackageName(String str,int tag){
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, ctx.getPackageName());
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }




    /**
     * Runs only when the client is ready; otherwise, or when the query result is not OK, Lua gets
     * no reply. It consumes every owned in-app item, and each successful consume restarts the
     * pending purchase. With nothing owned, it buys mGoodsID directly, or sends "2" when no
     * product is pending.
     */
    private static void queryPurchases() {
        if (null != billingClient && billingClient.isReady()) {
            PurchasesResponseListener listener = new PurchasesResponseListener(){
                @Override
                public void onQueryPurchasesResponse(
                        @NonNull BillingResult result, @NonNull List<Purchase> list) {
                    int responseCode = result.getResponseCode();
                    if (responseCode == BillingResponseCode.OK) {
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                consume(list.get(i).getPurchaseToken());
                            }
                        } else {
                            if (null != mGoodsID) {
                                GooglePlaypurchaseGoods(mGoodsID);
                            } else {
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "2");
                            }
                        }
                    }
                }
            };
            billingClient.queryPurchasesAsync(
                    BillingClient.SkuType.INAPP,
                    listener
            );

        }
    }




    /**
     * Clears mGoodsID before consuming each returned purchase so that the consume callback does
     * not start the same purchase again; the token then goes to Lua. An OK result with no
     * purchases, any unhandled code, or a user cancel, which sends "1", also clears the pending
     * product. ITEM_ALREADY_OWNED keeps mGoodsID and goes back to queryPurchases, which consumes
     * the owned copy and then retries the purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            if (null != purchases && purchases.size() != 0) {
                for (Purchase purchase : purchases) {
                    mGoodsID = null;
                    String mPurchaseToken = purchase.getPurchaseToken();
                    consume(mPurchaseToken);
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, mPurchaseToken);
                }
            } else {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "2");
                mGoodsID = null;
            }

        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "1");
            mGoodsID = null;
        } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        } else {
            Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "2");
            mGoodsID = null;
        }

    }




    /**
     * Consuming a token lets the same in-app product be bought again. On success, a product still
     * pending in mGoodsID is bought next. When the client is null or not ready, the call does
     * nothing and reports nothing.
     */
    private static void consume(String token) {
        if (null != billingClient && billingClient.isReady()) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult result, @NonNull String token) {
                    int responseCode = result.getResponseCode();
                    if (responseCode == BillingResponseCode.OK) {
                        if (null != mGoodsID) {
                            GooglePlaypurchaseGoods(mGoodsID);
                        }
                    }
                }
            };
            billingClient.consumeAsync(params, listener);
        }
    }




    /**
     * Queries SKU details for GoodsID together with "gas", then launches the billing flow for each
     * returned detail whose SKU equals GoodsID. An empty list or a non-OK result sends "2". If
     * details come back but none match GoodsID, nothing is launched or reported. billingClient
     * must be non-null.
     */
    public static void GooglePlaypurchaseGoods(final String GoodsID){
        List<String> skuList = new ArrayList<>();
        skuList.add(GoodsID);
        skuList.add("gas");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult BillingResult, @Nullable List<SkuDetails> SkuDetailsList) {
                int responseCode = BillingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    if (null == SkuDetailsList || SkuDetailsList.size() == 0) {
                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "2");
                        return;
                    }
                    for (SkuDetails skuDetails : SkuDetailsList) {
                        String sku = skuDetails.getSku();
                        if (GoodsID.equals(sku)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(ctx, billingFlowParams);
                        }
                    }
                } else {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPurchaseFunc, "2");
                }
            }
        };
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }






    /**
     * Stores the handle, and if a client already exists, releases it without calling it, so a
     * repeated init gets no reply. Otherwise it builds a client that reports purchases to ctx,
     * with pending purchases enabled, and connects. Setup OK sends "true". A setup error or a
     * later disconnection sends "false".
     */
    public static void googlePayInit(final String inapp , final int tag){

        mPayInitFunc = tag;
        if (null != billingClient) {
            Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPayInitFunc);
            return;
        }


        billingClient = BillingClient.newBuilder(ctx).setListener(ctx).enablePendingPurchases().build();
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPayInitFunc, "true");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPayInitFunc);
                } else {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPayInitFunc, "false");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPayInitFunc);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mPayInitFunc, "false");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mPayInitFunc);
            }
        };
        billingClient.startConnection(billingClientStateListener);
    }



    /**
     * Queries details for the two fixed SKUs and replies only "true" or "false" according to the
     * response code; the details themselves are discarded. The arguments used are the handle and
     * nothing else. billingClient must already exist when this is called, and if it has become
     * null by the time the callback runs, no reply is sent.
     */
    public static void queryGoodsInfo(String inapp, final int tag){
        mQueryFunc = tag;
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_upgrade");
        skuList.add("gas");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult BillingResult, @Nullable List<SkuDetails> SkuDetailsList) {
                if (null == billingClient) {
                    return;
                }
                if (null == BillingResult) {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mQueryFunc, "false");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
                    return;
                }
                int responseCode = BillingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mQueryFunc, "true");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
                } else {
                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mQueryFunc, "false");
                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
                }
            }
        };
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }






    /**
     * Starts with queryPurchases rather than the billing flow, so a copy of the product that is
     * still owned is consumed before the new purchase is launched.
     */
    public static void purchaseGoods(final String GoodsID, final int tag) {
        mPurchaseFunc = tag;
        mGoodsID = GoodsID;
        queryPurchases();
    }






    /**
     * Reports the total size of the data partition in bytes, block size times block count, not
     * RAM: 4,096-byte blocks times 15,000,000 blocks gives 61,440,000,000.
     */
    public  static void getTotalMemory(String str,int tag){
        StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag, Long.toString(sf.getBlockSizeLong() * sf.getBlockCountLong()));
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }



    /**
     * Reports available system RAM in kilobytes; 2,147,483,648 bytes available gives 2,097,152.
     */
    public  static void getMemoryFree(String str,int tag){
        ActivityManager mgr = (ActivityManager)ctx.getSystemService(ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        mgr.getMemoryInfo(memInfo);
        long resultKB = memInfo.availMem/(1024);
        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(tag,Long.toString(resultKB));
        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(tag);
    }






    /**
     * Creates the callback manager once and registers the login callback. Every outcome clears
     * mIsFBLogin and answers mFBFunc: the access token string, "cancel" or "error". An
     * authorization error while a token exists logs out and retries through facebookLogin with the
     * same handle. After logOut there is no current token, so a second authorization error takes
     * the plain error branch.
     */
    public static void faceBookInit(){
        if( null == mFacebookManager){
            try {
                mFacebookManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(mFacebookManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                mIsFBLogin = false;
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBFunc, loginResult.getAccessToken().getToken());
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBFunc);
                            }

                            @Override
                            public void onCancel() {
                                mIsFBLogin = false;
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBFunc, "cancel");
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBFunc);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                mIsFBLogin = false;
                                if (error instanceof FacebookAuthorizationException) {
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                        System.out.println("twologin");
                                        facebookLogin("facebookLogin" , mFBFunc);
                                    }else{
                                        Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBFunc, "error");
                                        Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBFunc);
                                        System.out.println("FacebookException:"+error.toString());
                                    }
                                } else {
                                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBFunc, "error");
                                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBFunc);
                                }
                            }
                        });
            }catch (Exception err){
                mIsFBLogin = false;
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBFunc, "error");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBFunc);
                System.out.println("Exception:"+err.toString());
            }
        }
    }
    /**
     * The flag is set before login starts so that onActivityResult forwards the login result to
     * the manager. Only the public_profile read permission is requested.
     */
    public static void facebookLogin(String str,int tag){
        mIsFBLogin = true;
        mFBFunc = tag;
        faceBookInit();
        LoginManager.getInstance().logInWithReadPermissions(ctx, Collections.singletonList("public_profile"));
    }








    /**
     * The handles are stored after OtherInit. That call only asks for permissions or starts the
     * picker, and both answers arrive in later callbacks, by which time both handles are set.
     */
    public static void goPhotoAlbum(String str,int photoTag,int lenTag){
        ctx.OtherInit(101);
        mPhotoFunc = photoTag;
        mPhotoLenFunc = lenTag;
    }





    /**
     * Returns the byte count from available() as a decimal string, for example "2048", or "0" when
     * the file cannot be opened or read.
     */
    public static String pathSize(String path) {
        File file=new File(path);
        FileInputStream in = null;
        int len = 0;
        try {
            in = new FileInputStream(file);
            len =in.available();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ""+len;
    }







    /**
     * Creates the share callback manager and a ShareDialog bound to ctx once. Every outcome clears
     * mIsFBShare and answers mFBShareFunc with "success", "cancel", the exception text when it
     * equals "Error publishing message", or "error".
     */
    public static void  faceBookShareInit(){
        if( null == mFacebookManagerShare) {
            try {
                mFacebookManagerShare = CallbackManager.Factory.create();
                mShareDialog = new ShareDialog(ctx);
                mShareDialog.registerCallback(
                        mFacebookManagerShare,
                        new FacebookCallback<com.facebook.share.Sharer.Result>() {
                            @Override
                            public void onSuccess(com.facebook.share.Sharer.Result result) {
                                mIsFBShare = false;
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBShareFunc, "success");
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBShareFunc);
                            }

                            @Override
                            public void onCancel() {
                                mIsFBShare = false;
                                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBShareFunc, "cancel");
                                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBShareFunc);
                            }

                            @Override
                            public void onError(FacebookException e) {
                                mIsFBShare = false;
                                if(e.toString().equals("Error publishing message")){
                                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBShareFunc, e.toString());
                                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBShareFunc);
                                }else{
                                    Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBShareFunc, "error");
                                    Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBShareFunc);
                                }
                            }
                        });
            }catch (Exception err){
                mIsFBShare = false;
                Cocos2dxLuaJavaBridgeHelper.callLuaFunctionWithString(mFBShareFunc, "error");
                Cocos2dxLuaJavaBridgeHelper.releaseLuaFunction(mFBShareFunc);
            }
        }
    }







    /**
     * Shares str as a link URL. When the dialog cannot show link content, nothing opens,
     * mFBShareFunc is not called and mIsFBShare stays true.
     */
    public static void facebookShare(String str,int tag){
        mIsFBShare = true;
        mFBShareFunc = tag;
        faceBookShareInit();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(str))
                    .build();
            mShareDialog.show(content);
        }
    }






    /**
     * Returns the text of the first clip item when the clipboard holds plain text; otherwise it
     * returns the escaped default string. Looper.prepare runs on the first call so that clipboard
     * access works on a thread that may have no Looper.
     */
    public static String GetdatasFromClipboard(){
        if (!isLooper)
        {
            Looper.prepare();
            isLooper = true;
        }

        String returnstr = "\u672a\u590d\u5236\u5185\u5bb9";
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipDescription primaryClipDescription = clipboard.getPrimaryClipDescription();
            if(primaryClipDescription != null){
                if (!primaryClipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                }
                else{
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    if (null != primaryClip) {
                        returnstr = primaryClip.getItemAt(0).getText().toString();
                    }
                }
            }
        }
        return returnstr;
    }



    /**
     * 1 means landscape, 2 portrait and 3 the user's preferred orientation, recorded as
     * ORIENTATION_SQUARE. Any other value, including 0, changes nothing.
     */
    public static void setOrientation(int orientation){
        Log.i("setOrientation", "\u8c03\u7528\u6210\u529f\uff1a"+ "------------>" + orientation);
        if (1 == orientation) {
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (2 == orientation) {
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (3 == orientation) {
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            AppOrientation = Configuration.ORIENTATION_SQUARE;
        }
    }



    /**
     * Returns "fail" for a missing file. Otherwise it inserts the image into MediaStore with the
     * given title and description, then broadcasts a media scan of the original file. It returns
     * "fail" only when insertImage throws FileNotFoundException, and "success" otherwise.
     */
    public static String SaveImageToGallery(String ImgPath,String title,String description){
        File file = new File(ImgPath);
        if(!file.exists()) {
            return "fail";
        }
        String result = "success";
        try {
            android.provider.MediaStore.Images.Media.insertImage(getContext().getContentResolver(), ImgPath, title, description);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , uri);
            getContext().sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            result = "fail";
            e.printStackTrace();
        }
        return result;

    }








    /**
     * Calls VMRuntime.getRuntime().is64Bit() through reflection. A non-Boolean result, a null
     * anywhere, or any Throwable gives false.
     */
    public static boolean isArch64() {
        try {
            Class<?> mClass = Class.forName("dalvik.system.VMRuntime");
            if (null == mClass) {
                return false;
            }
            Method getRuntime = mClass.getDeclaredMethod("getRuntime");
            if (null == getRuntime) {
                return false;
            }
            Object runtime = getRuntime.invoke(null);
            if (null == runtime) {
                return false;
            }
            Method is64Bit = mClass.getDeclaredMethod("is64Bit");
            if (null == is64Bit) {
                return false;
            }
            Object result = is64Bit.invoke(runtime);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Two lowercase hex digits per byte; Formatter treats a negative byte as unsigned, so bytes
     * 0x0A and -1 give "0aff".
     */
    private static String toHexString (byte[] byte_array)
    {
        Formatter fm = new Formatter();
        for (byte b:byte_array)
        {
            fm.format("%02x", b);
        }
        String result = fm.toString();
        fm.close();
        return result;
    }

    /**
     * Locates the cocos2dlua native library, whose System.mapLibraryName form is libcocos2dlua.so,
     * in the app's native library directory, or through the class loader when that directory is
     * unknown. It returns the library's MD5 as 32 lowercase hex characters, or "read error" when
     * the path is not a file or reading fails.
     */
    public static String GetSoMD5(){
        String libPath="";
        MessageDigest md5;

        File libFile;

        try {
            libPath = ctx.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        } catch (Exception e) {
            e.printStackTrace();
            libPath="";
        }

        if (null == libPath || libPath.equals("")) {
            libPath = ((PathClassLoader) ctx.getClassLoader()).findLibrary("cocos2dlua");
        }else{
            libPath = libPath + "/" + System.mapLibraryName("cocos2dlua");
        }
        libFile = new File(libPath);
        if (!libFile.isFile()) {
            return "read error";
        }
        byte buffer[] = new byte[1024];
        int len;
        FileInputStream in=null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(libFile);
            // Feeds the digest 1 KiB at a time, passing only the len bytes read in the last chunk.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
            in.close();
            return toHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "read error";
        }finally {
            if (null != in){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }











    /**
     * "1" logs a completed registration with the method "Facebook"; any other value logs a
     * purchase of 1.0 USD with no parameters. Both need logger from onCreate.
     */
    public  static void PushFacebookEvent(String eventname){
        System.out.println("--------PushFacebookEvent---------");
        if ( eventname.equals("1") ){
            System.out.println("--------PushFacebookEvent EVENT_NAME_COMPLETED_REGISTRATION---------");
            Bundle mFbBundle = new Bundle();
            mFbBundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "Facebook");
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, mFbBundle);
        }else{
            Bundle mFbBundle = new Bundle();
            System.out.println("--------PushFacebookEvent BigDecimal---------");
            logger.logPurchase(new BigDecimal("1.0"), Currency.getInstance("USD"), mFbBundle);
        }
    }


    /**
     * Only prints the event name; no analytics call is made.
     */
    public  static void PushGoogleAnalyticsEvent(String eventname){
        System.out.println("PushGoogleAnalyticsEvent :" + eventname);
        System.out.println("FireBase not support for AppActivity.java");
    }

    /**
     * Converts each key according to the value's runtime class: String, Integer, Long, Boolean,
     * Float and Double map to typed Bundle entries, and nested objects recurse. Any other type
     * stores its class's simple name instead, so {"n":3,"a":[1]} gives n as int 3 and a as the
     * string "JSONArray". On JSONException the keys converted so far are returned.
     */
    Bundle convertJsonToBundle(JSONObject _json) {
        Bundle bundle = new Bundle();
        try {
            Iterator<?> iterator = _json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object obj = _json.get(key);
                switch(obj.getClass().getSimpleName()){
                    case "String":
                        bundle.putString(key, (String) obj);
                        break;
                    case "Integer":
                        bundle.putInt(key, (int) obj);
                        break;
                    case "Long":
                        bundle.putLong(key, (long) obj);
                        break;
                    case "Boolean":
                        bundle.putBoolean(key, (boolean) obj);
                        break;
                    case "JSONObject":
                        bundle.putBundle(key, convertJsonToBundle((JSONObject) obj));
                        break;
                    case "Float":
                        bundle.putFloat(key, (Float) obj );
                        break;
                    case "Double":
                        bundle.putDouble(key, (Double) obj );
                        break;
                    default:
                        bundle.putString(key, obj.getClass().getSimpleName() );
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }


    /**
     * Prints the event and always returns false; nothing is logged to an analytics service.
     */
    public static boolean firebase_eventJSON(String eventname, String params){
        System.out.println("PushFireBaseEvent :" + eventname + ","+ params);
        System.out.println("PushFireBaseEvent : not supported in AppActivity.java !");
        return false;
    }








    /**
     * Runtime API level, for example 33 on Android 13.
     */
    public static int GetSDKVersion() {
        return Build.VERSION.SDK_INT;
    }



    /**
     * True only when the permission named by perName is currently granted to this app.
     */
    public static boolean HasPermission(String perName){
        return ContextCompat.checkSelfPermission(getContext(), perName) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Always returns true. The handle can be stored after the request because the result arrives
     * later on the main thread. A second request before the first answer replaces the handle, and
     * the first caller is never answered.
     */
    public static boolean RequestPermission(String perName,int cbkid_func){
        String[] perlist = new String[1];
        perlist[0] = perName;
        ActivityCompat.requestPermissions(ctx, perlist , MY_REQUEST_PERMISSION_CODE);
        m_permisson_cbk = cbkid_func;
        return true;

    }






    /**
     * The identifier is kept in preferences named "<package>_duid" under the key "duid". The first
     * call generates and stores it with apply; later calls return the same string until app data
     * is cleared.
     */
    public static String getDUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_duid", Context.MODE_PRIVATE);

        String duid = preferences.getString("duid", null);
        if (duid == null) {
            duid = generateDUID(context);
            preferences.edit().putString("duid", duid).apply();
        }

        return duid;
    }


    /**
     * Tries sources in order, returning the first available. Below API 26: the Android ID as is,
     * then the IMEI. On API 26 and above: the IMEI, the wlan0 MAC, then the Android ID excluding
     * null_id. A hardware value is turned into a name-based UUID, so the same device gives the
     * same result. Only the final random UUID differs on each generation, which is why getDUID
     * caches it.
     */
    private static String generateDUID(Context context) {

        String id = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            id = getAndroidId(context);
            if (id != null) {
                return fromString(id);
            }
        }

        String imei = getImei(context);
        if (imei != null) {
            return fromString(imei);
        }

        String wifiMac = getWifiMacAddress();
        if (wifiMac != null) {
            return fromString(wifiMac);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = getAndroidIdEx(context);
            if (id != null) {
                return fromString(id);
            }
        }

        return UUID.randomUUID().toString();
    }




    // Ignores the well-known shared emulator ANDROID_ID value
    private static String getAndroidIdEx(Context context) {
        // A null ID or the null_id value returns null, which lets generateDUID fall through to a
        // random UUID.
        String id = getAndroidId(context);
        String null_id = "9774d56d682e549c";

        if (id == null || null_id.equals(id)) {
            return null;
        } else {
            return id;
        }
    }


    /**
     * nameUUIDFromBytes makes an MD5-based version-3 UUID, so equal inputs always give the same
     * 36-character string.
     */
    private static String fromString(String id) {
        UUID uuid = UUID.nameUUIDFromBytes(id.getBytes());
        return uuid.toString();
    }



    /**
     * Returns null without READ_PHONE_STATE. With it, API 26 and above use getImei and older
     * versions getDeviceId; any exception thrown along the way also gives null.
     */
    private static String getImei(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return tm.getImei();
                } else {
                    return tm.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Any exception while reading the secure setting gives null instead.
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Formats the wlan0 hardware address as colon-separated, two-digit uppercase hex pairs, for
     * example bytes 0x0A and 0x1B give "0A:1B". It returns null when the interface or its address
     * is missing, or on any exception.
     */
    private static String getWifiMacAddress() {
        try {
            NetworkInterface iF = NetworkInterface.getByName("wlan0");
            if (iF == null) {
                return null;
            }

            byte[] macBytes = iF.getHardwareAddress();
            if (macBytes == null || macBytes.length == 0) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(macBytes[i] & 0xFF);
                // Adding the int 0 to a String concatenates, so a single digit such as "a" becomes
                // "0a" before upper-casing.
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
        }
        return null;
    }











    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checks each new intent delivered to the running activity for ShareTrace wake-up data, as
        // onCreate does for the launch intent.
        SharetraceBridge.getWakeupTrace(intent);
    }








    public static void getInstallTrace(final int seconds,final int funcId){

        // The ShareTrace call is posted to the main thread, and the bridge call returns before it
        // runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SharetraceBridge.getInstallTrace(seconds,funcId);
            }
        });
    }


    public static void registerWakeUpTrace(final int funcId){

        // Registration happens on the main thread, after this method has already returned to the
        // caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SharetraceBridge.registerWakeupTrace(funcId);
            }
        });
    }



    public static void onEngineRestart(){

        SharetraceBridge.wakeupfuncId = -1;
    }




    // Keeps the bridge entry points referenced so they are not stripped
    public static void keepBridgeEntryPoints()
    {


        // Each call goes to Interface's static methods with empty strings and zeros, not to the
        // methods of the same names in this class.
        Interface.getPackageName("",0);
        Interface.setOrientation(0);
        Interface.googlePayInit("",0);
        Interface.queryGoodsInfo("",0);
        Interface.purchaseGoods("",0);
        Interface.facebookLogin("",0);
        Interface.PushFacebookEvent("");
        Interface.PushGoogleAnalyticsEvent("");
        Interface.GetdatasFromClipboard();
        Interface.copyString("",0);
        Interface.getSystemModel("",0);
        Interface.getDeviceIDInd("",0);
        Interface.getTotalMemory("",0);
        Interface.startAnotherApp("",0);
        Interface.goPhotoAlbum("",0,0);
        Interface.SaveImageToGallery("","","");
        Interface.isArch64();
        Interface.GetSoMD5();
        Interface.RestartApp();

        Interface.GetSDKVersion();
        Interface.HasPermission("");
        Interface.RequestPermission("",0);


        Interface.PushAppsFlyerEvent("");
        Interface.PushAppsFlyerCustomEvent("","");
        Interface.getInstallReferrer(0);
        Interface.GetExternalPath();
        Interface.getInstallTrace(0,0);



        Interface.registerWakeUpTrace(0);


    }


}
