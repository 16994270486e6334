/*
 * Hosts the app's main screen: a four-page ViewPager with a tab strip and a sliding indicator, a
 * top bar with a drop-down popup menu, and a SlidingMenu drawer. onCreate runs startup in a fixed
 * order. It requests runtime permissions, then checks FuncUtil.transSflJni, which can end the
 * process. A per-version first-run check may launch the guide, an activation dialog may be shown,
 * and two config counters are read into static fields. The drawer, top views, indicator and pager
 * are built last. Static fields hold state shared by instances in the same process, such as the
 * back-press exit flag and the missing-permission list, and the four select methods keep tab
 * highlighting in step with the pager while switching the drawer's touch mode.
 */
package com.renbemex.signalguard;

import android.view.Window;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.selsalor.utils.config.ConfigUtil;
import com.selsalor.utils.guideactivity.MyGuideActivity;
import com.selsalor.utils.listview.CornerListAdapter;
import com.selsalor.utils.listview.CornerListView;
import com.selsalor.utils.renbemex.FuncUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    // --- Static / logic fields ---
    private static boolean startupDone = false;
    public static boolean isRunning = true;
    /**
     * Filled from the nd_othertask and at_othertask config values in onCreate; they stay at 0 when
     * a value is missing or empty.
     */
    public static int ndOtherTask = 0;
    public static int atOtherTask = 0;
    static String lastInstallState = null;
    static boolean pendingUpdate = false;
    static boolean isReady = false;
    /**
     * onDestroy resets this, so a newly created instance does not start already armed to exit.
     */
    static Boolean backPressed = false;
    /**
     * When true, onKeyDown skips scheduling exitTask after the first back press.
     */
    static Boolean exitTimerCancelled = false;
    /**
     * requestMissingPermissions checks each of these in turn, and only the ones not held go into
     * the request.
     */
    static String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_LOGS,
            Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.CHANGE_NETWORK_STATE
    };
    /**
     * Cleared at the start of each requestMissingPermissions call, so it holds only the result of
     * the latest check.
     */
    static List missingPermissions = new ArrayList();

    ViewPager viewPager;
    List fragments;
    private Fragment statusFragment;
    private Fragment eventFragment;
    private Fragment signalFragment;
    private Fragment cloudFragment;
    SlidingMenu slidingMenu;
    PopupWindow popupWindow;
    private CornerListView popupListView;
    private View popupView;
    private List popupItems;
    DataHelper dataHelper;
    private LinearLayout topBar;
    private LinearLayout toolbarLayout;
    private LinearLayout tabStatusLayout;
    private LinearLayout tabEventLayout;
    private LinearLayout tabSignalLayout;
    private LinearLayout tabCloudLayout;
    LinearLayout leftButton;
    LinearLayout menuButton;
    private ImageView leftIcon;
    private ImageView middleIcon;
    ImageView connectIcon;
    // tab text views
    private TextView tabStatusText;
    private TextView tabEventText;
    private TextView tabSignalText;
    private TextView tabCloudText;
    private TextView betaLabel;
    ImageView tabIndicator;

    /**
     * indicatorOffset is the left margin that centres the original indicator bitmap in a quarter
     * of the screen; indicatorWidth holds one quarter of the screen width once setupIndicator
     * finishes.
     */
    int indicatorOffset;
    int indicatorMargin;
    int indicatorWidth;
    private int indicatorHeight;

    // config
    ConfigUtil config;

    private boolean checkedConnection;
    Timer timer;
    TimerTask exitTask;
    Handler mainHandler;
    Runnable delayedTask;
    Handler uiHandler;

    // ============================================================
    // Constructor
    // ============================================================
    public MainActivity() {
        this.indicatorOffset = 0;
        this.indicatorMargin = 0;
        this.indicatorWidth = 0;
        this.indicatorHeight = 0;
        this.config = new ConfigUtil();
        this.checkedConnection = false;
        // One Timer per instance; onDestroy cancels it, which also drops a pending exitTask.
        this.timer = new Timer();
        this.exitTask = new ExitTimerTask(this);
        // The Handlers are created during construction, so they bind to the looper of the thread
        // that builds the activity, and every listener gets this instance to call back into.
        this.mainHandler = new Handler();
        this.delayedTask = new DelayedStartRunnable(this);
        this.uiHandler = new MainHandler(this);
        this.tabClickListener = new TabClickListener(this);
    }

    private View.OnClickListener tabClickListener;

    // ============================================================
    // 权限管理
    // ============================================================
    public static void requestMissingPermissions(Context context) {
        // Each call starts from an empty list; for example, if only READ_LOGS and
        // WRITE_SECURE_SETTINGS are not held, the request array has exactly those two entries.
        MainActivity.missingPermissions.clear();
        for (int i = 0; i < permissions.length; ++i) {
            if (!MainActivity.hasPermission(context, MainActivity.permissions[i])) {
                MainActivity.missingPermissions.add(MainActivity.permissions[i]);
            }
        }
        if (MainActivity.missingPermissions.isEmpty()) {
            Toast.makeText(context, "已经授权", Toast.LENGTH_LONG).show();
        } else {
            // context must be an Activity or the cast throws ClassCastException;
            // requestPermissions exists only from API 23, so callers check the version first, as
            // onCreate does. Request code 1 is the one onRequestPermissionsResult handles.
            String[] permissionStringArray = (String[]) MainActivity.missingPermissions
                    .toArray(new String[MainActivity.missingPermissions.size()]);
            ((Activity) context).requestPermissions(permissionStringArray, 1);
        }
    }

    // 申请权限回掉
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Only the first result is read, so the toast appears when the first requested
                // permission was granted, whatever happened to the rest; an empty result array
                // shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "已申请PERMISSION_GRANTED权限", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    // ============================================================
    // 下拉框显示
    // ============================================================

    void showPopupMenu(View view) {
        // 加载popupWindow的布局文件
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup and its four-entry list are built only on the first call and reused
        // afterwards, so item changes here take effect only for a fresh activity.
        if (this.popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.popupView = layoutInflater.inflate(R.layout.topmenu, null);
            this.popupListView = this.popupView.findViewById(R.id.list_body);
            this.popupItems = new ArrayList<>();
            this.popupItems.add(getString(R.string.config));
            this.popupItems.add(getString(R.string.rate));
            this.popupItems.add(getString(R.string.about));
            this.popupItems.add(getString(R.string.exit));
            CornerListAdapter menuAdapter = new CornerListAdapter(MainActivity.this,
                    this.popupItems);
            this.popupListView.setAdapter(menuAdapter);
            // Width is half the screen, e.g. 540 px on a 1080 px display; height is taken from the
            // list view's layout params as the layout declares them.
            int width = manager.getDefaultDisplay().getWidth() / 2;
            this.popupWindow = new PopupWindow(this.popupView, width, this.popupListView.getLayoutParams().height);
        }
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Offset from the anchor's left edge: with a 1080 px screen and a 540 px popup it is 540 -
        // 270 = 270, which centres the popup on screen when the anchor starts at the left edge.
        int xOffset = manager.getDefaultDisplay().getWidth() / 2 - this.popupWindow.getWidth() / 2;
        Log.i("coder", "xPos:" + xOffset);
        this.popupWindow.showAsDropDown(view, xOffset, 0);// 设置在button 的位置

        // The item listener is attached again on every show; it replaces the previous one rather
        // than adding a second.
        this.popupListView.setOnItemClickListener(new PopupItemClickListener(this));
    }

    // ============================================================
    // 安装状态管理
    // ============================================================
    private void saveInstallState(String versionName, String status) {
        // Stores the status under the version name key in the FIRSTINSTALLFILE preferences, so
        // each version name has its own first-run record.
        ConfigUtil.writePreference(MainActivity.this, "FIRSTINSTALLFILE", versionName, status);
    }

    // ============================================================
    // 权限检查
    // ============================================================
    public static boolean hasPermission(Context context, String permission) {
        // Defaults to granted: below Android 6.0 permissions are granted at install, so no runtime
        // check is made.
        boolean hasPermission = true;
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final ApplicationInfo applicationInfo = info.applicationInfo;
            targetSdkVersion = applicationInfo.targetSdkVersion; // 获得应用的targetSDKVersion
        } catch (final PackageManager.NameNotFoundException e) {
            // If the package lookup fails, targetSdkVersion stays 0 and the PermissionChecker
            // branch is used on 6.0 and later.
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android6.0及以上
            // Apps targeting 23 or higher use the plain runtime check; older targets go through
            // PermissionChecker, which also reflects permissions the user revoked in settings.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {// 6.0 TargetSDKVersion判断为23及以上
                hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return hasPermission;
    }

    private String readInstallState(String versionName) {
        // onCreate treats a null result as the first run of this version name.
        return ConfigUtil
                .readPreference(MainActivity.this, "FIRSTINSTALLFILE", versionName);
    }

    // ============================================================
    // 服务器连接状态刷新
    // ============================================================
    void refreshServerStatus(Context context) {
        JSONObject infoJobj;
        // With no connection only the icon is switched and no request is sent.
        if (!ConfigUtil.isConnected(context)) {
            this.connectIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.sync_status));
            return;
        }
        ConfigUtil.log(context, "after  isConnect");
        this.connectIcon.setImageDrawable(getResources().getDrawable(
                R.drawable.sync));
        // Builds a payload shaped like {"Phone_Info":{"VENDER":...,"MODEL":...,"ROM":...}} from
        // the Build fields.
        infoJobj = new JSONObject();
        JSONObject infoObj = new JSONObject();
        try {
            infoObj.put("VENDER", Build.MANUFACTURER);
            infoObj.put("MODEL", Build.MODEL);
            infoObj.put("ROM", Build.DISPLAY);
            infoJobj.put("Phone_Info", infoObj);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure stops here, after the connected icon has already been set, without
            // starting ServerInfoTask.
            return;
        }
        ConfigUtil.log(context, "getserverinfo:" + infoJobj.toString());
        // The JSON goes as a string to a new ServerInfoTask created on each call.
        new ServerInfoTask(this).execute(infoJobj.toString());
    }

    // ============================================================
    // 初始化方法
    // ============================================================

    private void setupIndicator() {
        // topBar must already be bound by bindTopViews, because the layout's indicator view is
        // removed from it and replaced.
        this.tabIndicator = findViewById(R.id.img_cursor);
        this.indicatorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_indicator).getWidth();
        this.indicatorHeight = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_indicator).getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Worked example: a 1080 px screen and a 60 px indicator give a quarter width of 270 and
        // an offset of (270 - 60) / 2 = 105.
        this.indicatorOffset = (screenW / 4 - this.indicatorWidth) / 2;
        float originalW = this.indicatorWidth;
        // screenW / 4 is integer division done before the float conversion, so a 1082 px screen
        // still gives 270.
        float targetW = screenW / 4;
        float scaleX = targetW / originalW;
        // Always 1, so the bitmap keeps its height and is stretched only horizontally, e.g. by 270
        // / 60 = 4.5.
        float scaleY = (float) this.indicatorHeight / (float) this.indicatorHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator2);
        // The crop rectangle uses tab_indicator's size but reads from tab_indicator2, so
        // tab_indicator2 must be at least that large or createBitmap throws
        // IllegalArgumentException.
        Bitmap scaled = Bitmap.createBitmap(original, 0, 0, this.indicatorWidth, this.indicatorHeight, matrix, true);
        this.topBar.removeView(this.tabIndicator);
        this.tabIndicator = new ImageView(this);
        this.tabIndicator.setImageBitmap(scaled);
        // The new ImageView is appended after topBar's other children with wrap_content, not put
        // back where the layout placed the original.
        this.topBar.addView(this.tabIndicator, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // From here on indicatorWidth means the quarter-screen tab width (270 in the example), not
        // the bitmap width it held above.
        this.indicatorWidth = screenW / 4;
    }

    private void bindTopViews() {
        this.topBar = findViewById(R.id.top_bar);
        this.leftButton = findViewById(R.id.top_bar_left);
        this.menuButton = findViewById(R.id.top_bar_right);
        this.toolbarLayout = findViewById(R.id.top_bar_pressed);
        this.leftIcon = findViewById(R.id.top_bar_left_icon);
        this.middleIcon = findViewById(R.id.top_bar_middle_icon);
        this.connectIcon = findViewById(R.id.top_bar_connect_icon);
        this.leftIcon.setOnTouchListener(new LeftIconTouchListener(this));
        this.middleIcon.setOnTouchListener(new MiddleIconTouchListener(this));
        this.connectIcon.setOnTouchListener(new ConnectIconTouchListener(this));
        this.leftButton.setOnClickListener(new LeftButtonClickListener(this));
        this.menuButton.setOnClickListener(new MenuButtonClickListener(this));
        this.tabStatusText = findViewById(R.id.text_function);
        this.tabEventText = findViewById(R.id.text_object);
        this.tabSignalText = findViewById(R.id.text_event);
        this.tabCloudText = findViewById(R.id.text_service);
        this.betaLabel = findViewById(R.id.text_beta_level);
        // The version name is lower-cased before the test, so "2.0-Beta1" shows as "2.0-beta1"; a
        // name without "beta" clears the label.
        String buildInfo = ConfigUtil.getVersionName(this).toLowerCase();
        if (buildInfo.indexOf("beta") != -1) {
            this.betaLabel.setText(buildInfo);
        } else {
            this.betaLabel.setText("");
        }
        // Each tab text gets its own TabTextClickListener instance, while the four tab layouts
        // below share tabClickListener.
        this.tabStatusText.setOnClickListener(new TabTextClickListener(this));
        this.tabEventText.setOnClickListener(new TabTextClickListener(this));
        this.tabSignalText.setOnClickListener(new TabTextClickListener(this));
        this.tabCloudText.setOnClickListener(new TabTextClickListener(this));
        this.tabStatusLayout = findViewById(R.id.layout_nav_function);
        this.tabEventLayout = findViewById(R.id.layout_nav_object);
        this.tabSignalLayout = findViewById(R.id.layout_nav_event);
        this.tabCloudLayout = findViewById(R.id.layout_nav_service);
        this.tabStatusLayout.setOnClickListener(this.tabClickListener);
        this.tabEventLayout.setOnClickListener(this.tabClickListener);
        this.tabSignalLayout.setOnClickListener(this.tabClickListener);
        this.tabCloudLayout.setOnClickListener(this.tabClickListener);
    }

    private void setupViewPager() {
        this.viewPager = findViewById(R.id.vPager);
        // Fragments are added in the order status, event, signal, cloud, which makes them page
        // indices 0 to 3.
        this.fragments = new ArrayList<>();
        this.statusFragment = new Status_activity();
        this.eventFragment = new Event_activity();
        this.signalFragment = new SignalFragment();
        this.cloudFragment = new Cloud_activity();
        this.fragments.add(this.statusFragment);
        this.fragments.add(this.eventFragment);
        this.fragments.add(this.signalFragment);
        this.fragments.add(this.cloudFragment);
        this.viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        this.viewPager.setCurrentItem(0);
        // setCurrentItem(0) runs before the page listener is attached, so the first tab's
        // highlight is set here directly; selectStatusTab uses the tab views and slidingMenu, so
        // bindTopViews and setupSlidingMenu must already have run.
        selectStatusTab();
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void setupSlidingMenu() {
        this.slidingMenu = new SlidingMenu(this);
        // Touch mode 1 is SlidingMenu's full-screen mode, where a swipe anywhere opens the drawer;
        // the select methods switch between this and mode 2, which turns swiping off.
        this.slidingMenu.setTouchModeAbove(1);
        this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        this.slidingMenu.setShadowDrawable(R.drawable.shadow);
        int slideOffset = this.config.dipToPx(this, 170.0F);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The behind offset is how much content stays visible with the drawer open, so the drawer
        // shows the 170 dp value: if dipToPx returns 510 on a 1080 px screen, 570 px of content
        // remain.
        this.slidingMenu.setBehindOffset(screenW - slideOffset);
        this.slidingMenu.setFadeDegree(0.35F);
        // Mode 1 attaches the drawer to the content area rather than the whole window.
        this.slidingMenu.attachToActivity(this, 1);
        this.slidingMenu.setMenu(R.layout.menu_frame);
        // The menu layout must be set before this transaction, since MenuFragment goes into the
        // menu_frame container that layout provides.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
    }

    private void initDefaults() {
    }

    // ============================================================
    // 退出对话框
    // ============================================================
    final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exittip);
        builder.setTitle(R.string.version);
        builder.setPositiveButton(R.string.exit, new ExitConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new ExitCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // ============================================================
    // Tab 选择
    // ============================================================
    public void selectStatusTab() {
        this.tabStatusLayout.setBackgroundResource(R.drawable.tab_background_pressed);
        this.tabEventLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabSignalLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabCloudLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusText.setTextColor(getResources().getColor(R.color.text_color_selected));
        this.tabEventText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabSignalText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabCloudText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        // Only the first tab keeps full-screen swiping of the drawer; the other three set mode 2,
        // so horizontal swipes on those pages reach the ViewPager instead.
        this.slidingMenu.setTouchModeAbove(1);
    }

    public void selectEventTab() {
        this.tabEventLayout.setBackgroundResource(R.drawable.tab_background_pressed);
        this.tabStatusLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabSignalLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabCloudLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabEventText.setTextColor(getResources().getColor(R.color.text_color_selected));
        this.tabSignalText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabCloudText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.slidingMenu.setTouchModeAbove(2);
    }

    public void selectSignalTab() {
        this.tabSignalLayout.setBackgroundResource(R.drawable.tab_background_pressed);
        this.tabEventLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabCloudLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabEventText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabSignalText.setTextColor(getResources().getColor(R.color.text_color_selected));
        this.tabCloudText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.slidingMenu.setTouchModeAbove(2);
    }

    public void selectCloudTab() {
        this.tabCloudLayout.setBackgroundResource(R.drawable.tab_background_pressed);
        this.tabEventLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabSignalLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusLayout.setBackgroundResource(R.drawable.tab_background);
        this.tabStatusText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabEventText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabSignalText.setTextColor(getResources().getColor(R.color.text_color_unselected));
        this.tabCloudText.setTextColor(getResources().getColor(R.color.text_color_selected));
        this.slidingMenu.setTouchModeAbove(2);
    }

    // ============================================================
    // 激活对话框
    // ============================================================
    public void showActivationDialog() {
        // onCreate shows this when getFCState is true and the IknowNoActive config value is not 1;
        // each button's action lives in its own listener class.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.noactvation);
        builder.setTitle(R.string.version);
        builder.setNegativeButton(R.string.iknownoactive, new ActivationNegativeListener(this));
        builder.setNeutralButton(R.string.activationnow, new ActivationNeutralListener(this));
        builder.setPositiveButton(R.string.activationsoon, new ActivationPositiveListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // ============================================================
    // Activity 生命周期
    // ============================================================
    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any scheduled exitTask; backPressed is reset because the
        // static flag would otherwise leave a recreated activity armed to exit.
        super.onDestroy();
        this.timer.cancel();
        MainActivity.backPressed = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press only arms the exit and shows a toast; a
        // second press while backPressed is still true ends the process. backPressed is static, so
        // it survives across activity instances in the same process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open drawer takes the back key first: it is closed and the key consumed without
            // touching the exit state.
            if (this.slidingMenu.isMenuShowing()) {
                this.slidingMenu.showContent();
                return true;
            } else if (!MainActivity.backPressed) {
                MainActivity.backPressed = true;
                Toast.makeText(MainActivity.this, R.string.rexittip, Toast.LENGTH_SHORT).show();
                if (!MainActivity.exitTimerCancelled) {
                    // exitTask runs 2000 ms after the first press on the Timer's own background
                    // thread, not on the UI thread.
                    this.timer.schedule(this.exitTask, 2000L);
                }
            } else {
                // The queued delayedTask is removed before finishing so it cannot run during
                // shutdown; System.exit then ends the whole process, not only this activity.
                this.mainHandler.removeCallbacks(this.delayedTask);
                finish();
                System.exit(0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // callOnClick, available from API 15, calls the listener directly without the
                // click sound and accessibility event that performClick sends.
                this.menuButton.callOnClick();
            } else {
                this.menuButton.performClick();
            }
        }
        // Every path except the open-drawer case returns false, leaving the key unconsumed.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call below so the statistics library sees matching
        // pause and resume events for this activity.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // ============================================================
    // onCreate - 主入口
    // ============================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before setContentView, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on 6.0 and later, where requestPermissions exists.
            MainActivity.requestMissingPermissions(this);
        }

        ConfigUtil.log(MainActivity.this, "enter mainactivity ");
        setContentView(R.layout.activity_main);
        // A result of ERRORDATA ends the process right after setContentView; finish alone would
        // let the rest of onCreate run, so System.exit is what stops it.
        if ("ERRORDATA".equals(FuncUtil.transSflJni(this))) {
            Toast.makeText(MainActivity.this, "Software has been cracked, can not be used." , Toast.LENGTH_SHORT).show();
            finish();
            System.exit(0);
        }


        String versionName = ConfigUtil.getVersionName(MainActivity.this);
        String installState = readInstallState(versionName);
        // A null state means no record for this version name; it is saved as RUNNING before the
        // guide starts, so the guide opens once per version while onCreate goes on building this
        // screen.
        if (installState == null) {
            saveInstallState(versionName, "RUNNING");
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(this, MyGuideActivity.class);
            startActivity(i);
        }
        MainActivity.isRunning = true;
        ConfigUtil.log(MainActivity.this, "before GetFCState 0 ");
        boolean _hasFCState = this.config.getFCState(this);
        ConfigUtil.log(MainActivity.this, String.valueOf(_hasFCState));
        String deviceDesc = Build.MODEL + " " + Build.DISPLAY + " " + Build.VERSION.RELEASE + " " + Build.BRAND;
        ConfigUtil.log(MainActivity.this, deviceDesc);
        if (_hasFCState) {
            String iKnowNoActive = ConfigUtil.getConfigValue(this, "IknowNoActive");
            // Integer.parseInt throws NumberFormatException for a non-numeric value; the empty
            // block means a stored 1 suppresses the dialog.
            if (iKnowNoActive != null && !"".equals(iKnowNoActive) && Integer.parseInt(iKnowNoActive) == 1) {
            } else {
                showActivationDialog();
            }
        }
        String configValue = ConfigUtil.getConfigValue(this, "nd_othertask");
        if (configValue != null && !"".equals(configValue)) {
            // A non-numeric config value makes Integer.parseInt throw here as well.
            MainActivity.ndOtherTask = Integer.parseInt(configValue);
        }
        configValue = ConfigUtil.getConfigValue(this, "at_othertask");
        if (configValue != null && !"".equals(configValue)) {
            MainActivity.atOtherTask = Integer.parseInt(configValue);
        }
        // The order matters: bindTopViews supplies topBar for setupIndicator, and setupViewPager's
        // call to selectStatusTab needs both the tab views and slidingMenu.
        setupSlidingMenu();
        bindTopViews();
        setupIndicator();
        setupViewPager();
        ConfigUtil.adjustLayout(this, this.toolbarLayout);
        initDefaults();
        // post queues delayedTask to run on the main thread after onCreate returns; the second
        // back press removes it if it is still queued.
        this.mainHandler.post(this.delayedTask);
        isReady = false;
    }
}
