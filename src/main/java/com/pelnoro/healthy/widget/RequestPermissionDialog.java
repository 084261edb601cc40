/*
 * Shows a paged dialog of setup steps and sends the user to the system settings screen that
 * matches the page on view. initViews builds two or three pages and one indicator dot per page;
 * the first, brand-specific page is added only for eight listed brands. onPageSelected updates the
 * dots, hides the settings button only on the dialog_lock_app page, and stores in pos a page code
 * that does not depend on the page count. goSettingBtn acts on that code. The cancel button sets
 * permission_sp to false and asks the view model to hide the dialog.
 */
package com.pelnoro.healthy.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.NewGiftViewModel;
import com.pelnoro.healthy.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.dialog_request_permission)
public class RequestPermissionDialog extends BaseDialog implements ViewPager.OnPageChangeListener {
    /**
     * Opened in initViews on the healthy_sp file; dismissDialog writes the permission_sp flag
     * through it.
     */
    SharedPreferences sharedPref;
    private PermissionViewPageAdapter adapter;
    /**
     * Pages in display order; their count, 2 or 3, shows whether the brand page is present and
     * drives the page-to-code mapping.
     */
    private List<View>views;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.point)
    LinearLayout point;
    @ViewInject(R.id.go_setting_btn)
    TextView goSettingBtn;
    @ViewInject(R.id.cancel_btn)
    ImageView cancelBtn;
    HealthyViewModel healthyViewModel;
    NewGiftViewModel newGiftViewModel;
    /**
     * Page code for goSettingBtn: 0 is the brand page, 1 the dialog_lock_app page and 2 the
     * battery page; it stays 0 until onPageSelected runs.
     */
    int pos;

    /**
     * Dot views sit at indexes 1 to n, one per page; index 0 stays null, so page p belongs to
     * points[p + 1].
     */
    private ImageView[] points=null;//相当于一个标记

    @Override
    protected void initViewObservers() {

    }

    @Override
    protected void initViews() {
        sharedPref = HealthyApplication.get().getSharedPreferences("healthy_sp", Context.MODE_PRIVATE);
        views = new ArrayList<>();

        // Lowercased so it matches the lowercase literals below whatever case the brand is
        // reported in; only these eight brands get the extra first page, and only then is the
        // button shown at the start.
        String brand = SystemUtil.getDeviceBrand().toLowerCase();
        if (brand.equals("xiaomi") || brand.equals("huawei") || brand.equals("honor") || brand.equals("samsung")
                || brand.equals("meizu") || brand.equals("oppo") || brand.equals("vivo") || brand.equals("letv")) {
            views.add(LayoutInflater.from(getContext()).inflate(R.layout.dialog_background_run, null));
            goSettingBtn.setVisibility(View.VISIBLE);
        }

        // These two pages are always added, which gives 3 pages with the brand page and 2 without
        // it.
        views.add(LayoutInflater.from(getContext()).inflate(R.layout.dialog_lock_app, null));
        views.add(LayoutInflater.from(getContext()).inflate(R.layout.dialog_close_save_battery, null));


        // One slot longer than the page count, e.g. 3 pages give length 4 with dots in points[1]
        // to points[3]; all dots share one LayoutParams built from 15 and 6 through
        // SizeUtil.dipToPx.
        points = new ImageView[views.size()+1];
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(SizeUtil.dipToPx(getContext(),15),SizeUtil.dipToPx(getContext(),6));
        for(int i =1;i<views.size()+1;i++){
            points[i]=new ImageView(getContext());
            points[i].setLayoutParams(pointParams);
            if(i==1){//默认选中第一个
                points[i].setImageDrawable(getContext().getDrawable(R.mipmap.dialog_selected));
            }else{
                points[i].setImageDrawable(getContext().getDrawable(R.mipmap.dialog_normal));
            }
            point.addView(points[i]);
        }


        adapter = new PermissionViewPageAdapter(getContext(), views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }


    @OnClick(R.id.cancel_btn)
    void dismissDialog() {
        // getBoolean defaults to true, so a missing key is handled like true and gets written as
        // false, while an existing false is left alone; commit writes synchronously.
        if (sharedPref.getBoolean("permission_sp", true)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("permission_sp", false);
            editor.commit();
        }
        healthyViewModel.hidePermissionDialog();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Starts at 1 to skip the empty slot; page pos lights points[pos + 1], e.g. page 0 lights
        // points[1], and every other dot is reset.
        for (int i = 1; i < points.length; i++) {
            if (pos + 1 == i) {
                points[i].setImageDrawable(HealthyApplication.get().getDrawable(R.mipmap.dialog_selected));
            } else {
                points[i].setImageDrawable(HealthyApplication.get().getDrawable(R.mipmap.dialog_normal));
            }
        }
        // The button is hidden only on the dialog_lock_app page, which is page 0 of 2 or page 1 of
        // 3; every other page shows it.
        if (views.size() == 2) {
            if (pos == 0) {
                goSettingBtn.setVisibility(View.GONE);
            } else if (pos == 1) {
                goSettingBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (pos == 0) {
                goSettingBtn.setVisibility(View.VISIBLE);
            } else if (pos == 1) {
                goSettingBtn.setVisibility(View.GONE);
            } else if (pos == 2) {
                goSettingBtn.setVisibility(View.VISIBLE);
            }
        }
        // Without the brand page the pages shift by one, so page 0 maps to code 1 and page 1 to
        // code 2; with 3 pages the code equals the page index.
        if (views.size() == 2) {
            this.pos = pos + 1;
        } else {
            this.pos = pos;
        }
    }

    /*
    开启设置
     */
    @OnClick(R.id.go_setting_btn)
    void goSettingBtn() {
        switch (pos) {
            case 0:
                String brand = SystemUtil.getDeviceBrand().toLowerCase();
                goPermissionSettingByBrand(brand);
                break;
            // Code 1 has no settings action, and onPageSelected hides the button on that page.
            case 1:

                break;
            case 2:
                // isIgnoringBatteryOptimizations exists from API 23; on older versions this branch
                // does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    boolean isIgnoring = pm.isIgnoringBatteryOptimizations(getActivity().getApplicationContext().getPackageName());
                    // Opens the system request only while the app is still battery-optimized;
                    // otherwise a toast says the setting is already off.
                    if (!isIgnoring) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // The package: URI names this app as the one to exempt.
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    } else {
                        CustomToast.showToast(getContext(), "已关闭省电策略");
                    }
                }
                break;
        }
    }

    /**
     * Each brand case launches a vendor settings activity by explicit component, and a missing
     * activity throws. The xiaomi, huawei/honor, samsung and meizu cases swallow that, so the tap
     * does nothing; vivo and letv show a toast instead, and unknown brands reach the empty
     * default.
     */
    private void goPermissionSettingByBrand(String brand){
        Intent intent = new Intent();
        switch (brand) {
            case "xiaomi":
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case "huawei":
            case "honor":
                // The component is chosen by SDK level: 28 and up, 26-27, 23-25, or 21-22; below
                // 21 it stays null.
                int sdk = Build.VERSION.SDK_INT;
                try {
                    ComponentName componentName = null;
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(sdk>=28) {
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    }else if(sdk>=26){
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                    } else if (sdk >= Build.VERSION_CODES.M) {
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    }else if(sdk >= Build.VERSION_CODES.LOLLIPOP){
                        componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
                    }
                    intent.setComponent(componentName);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case "samsung":
                // If the first Samsung component fails to start, the same intent is retried with
                // the sm_cn component; a second failure is ignored.
                ComponentName componentName = null;
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    componentName = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
                    intent.setComponent(componentName);
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                        intent.setComponent(componentName);
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }

                break;
            case "meizu":
                ComponentName componentName1 = null;
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //依次测试，找到自启动管理界面则打开
                    componentName1 = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
                    intent.setComponent(componentName1);
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        componentName1 = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                        intent.setComponent(componentName1);
                        startActivity(intent);
                    } catch (Exception e2) {

                    }
                }
                break;
            case "oppo":
                goOPPOSetting();
                break;
            case "vivo":
                // Opens the package's launcher entry rather than a specific screen.
                try {
                    showActivity("com.iqoo.secure");
                } catch (Exception e) {
                    CustomToast.showToast(getContext(),"系统异常");
                }
                break;
            case "letv":
                try {
                    showActivity("com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.AutobootManageActivity");
                }catch (Exception e){
                    CustomToast.showToast(getContext(),"系统异常");
                }
                break;
            default:
        }
    }

    /**
     * getLaunchIntentForPackage returns null when no launchable package of that name is installed.
     */
    private void showActivity(String packageName) {
        Intent intent = HealthyApplication.get().getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    /**
     * Builds an explicit package and class intent with FLAG_ACTIVITY_NEW_TASK; startActivity
     * throws when that activity is absent.
     */
    private void showActivity(String packageName, String activityDir) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Tries four packages in order, moving to the next only when the previous launch throws.
     */
    private void goOPPOSetting() {
        try {
            showActivity("com.coloros.phonemanager");
        } catch (Exception e1) {
            try {
                showActivity("com.oppo.safe");
            } catch (Exception e2) {
                try {
                    showActivity("com.coloros.oppoguardelf");
                } catch (Exception e3) {
                    showActivity("com.coloros.safecenter");
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Rewinds to the first page before dismissal so the next showing starts on page 0.
        viewPager.setCurrentItem(0);
        super.onDismiss(dialog);
    }
}
