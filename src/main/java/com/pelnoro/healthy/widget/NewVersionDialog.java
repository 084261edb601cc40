/*
 * Shows the in-app update prompt and walks it through download and install, using state held by
 * the SettingManager singleton. Three LiveData streams drive it: the version details, a download
 * percentage, and a status code from 0 to 3. The status code chooses the texts and which buttons,
 * progress views and divider are visible. It is also stored in currStatus so the positive button
 * can act on the state last shown. The positive button starts or resumes the download, moves it to
 * the background, or opens the downloaded APK. The negative button exits the app for a forced
 * update; otherwise it dismisses the dialog and may request a new-user gift.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.NewGiftViewModel;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.setting.NewVersionData;
import com.pelnoro.healthy.user.setting.SettingManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

@LayoutInject(R.layout.dialog_new_version)
public class NewVersionDialog extends BaseDialog {

    @ViewInject(R.id.tv_new_ver_title)
    TextView tvNewVerTitle;
    @ViewInject(R.id.tv_new_ver_sub_title)
    TextView tvNewVerSubTitle;
    @ViewInject(R.id.tv_new_ver_content)
    TextView tvNewVerContent;
    @ViewInject(R.id.progress_download)
    ProgressBar progressBar;
    @ViewInject(R.id.negtive)
    Button btnNegtive;
    @ViewInject(R.id.positive)
    Button btnPositive;
    @ViewInject(R.id.line_column)
    View lineColumn;
    @ViewInject(R.id.tv_progress_percent)
    TextView tvProgressPercent;
    @ViewInject(R.id.tv_download_size)
    TextView tvDownloadSize;

    /**
     * Set by the version observer. The status observer, getDownloadSizeText and onNegtiveClick all
     * dereference it, so a version update has to arrive before any of them runs.
     */
    private NewVersionData versionData;
    /**
     * Last status code received, read from the labels: 0 upgrade now, 1 downloading, 2 download
     * incomplete, 3 ready to install. The field defaults to 0 before any update.
     */
    int currStatus;
    NewGiftViewModel newGiftViewModel;

    @Override
    protected void initViews() {
        // Lets long release notes scroll inside the TextView instead of being cut off.
        tvNewVerContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Back presses and outside taps do not close the dialog, so from here only the dismiss
        // calls in the click handlers close it.
        setCancelable(false);
    }

    @Override
    protected void initViewObservers() {
        SettingManager.get().getNewVersionLiveData().observe(this, new Observer<NewVersionData>() {
            @Override
            public void onChanged(final NewVersionData newVersionData) {
                if (newVersionData != null) {
                    tvNewVerTitle.setText("发现新版本 " + newVersionData.version);
                    // The percentage is drawn again on every update, so it changes each time this
                    // observer or status 0 refreshes the subtitle.
                    tvNewVerSubTitle.setText(randomPercent() + "%的用户已升级");
                    tvNewVerContent.setText(newVersionData.description);
                    versionData = newVersionData;
                    // For a forced update, the negative button and the divider between the two
                    // buttons are hidden, leaving only the positive button.
                    if (versionData.isForceUpdate()) {
                        lineColumn.setVisibility(View.GONE);
                        btnNegtive.setVisibility(View.GONE);
                    } else {
                        lineColumn.setVisibility(View.VISIBLE);
                        btnNegtive.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        SettingManager.get().getNewVerDownloadProgress().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    // The value is a percentage. For example, 35 sets the bar to 35, shows "35%",
                    // and recomputes the size text.
                    progressBar.setProgress(integer);
                    tvProgressPercent.setText(integer + "%");
                    tvDownloadSize.setText(getDownloadSizeText(integer));
                }
            }
        });

        SettingManager.get().getNewVerDownloadStatus().observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer integer) {
                if(integer != null) {
                    // Stored before the switch so onPositiveClick follows the state last received.
                    // A code outside 0 to 3 is stored but leaves every view as it was.
                    currStatus = integer;
                    switch (integer) {
                        // Status 0 restores the full prompt with the same texts as the version
                        // observer, and hides all progress views.
                        case 0:
                            tvNewVerTitle.setText("发现新版本 " + versionData.version);
                            tvNewVerSubTitle.setText(randomPercent() + "%的用户已升级");
                            tvNewVerContent.setText(versionData.description);
                            tvNewVerContent.setVisibility(View.VISIBLE);
                            btnPositive.setVisibility(View.VISIBLE);
                            btnPositive.setText("立即升级");
                            progressBar.setVisibility(View.GONE);
                            tvProgressPercent.setVisibility(View.GONE);
                            tvDownloadSize.setVisibility(View.GONE);
                            if (versionData.isForceUpdate()) {
                                lineColumn.setVisibility(View.GONE);
                                btnNegtive.setVisibility(View.GONE);
                            } else {
                                lineColumn.setVisibility(View.VISIBLE);
                                btnNegtive.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            tvNewVerTitle.setText("正在下载更新，请耐心等待");
                            tvNewVerSubTitle.setText("后台升级可在“我的”-“设置”中查看进度");
                            // While downloading, the release notes and the negative button are
                            // hidden. For a forced update the positive "background" button is
                            // hidden too, so only the progress remains.
                            tvNewVerContent.setVisibility(View.GONE);
                            btnNegtive.setVisibility(View.GONE);
                            lineColumn.setVisibility(View.GONE);
                            btnPositive.setText("后台升级");
                            if (versionData.isForceUpdate()) {
                                btnPositive.setVisibility(View.GONE);
                            } else {
                                btnPositive.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            tvProgressPercent.setVisibility(View.VISIBLE);
                            tvDownloadSize.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // Status 2 shows the interrupted-download prompt with the release
                            // notes, and relabels the positive button to continue the download.
                            tvNewVerTitle.setText(versionData.version + "下载未完成");
                            tvNewVerSubTitle.setText("请检查您的网络状态");
                            tvNewVerContent.setText(versionData.description);
                            tvNewVerContent.setVisibility(View.VISIBLE);
                            btnPositive.setText("继续下载");
                            btnPositive.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvProgressPercent.setVisibility(View.GONE);
                            tvDownloadSize.setVisibility(View.GONE);
                            if (versionData.isForceUpdate()) {
                                lineColumn.setVisibility(View.GONE);
                                btnNegtive.setVisibility(View.GONE);
                            } else {
                                lineColumn.setVisibility(View.VISIBLE);
                                btnNegtive.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            // Status 3 offers installation. The positive button now leads to
                            // openApkFile through onPositiveClick.
                            tvNewVerTitle.setText("是否安装新版本" + versionData.version);
                            tvNewVerSubTitle.setText("已为您准备好新版本的安装包");
                            tvNewVerContent.setText(versionData.description);
                            tvNewVerContent.setVisibility(View.VISIBLE);
                            btnPositive.setText("立即安装");
                            btnPositive.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvProgressPercent.setVisibility(View.GONE);
                            tvDownloadSize.setVisibility(View.GONE);
                            if (versionData.isForceUpdate()) {
                                lineColumn.setVisibility(View.GONE);
                                btnNegtive.setVisibility(View.GONE);
                            } else {
                                lineColumn.setVisibility(View.VISIBLE);
                                btnNegtive.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
        });
    }

    private String getDownloadSizeText(int progress) {
        // appSize is parsed as a byte count and reduced to whole megabytes by integer division. A
        // non-numeric value makes parseLong throw, and sizes under 1 MB show as 0M.
        long downdloadSize = Long.parseLong(versionData.appSize) / 1024 / 1024;
        float downdloadSizePercent = downdloadSize * (progress / 100f);
        String format = "0";
        // With appSize "52428800" the total is 50. At progress 40 the partial size is 20.0, which
        // the "0" pattern formats without decimals, giving "20M/50M".
        format = new DecimalFormat(format).format(downdloadSizePercent);
        return format + "M/" + downdloadSize + "M";
    }

    private int randomPercent() {
        // A new Random is made on each call and the result is not kept, so two calls can disagree.
        Random random = new Random();
        // 40 to 79.
        return 40 + random.nextInt(40);
    }

    @OnClick(R.id.negtive)
    void onNegtiveClick() {
        //取消，如果强制更新则退出应用。否则关闭弹窗
        if (versionData.isForceUpdate()) {
            HealthyApplication.get().exitAPP();
        } else {
            dismiss();
            // After dismissing, a static flag records that the user skipped this update.
            Constant.isUpdateCancel = true;
            // A new gift is requested only when UserDataManager holds user info.
            if (UserDataManager.get().getUserInfo() != null) {
                newGiftViewModel.requestNewGift();
            }
        }
    }

    @OnClick(R.id.positive)
    void onPositiveClick() {
        switch (currStatus) {
            case 0: //立即升级
                // The download starts only with storage permission. Otherwise a
                // CustomFragmentDialog explains the problem and can open the app's settings page.
                // The download is not started in that case, so the user has to tap upgrade again
                // after granting permission.
                if (PermissionUtil.verifyStoragePermissions(getActivity())) {
                    SettingManager.get().startDownloadNewVersion();
                } else {
                    final CustomFragmentDialog customDialog = new CustomFragmentDialog();
                    customDialog
                            .setTitle("您未授权百草App使用您的存储卡，新版本无法正常下载。")
                            .setPositive("去设置")
                            .setNegtive("残忍拒绝")
                            .setOnBtnClickListener(new CustomFragmentDialog.OnBtnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    AppUtil.toAppSettingActivity(getActivity());
                                    customDialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    customDialog.dismiss();
                                }
                            })
                            .show(getChildFragmentManager(), "notify");
                }
                break;
            case 1://后台下载，直接隐藏
                // The download is marked as running in the background before the dialog closes;
                // nothing here stops it.
                SettingManager.get().setDownloadBackground(true);
                dismiss();
                break;
            case 2://重试下载
                // A retry goes through the same SettingManager call that starts a first download.
                SettingManager.get().startDownloadNewVersion();
                break;
            case 3://安装
                openApkFile(SettingManager.get().getNewVerApk());
                break;
        }
    }

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type. From Android N a
     * FileProvider content URI with a read grant is used. From O, if the app may not request
     * installs, the unknown-sources settings page for this package opens instead and the method
     * returns. Below N a plain file URI is used with NEW_TASK. The intent is started only if some
     * activity resolves it.
     */
    public void openApkFile(String fileName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(fileName);
            Context context = getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so on N and later the intent carries the read grant
                // only, with no NEW_TASK.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String memPackage = context.getPackageName();
                // getUriForFile throws IllegalArgumentException when the file is not under a path
                // configured for this authority; the catch below absorbs that.
                Uri uri = FileProvider.getUriForFile(context, "com.pelnoro.healthy.fileprovider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                //兼容8.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        Uri packApkUri = Uri.parse("package:" + memPackage);
                        Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packApkUri);
                        // After the settings page opens, installation is not retried here; the
                        // user has to tap install again.
                        startActivity(intent1);
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Checking for a handler first avoids the ActivityNotFoundException that startActivity
            // throws when nothing can open the intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            // Any failure is only printed. currStatus stays at 3, so the install button can be
            // tapped again.
            e.printStackTrace();
        }
    }

}
