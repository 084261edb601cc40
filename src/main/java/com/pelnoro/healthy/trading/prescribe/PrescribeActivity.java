/*
 * Collects a prescription request and submits it. Name authentication is asked for first; a
 * positive answer loads the prescribe info, which builds five list rows whose types 0 to 4 match
 * their positions. Every row and callback edits one shared SubmitPrescriptionData. After each
 * edit, row 1 (the drugs) and/or row 4 (the request itself) are replaced in both the adapter and
 * dataList. On submit, each local photo in the comma-separated diseasePicLocal is uploaded, and
 * the upload observer sends the request once the URL count matches. A success result either goes
 * back to the caller (trading mode) or opens the order details.
 */
package com.pelnoro.healthy.trading.prescribe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.FileUploadViewModel;
import com.pelnoro.healthy.healthy.NameAuthenticationViewModel;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.data.RespondFileUploadData;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.trading.data.TradingRxDrugListData;
import com.pelnoro.healthy.trading.prescribe.data.PrescribeInfoData;
import com.pelnoro.healthy.trading.prescribe.data.PrescribeUserData;
import com.pelnoro.healthy.trading.prescribe.data.RespondCheckPrescriptionData;
import com.pelnoro.healthy.trading.prescribe.data.RespondSubmitPrescriptionData;
import com.pelnoro.healthy.trading.prescribe.data.RxDrugData;
import com.pelnoro.healthy.trading.prescribe.data.SubmitPrescriptionData;
import com.pelnoro.healthy.trading.prescribe.data.TempRxDrugData;
import com.pelnoro.healthy.trading.prescribe.viewholder.AdditionInfoViewHolder;
import com.pelnoro.healthy.trading.prescribe.viewholder.ConfirmInfoViewHolder;
import com.pelnoro.healthy.trading.prescribe.viewholder.DiseaseDescriptionViewHolder;
import com.pelnoro.healthy.trading.prescribe.viewholder.RxDrugViewHolder;
import com.pelnoro.healthy.trading.prescribe.viewholder.UserInfoViewHolder;
import com.pelnoro.healthy.trading.widget.GoHospitalDialog;
import com.pelnoro.healthy.trading.widget.PrescribeNameAuthenticationDialog;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.ClickUtil;
import com.pelnoro.healthy.util.GetUriPathUtil;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CheckPrescribeDialog;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;
import com.pelnoro.healthy.widget.PrescribePassTimesDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
@LayoutInject(R.layout.activity_prescribe)
public class PrescribeActivity extends BaseActivity<PrescribeViewModel>  implements View.OnClickListener{


    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Set by the generated injector. When true, drugs come from the in-store trading live data,
     * the check-prescription request is skipped, and a successful submit returns a result to the
     * caller instead of opening the order details.
     */
    @Autowired
    public boolean trading = false;

    /**
     * Can be null after injection when the extra is missing, which is why every use maps null to
     * an empty origin apply number.
     */
    @Autowired
    public String applyNo="";

    /**
     * Mirrors the adapter rows and is kept in step with each changeDataInList call; positions 0 to
     * 4 hold row types 0 to 4, so an index and its type are the same number.
     */
    List<BaseMultiData> dataList;
    PrescribeAdapter adapter;

    RxDrugInfoByScanViewModel rxDrugInfoByScanViewModel;
    FileUploadViewModel fileUploadViewModel;
    SubmitPrescriptionViewModel submitPrescriptionViewModel;
    PrescribePassTimesDialog prescribePassTimesDialog;
    CheckPrescribeDialog checkPrescribeDialog;
    PrescribeNameAuthenticationDialog nameAuthenticationDialog;
    NameAuthenticationViewModel nameAuthenticationViewModel;
    CheckPrescriptionViewModel checkPrescriptionViewModel;

    LoadingDialog loadingDialog;
    GoHospitalDialog goHospitalDialog;

    private MyReceiver myReceiver;
    private IntentFilter intentFilter;

    /**
     * isFirst turns false on the first authentication answer, and isAuth turns true on a positive
     * one; onResume uses both to ask again only after a negative answer.
     */
    private boolean isFirst = true;
    private boolean isAuth = false;

    /**
     * One request object shared by all rows and callbacks: row 1 wraps its drugs list and row 4
     * wraps the object itself, so a change shows up once the row is replaced.
     */
    SubmitPrescriptionData submitPrescriptionData;

    @Override
    protected void initViewObservers() {

        // The picture chooser must exist before any image slot is tapped, because showPopWindow
        // only shows the window built here.
        initPopupWindow();

        // The filter is registered in onResume; a broadcast with this action closes the screen
        // through MyReceiver.
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("99999");

        // All dialogs here are non-cancelable, so the user must act on them.
        prescribePassTimesDialog = new PrescribePassTimesDialog();
        prescribePassTimesDialog.setCancelable(false);
        checkPrescribeDialog = new CheckPrescribeDialog();
        checkPrescribeDialog.setCancelable(false);
        nameAuthenticationDialog = new PrescribeNameAuthenticationDialog();
        nameAuthenticationDialog.setCancelable(false);

        // Defaults before any input: offline inquiry is 1, allergy history is 0, and
        // diseasePicLocal is the literal text "null", which the photo code treats as no pictures.
        // diseasePic starts empty, so the first uploaded URL is stored without a leading comma.
        submitPrescriptionData = new SubmitPrescriptionData();
        submitPrescriptionData.setUserId(UserDataManager.get().getUserInfo().userId);
        submitPrescriptionData.setIsHadOfflineInquiry(1);
        submitPrescriptionData.setIsHasAllergicHistory(0);
        submitPrescriptionData.setIsHadOfflineInquiry(1);
        submitPrescriptionData.setIsHasAllergicHistory(0);
        submitPrescriptionData.setDiseasePicLocal("null");
        submitPrescriptionData.setDiseasePic("");
        submitPrescriptionData.setOtherDescription("");
            // A null applyNo becomes an empty origin apply number in the request.
            if (applyNo==null) {
                submitPrescriptionData.setOrignApplyNo("");
            }else {
                submitPrescriptionData.setOrignApplyNo(applyNo);
            }
        // This list object is the one wrapped by row 1, so adding or removing drugs here changes
        // what that row holds.
        submitPrescriptionData.drugs = new ArrayList<>();

        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        goHospitalDialog = new GoHospitalDialog();
        goHospitalDialog.setCancelable(false);

        dataList = new ArrayList<>();

        // PrescribeViewType picks the view holder for each row type. Item animations are turned
        // off for the rows, which are replaced after each edit.
        adapter = new PrescribeAdapter(recyclerView, new PrescribeViewType());
        adapter.setViewModelProvider(mViewModelProvider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.setDataClickListener(itemClickListener);

        // Authentication is the first request; the prescribe info, and with it the whole list, is
        // loaded only from its observer below.
        nameAuthenticationViewModel.requestNameAuthentication();

        // Runs once per uploaded picture. It appends the returned URL to diseasePic, then compares
        // the number of local paths with the number of URLs. For example, with two local paths the
        // first result gives 1 URL and waits, and the second gives 2 and sends the request with
        // store, partner and cart values taken from TradingInStoreManager.
        fileUploadViewModel.observerMainData(this, new Observer<RespondFileUploadData>() {
            @Override
            public void onChanged(RespondFileUploadData respondFileUploadData) {
                if (respondFileUploadData != null){
                    int strLocalcount = SpecialTextUtil.splitByCommaListSize(submitPrescriptionData.diseasePicLocal);
                    int strcount = SpecialTextUtil.splitByCommaListSize(submitPrescriptionData.diseasePic);
                    if (submitPrescriptionData.diseasePic.equals("")){
                        submitPrescriptionData.setDiseasePic(respondFileUploadData.url);
                    }else {
                        submitPrescriptionData.setDiseasePic(submitPrescriptionData.diseasePic+ ","+respondFileUploadData.url);
                    }

                    // submit once every local picture has been uploaded
                    if (strLocalcount == SpecialTextUtil.splitByCommaListSize(submitPrescriptionData.diseasePic)){
                        submitPrescriptionData.setStoreId(TradingInStoreManager.get().getStoreId());
                        submitPrescriptionData.setPartnerId(TradingInStoreManager.get().getPartnerId());
                        submitPrescriptionData.setCartNo(TradingInStoreManager.get().getCartNoLiveData());
                        submitPrescriptionViewModel.requestSubmitPrescription(submitPrescriptionData);
                    }

                }
            }
        });
        // An upload error clears the URLs gathered so far, so a later submit counts its uploads
        // from zero.
        fileUploadViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoadingDialog();
                if (s != null){
                    CustomToast.showToast(getApplicationContext(),s);
                    submitPrescriptionData.setDiseasePic("");
                }
            }
        });
        // In trading mode, the water number goes to TradingInStoreManager, the new id goes back
        // with result code 888, and the stored cart, partner and store values are cleared before
        // closing. Otherwise the order-details route opens with the water number.
        submitPrescriptionViewModel.observerMainData(this, new Observer<RespondSubmitPrescriptionData>() {
            @Override
            public void onChanged(RespondSubmitPrescriptionData respondSubmitPrescriptionData) {
                if (respondSubmitPrescriptionData != null){
                    if (trading){
                        TradingInStoreManager.get().sendWaterNo(respondSubmitPrescriptionData.waterNo);
                        Intent intent = new Intent();
                        intent.putExtra("id",respondSubmitPrescriptionData.id);
                        setResult(888,intent);
                        TradingInStoreManager.get().setCartNo("");
                        TradingInStoreManager.get().setPartnerId("");
                        TradingInStoreManager.get().setStoreId("");
                        finish();
                    }else {
                        ARouter.getInstance().build("/Prescription/Order/Details").withString("waterNo",respondSubmitPrescriptionData.waterNo).navigation();
                        finish();
                    }
                }
            }
        });
        // A submit error also clears diseasePic, so the next submit uploads every local picture
        // again from an empty URL list.
        submitPrescriptionViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoadingDialog();
                if (s != null){
                    CustomToast.showToast(getApplicationContext(),s);
                    submitPrescriptionData.setDiseasePic("");
                }
            }
        });
        // Error number 1044 shows the pass-times dialog, and in trading mode also tells
        // TradingInStoreManager; isShowing keeps the dialog from opening twice.
        submitPrescriptionViewModel.getErrorNo().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                hideLoadingDialog();
                if (integer != null){
                    if (integer == 1044 && !prescribePassTimesDialog.isShowing() && prescribePassTimesDialog != null){
                        if (trading)
                            TradingInStoreManager.get().sendPrescribePassTimes();
                        prescribePassTimesDialog.show(getSupportFragmentManager(),"prescribePassTimesDialog");
                        submitPrescriptionData.setDiseasePic("");
                    }
                }
            }
        });


        // A positive answer marks isAuth, runs the prescription check only outside trading mode,
        // and requests the prescribe info. A negative answer shows the authentication dialog if it
        // is not already open.
        nameAuthenticationViewModel.observerMainData(this, new Observer<RespondNameAuthenticationData>() {
            @Override
            public void onChanged(RespondNameAuthenticationData respondNameAuthenticationData) {
                if (respondNameAuthenticationData != null){
                    isFirst = false;
                    if (respondNameAuthenticationData.isAuth){
                        isAuth = true;
                        if (!trading)
                            checkPrescriptionViewModel.requestCheckPrescription();
                        viewModel.requestPrescribeInfo();
                    }else {
                        if (!nameAuthenticationDialog.isShowing() && nameAuthenticationDialog != null){
                            nameAuthenticationDialog.show(getSupportFragmentManager(),"NameAuthenticationDialog");
                        }
                    }
                }
            }
        });
        // Only isPrescription equal to 1 opens the check-prescribe dialog; any other value leaves
        // the screen as it is.
        checkPrescriptionViewModel.observerMainData(this, new Observer<RespondCheckPrescriptionData>() {
            @Override
            public void onChanged(RespondCheckPrescriptionData respondCheckPrescriptionData) {
                if (respondCheckPrescriptionData != null){
                    if (respondCheckPrescriptionData.isPrescription == 1){
                        if (!checkPrescribeDialog.isShowing() && checkPrescribeDialog != null){
                            checkPrescribeDialog.show(getSupportFragmentManager(),"checkPrescribeDialog");
                        }
                    }
                }
            }
        });

        nameAuthenticationViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null){
                    if (aBoolean){
                        showLoading();
                    }else {
                        hideLoadingDialog();
                    }
                }
            }
        });

        // Builds the rows in type order: user info, the shared drugs list, the server's disease
        // options, a bare placeholder for the yes/no answers, and the request object. Later code
        // replaces rows by these same indexes.
        viewModel.observerMainData(this, new Observer<PrescribeInfoData>() {
            @Override
            public void onChanged(PrescribeInfoData prescribeInfoData) {
                if (prescribeInfoData != null){
                    submitPrescriptionData.setName(prescribeInfoData.name);
                    submitPrescriptionData.setIdcard(prescribeInfoData.memberIdCard);
                    if (applyNo==null) {
                        submitPrescriptionData.setOrignApplyNo("");
                    }else {
                        submitPrescriptionData.setOrignApplyNo(applyNo);
                    }
                    dataList.add(new BaseMultiData<>(new PrescribeUserData(prescribeInfoData.name,prescribeInfoData.memberIdCard,trading),0));
                    dataList.add(new BaseMultiData<>(submitPrescriptionData.drugs,1));
                    dataList.add(new BaseMultiData<>(prescribeInfoData.options,2));
                    dataList.add(new BaseMultiData<>(new Object(),3));
                    dataList.add(new BaseMultiData<>(submitPrescriptionData,4));
                    adapter.resetDataList(dataList);
                }
                // The trading drug observer is attached inside this callback, after the rows above
                // have been added.
                TradingInStoreManager.get().getTradingRxDrugLiveData().observe(PrescribeActivity.this, new Observer<TradingRxDrugListData>() {
                    @Override
                    public void onChanged(TradingRxDrugListData tradingRxDrugListData) {
                        // Only in trading mode: each pushed item becomes a TempRxDrugData, is
                        // turned to JSON and back into an RxDrugData, and is appended. Unlike
                        // scanned drugs, these items are not checked for a repeated trade code.
                        if (tradingRxDrugListData != null && trading){
                            for (int i = 0; i<tradingRxDrugListData.items.size();i++){
                                TempRxDrugData data = new TempRxDrugData();
                                data.setDrugName(tradingRxDrugListData.items.get(i).commonName);
                                data.setForm(tradingRxDrugListData.items.get(i).form);
                                data.setGoodsInternalId(tradingRxDrugListData.items.get(i).internalId);
                                data.setTradeCode(tradingRxDrugListData.items.get(i).tradeCode);
                                // A null or empty pack falls back to the same default unit text
                                // used for scanned drugs.
                                if (tradingRxDrugListData.items.get(i).pack != null && !tradingRxDrugListData.items.get(i).pack.equals("")){
                                    data.setPack(tradingRxDrugListData.items.get(i).pack);
                                }else {
                                    data.setPack("盒");
                                }
                                RxDrugData drugData = new RxDrugData(data.getJsonObject());
                                drugData.setTrading(trading);
                                submitPrescriptionData.drugs.add(drugData);
                            }
                            // Row 4 is replaced as well, because it wraps the request object that
                            // owns the drugs list.
                            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData.drugs,1),1);
                            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                            dataList.set(1,new BaseMultiData<>(submitPrescriptionData.drugs,1));
                            dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                        }
                    }
                });
            }
        });

        viewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null){
                    if (aBoolean){
                        showLoading();
                    }else {
                        hideLoadingDialog();
                    }
                }
            }
        });
        // The submit handler later checks this stored name for the text "其他" to decide whether a
        // free-text description is required.
        viewModel.getDiseaseDescription().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String name) {
                if (name != null){
                    submitPrescriptionData.diseaseName = name;
                    adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                    dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                }
            }
        });

        viewModel.getDiseaseDescriptionOther().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null){
                    // Stored trimmed, so input made only of spaces becomes empty and counts as
                    // missing at submit.
                    submitPrescriptionData.otherDescription = s.trim();
                    adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                    dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                }
            }
        });

        // Removes the drugs whose trade code equals the emitted value, then replaces rows 1 and 4.
        viewModel.getDeleteByTradeCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s!= null){
                    for (int i = 0;i<submitPrescriptionData.drugs.size();i++){
                        if (submitPrescriptionData.drugs.get(i).getTradeCode().equals(s)){
                            submitPrescriptionData.drugs.remove(i);
                        }
                    }
                    adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData.drugs,1),1);
                    adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                    dataList.set(1,new BaseMultiData<>(submitPrescriptionData.drugs,1));
                    dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                }
            }
        });

        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoadingDialog();
                CustomToast.showToast(getApplicationContext(),s);
            }
        });


        // A scanned drug is added only when isRepetition finds no drug with the same trade code;
        // otherwise a toast is shown. The drug gets this screen's trading flag, and an empty pack
        // gets the default unit.
        rxDrugInfoByScanViewModel.observerMainData(this, new Observer<RxDrugData>() {
            @Override
            public void onChanged(RxDrugData rxDrugData) {
                if (rxDrugData != null){
                    hideLoadingDialog();
                    if (!isRepetition(submitPrescriptionData.drugs,rxDrugData.getTradeCode())){
                        rxDrugData.setTrading(trading);
                        if( rxDrugData.getPack() == null || rxDrugData.getPack().equals("")){
                            rxDrugData.setPack("盒");
                            submitPrescriptionData.drugs.add(rxDrugData);
                        }else {
                            submitPrescriptionData.drugs.add(rxDrugData);
                        }
                        adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData.drugs,1),1);
                        adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                        dataList.set(1,new BaseMultiData<>(submitPrescriptionData.drugs,1));
                        dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                    }else {
                        CustomToast.showToast(HealthyApplication.get(),"请勿重复添加相同药品");
                    }
                }
            }
        });
        rxDrugInfoByScanViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null){
                    if (aBoolean){
                        showLoading();
                    }else {
                        hideLoadingDialog();
                    }
                }
            }
        });
        rxDrugInfoByScanViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoadingDialog();
                CustomToast.showToast(getApplicationContext(),s);
            }
        });
    }


    /**
     * Dispatches a click first by the row type given when the rows were built, then by view id;
     * type 2 has no case and falls to the default.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View v, BaseMultiData data) {
            switch (data.getType()){
                case 0:
                    if (v.getId() == R.id.choosePrescribe){
                        ARouter.getInstance().build("/Prescription/Order/List").navigation();
                    }
                    break;
                case 1:
                    if (v.getId() == R.id.scanImg){
                        // QR scanning starts only on API 23 and up, where startQrCode can call
                        // requestPermissions; on older versions the tap does nothing.
                        if (Build.VERSION.SDK_INT >= 23) {
                            startQrCode();
                        }
                    }
                    break;

                // Allergy "yes" and hospital "no" set their flag and show the go-to-hospital
                // reminder; the other two answers only set the flag. Row 4 is then replaced
                // because it wraps the object holding these flags.
                case 3:

                    switch (v.getId()){
                        case R.id.allergy_yes:
                            submitPrescriptionData.setIsHasAllergicHistory(1);
                            goHospitalDialog.show(getSupportFragmentManager(),"remindDialog");
                            break;
                        case R.id.allergy_no:
                            submitPrescriptionData.setIsHasAllergicHistory(0);
                            break;
                        case R.id.hospital_yes:
                            submitPrescriptionData.setIsHadOfflineInquiry(1);
                            break;
                        case R.id.hospital_no:
                            submitPrescriptionData.setIsHadOfflineInquiry(0);
                            goHospitalDialog.show(getSupportFragmentManager(),"remindDialog");
                            break;
                        default:
                            break;
                    }

                    adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                    dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                    break;
                case 4:

                    switch (v.getId()){
                        case R.id.submitBtn:
                            // Guarded by isNotFastClick. Without the marker text in diseaseName,
                            // the submit goes ahead; with it, a non-empty other description is
                            // needed first. Both branches then follow the same steps.
                            if (ClickUtil.isNotFastClick()){
                                if (!submitPrescriptionData.diseaseName.contains("其他")){
                                    int strLocalcount = SpecialTextUtil.splitByCommaListSize(submitPrescriptionData.diseasePicLocal);
                                    if (strLocalcount > 0 && SpecialTextUtil.splitByComma(submitPrescriptionData.diseasePicLocal).get(0) != "null"){
                                        // One upload starts per local path; each result comes back
                                        // through the upload observer in initViewObservers, which
                                        // sends the request after the last one.
                                        for (int i = 0;i < strLocalcount;i++){
                                            File file = new File(SpecialTextUtil.splitByComma(submitPrescriptionData.diseasePicLocal).get(i));
                                            fileUploadViewModel.uploadImage(file);
                                        }
                                    }else {
                                        // With no pictures, the request is sent at once with the
                                        // current store, partner and cart values.
                                        submitPrescriptionData.setStoreId(TradingInStoreManager.get().getStoreId());
                                        submitPrescriptionData.setPartnerId(TradingInStoreManager.get().getPartnerId());
                                        submitPrescriptionData.setCartNo(TradingInStoreManager.get().getCartNoLiveData());
                                        submitPrescriptionViewModel.requestSubmitPrescription(submitPrescriptionData);
                                    }
                                    // The loading dialog is hidden by the error and errorNo
                                    // observers; success closes the screen.
                                    showLoading();
                                }else {
                                    if (submitPrescriptionData.otherDescription.equals("")){
                                        CustomToast.showToast(getApplicationContext(),"请输入病情描述");
                                    }else {
                                        int strLocalcount = SpecialTextUtil.splitByCommaListSize(submitPrescriptionData.diseasePicLocal);
                                        if (strLocalcount > 0 && SpecialTextUtil.splitByComma(submitPrescriptionData.diseasePicLocal).get(0) != "null"){
                                            for (int i = 0;i < strLocalcount;i++){
                                                File file = new File(SpecialTextUtil.splitByComma(submitPrescriptionData.diseasePicLocal).get(i));
                                                fileUploadViewModel.uploadImage(file);
                                            }
                                        }else {
                                            submitPrescriptionData.setStoreId(TradingInStoreManager.get().getStoreId());
                                            submitPrescriptionData.setPartnerId(TradingInStoreManager.get().getPartnerId());
                                            submitPrescriptionData.setCartNo(TradingInStoreManager.get().getCartNoLiveData());
                                            submitPrescriptionViewModel.requestSubmitPrescription(submitPrescriptionData);
                                        }
                                        showLoading();
                                    }
                                }
                            }
                            break;
                        case R.id.firstDeleteBtn:
                            // Deleting the first picture falls back to the "null" marker when
                            // nothing is left, e.g. "a.jpg" gives "" and then "null". The second
                            // and third delete buttons store the result as is.
                            String img = SpecialTextUtil.splitByCommaDeleteByPosition(submitPrescriptionData.diseasePicLocal,0);
                            if (img.equals("")){
                                submitPrescriptionData.setDiseasePicLocal("null");
                            }else {
                                submitPrescriptionData.setDiseasePicLocal(img);
                            }
                            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                            dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                            break;
                        case R.id.secondDeleteBtn:
                            String img2 = SpecialTextUtil.splitByCommaDeleteByPosition(submitPrescriptionData.diseasePicLocal,1);
                            submitPrescriptionData.setDiseasePicLocal(img2);
                            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                            dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                            break;
                        case R.id.thirdDeleteBtn:
                            String img3 = SpecialTextUtil.splitByCommaDeleteByPosition(submitPrescriptionData.diseasePicLocal,2);
                            submitPrescriptionData.setDiseasePicLocal(img3);
                            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData,4),4);
                            dataList.set(4,new BaseMultiData<>(submitPrescriptionData,4));
                            break;
                        // Each image slot opens the same chooser for album or camera.
                        case R.id.firstImg:
                        case R.id.secondImg:
                        case R.id.thirdImg:
                            showPopWindow();
                            break;
                    }

                    break;
                default:break;
            }
        }
    };


    /**
     * Linear scan with equals on trade codes: it returns true at the first match and false for an
     * empty list or no match. Each stored drug must have a non-null trade code.
     */
    private boolean isRepetition(List<RxDrugData> listTemp,String code){
        if (listTemp.size()>0){
            for (int i = 0;i<listTemp.size();i++){
                if (listTemp.get(i).getTradeCode().equals(code))
                    return true;
            }
            return false;
        }else {
            return false;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }


    private PopupWindow popupWindow;

    /**
     * Inflates the picture-source chooser as a full-screen window. The background drawable with
     * setOutsideTouchable lets outside touches close it, and its four views all go to this
     * activity's onClick.
     */
    private void initPopupWindow() {
        @SuppressLint("InflateParams")
        View viewPup = LayoutInflater.from(PrescribeActivity.this).inflate(R.layout.dialog_choose_picture, null,false);
        popupWindow = new PopupWindow(viewPup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View outSide = viewPup.findViewById(R.id.pup_outside_view);
        TextView pictureTv = viewPup.findViewById(R.id.choose_photo);
        TextView takeTv = viewPup.findViewById(R.id.takeTv);
        TextView cancelTv = viewPup.findViewById(R.id.cancelTv);
        outSide.setOnClickListener(this);
        pictureTv.setOnClickListener(this);
        takeTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void showPopWindow() {
        // Shows the chooser at the bottom with no offset, using a newly inflated layout as the
        // anchor view.
        View rootView = LayoutInflater.from(PrescribeActivity.this).inflate(R.layout.activity_prescribe, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles only the chooser's views: the outside area and cancel close it, the album option
     * checks storage permission, and the camera option checks camera permission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pup_outside_view:
            case R.id.cancelTv:
                popupWindow.dismiss();
                break;
            case R.id.choose_photo:
                checkAblumPermission();
                break;
            case R.id.takeTv:
                checkPermissionAndCamera();
                break;

        }
    }

    /**
     * Without camera permission, it asks for it and returns, and onRequestPermissionsResult calls
     * this method again after a grant. With permission, it opens the QR route for a result under
     * REQ_QR_CODE.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    Constant.REQ_PERM_CAMERA);
            return;
        }

        // 二维码扫码
        ARouter.getInstance().build("/Healthy/QRCode")
                .withBoolean("isHome",false)
                .navigation(PrescribeActivity.this, Constant.REQ_QR_CODE);
    }

    /**
     * Each request code resumes the action that asked for the permission; a denial only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constant.REQ_PERM_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startQrCode();
                }else {
                    CustomToast.showToast(getApplicationContext(),"请至权限中心打开本应用的相机访问权限");
                }
                break;
            // Request 11007 comes from the camera option and takes the photo after a grant.
            case 11007:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else {
                    CustomToast.showToast(getApplicationContext(),"请至权限中心打开本应用的相机访问权限");
                }
                break;
            // Request 11004 comes from the album option and opens the album once storage, the second
            // permission asked, is granted.
            case Constant.ABLUM_PERMISSIONS_REQUEST_CODE:
                if (requestCode == Constant.ABLUM_PERMISSIONS_REQUEST_CODE) {
                    if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openAlbum();
                    } else {
                        CustomToast.showToast(PrescribeActivity.this, "你拒绝了权限，该功能不可用\n可在应用设置里授权查看相册哦");
                    }
                }
                break;
        }

    }

    /**
     * Handles three results: a QR scan passes its text to the drug lookup and returns early, while
     * a picked image and a taken photo each add a path to diseasePicLocal and replace row 4. Other
     * codes, or results that are not RESULT_OK, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constant.REQ_QR_CODE && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("qr_scan_result");
            rxDrugInfoByScanViewModel.requestRxDrugInfo(result);
            return;
        }

        if (requestCode == Constant.CHOOSE_PHOTO && resultCode == RESULT_OK) {

            String imagePath = "";
            // On API 19 and up, the picked URI may be a document URI, which needs the document-id
            // handling.
            if (Build.VERSION.SDK_INT >= 19) {
                imagePath = handleImageOnKitKat(data);
            } else {
                imagePath = handleImageBeforeKitKat(data);
            }

            // The "null" marker is replaced by the first path, and later paths are joined with a
            // comma, e.g. "null", then "/a.jpg", then "/a.jpg,/b.jpg". A null path leaves the list
            // unchanged.
            if (submitPrescriptionData.diseasePicLocal.equals("null")){
                if (imagePath != null)
                submitPrescriptionData.setDiseasePicLocal(imagePath);
            }else {
                if (imagePath != null)
                submitPrescriptionData.setDiseasePicLocal(submitPrescriptionData.diseasePicLocal+","+imagePath);
            }

            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData, 4), 4);
            dataList.set(4, new BaseMultiData<>(submitPrescriptionData, 4));
        } else if (requestCode == Constant.TAKE_PHOTO && resultCode == RESULT_OK) {

            // On Android Q, the photo is behind the MediaStore URI saved in openCamera and is
            // turned into a file path; before Q, the absolute path saved there is used directly.
            if (Constant.isAndroidQ) {
                if (submitPrescriptionData.diseasePicLocal.equals("null")){
                    submitPrescriptionData.setDiseasePicLocal(GetUriPathUtil.getRealPathFromUri(this, mCameraUri));
                }else {
                    submitPrescriptionData.setDiseasePicLocal(submitPrescriptionData.diseasePicLocal+","+GetUriPathUtil.getRealPathFromUri(this, mCameraUri));
                }
            } else {
                if (submitPrescriptionData.diseasePicLocal.equals("null")){
                    submitPrescriptionData.setDiseasePicLocal(mCameraImagePath);
                }else {
                    submitPrescriptionData.setDiseasePicLocal(submitPrescriptionData.diseasePicLocal+","+mCameraImagePath);
                }
            }
            adapter.changeDataInList(new BaseMultiData<>(submitPrescriptionData, 4), 4);
            dataList.set(4, new BaseMultiData<>(submitPrescriptionData, 4));
        }

    }

    /**
     * 检查相册权限
     */
    public void checkAblumPermission() {
        // Only storage permission is checked, but both camera and storage are requested; the
        // answer comes back under ABLUM_PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constant.ABLUM_PERMISSIONS_REQUEST_CODE);
        } else {
            openAlbum();
        }
    }

    /**
     * Opens the camera when permission is already granted; otherwise it asks with code 11007.
     */
    private void checkPermissionAndCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11007);
        }
    }

    /**
     * Closes the chooser and asks for one image through ACTION_GET_CONTENT; the result arrives
     * under CHOOSE_PHOTO.
     */
    private void openAlbum() {
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("image/*");
        startActivityForResult(intent, Constant.CHOOSE_PHOTO);
    }

    /**
     * Set by openCamera for onActivityResult, which reads the URI on Android Q and the path before
     * it. mCameraImagePath is static, so all instances of this activity share it.
     */
    private Uri mCameraUri;
    private static String mCameraImagePath;

    /**
     * Builds the capture target before launching. On Android Q it is a new MediaStore entry;
     * otherwise it is a timestamped file in the app's external pictures folder, given as a
     * FileProvider URI from Android N on and as a file URI before. Without a camera app or a
     * target, nothing is launched.
     */
    private void openCamera() {
        popupWindow.dismiss();
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            if (Constant.isAndroidQ) {
                photoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }

            mCameraUri = photoUri;
            if (photoUri != null) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(imageCaptureIntent, Constant.TAKE_PHOTO);
            }
        }
    }

    /**
     * Inserts an empty row into external images when storage is mounted, and into internal images
     * otherwise; the returned URI, which may be null, becomes the capture target.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * The file name is the current time in the pattern yyyyMMdd_HHmmss with no extension, so two
     * photos within the same second share a name. The method returns null when the file's storage
     * is not mounted, and openCamera checks for that.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * Turns a picked URI into a file path by its kind. A media document uses the id after the
     * colon, e.g. "image:42" gives the selection "_id=42". A download document is looked up by its
     * document id, and other content URIs are queried directly. File URIs give their path, and any
     * other URI gives null.
     */
    private String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Long.valueOf throws NumberFormatException when the document id is not purely
                // numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads//public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片对应的路径
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    private String handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        return getImagePath(uri, null);
    }

    /**
     * Reads the DATA column of the first row found. A null cursor or an empty result gives null,
     * and a non-null cursor is always closed.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
               path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Registers the receiver on each resume. After a negative authentication answer,
     * authentication is asked for again, so coming back to the screen re-checks it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(myReceiver, intentFilter);
        if (!isFirst && !isAuth){
            nameAuthenticationViewModel.requestNameAuthentication();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    /**
     * Does nothing while a dialog is showing, and creates a new LoadingDialog when
     * hideLoadingDialog has cleared the field.
     */
    private void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager());
    }

    /**
     * dismissAllowingStateLoss lets observers hide the dialog even after the activity state is
     * saved. Dropping the reference makes showLoading build a fresh dialog next time.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }

    }

    /**
     * Closes the screen when the broadcast's action matches the one added to the filter.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("99999".equals(intent.getAction())){
                finish();
            }
        }
    }


    /**
     * Maps the row types used in dataList to view holders: 0 user info, 1 drugs, 2 disease
     * description, 3 yes/no answers, 4 pictures and submit. Any other type gives null.
     */
    public class PrescribeViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            switch (type){
                case 0:
                    return UserInfoViewHolder.class;
                case 1:
                    return RxDrugViewHolder.class;
                case 2:
                    return DiseaseDescriptionViewHolder.class;
                case 3:
                    return ConfirmInfoViewHolder.class;
                case 4:
                    return AdditionInfoViewHolder.class;
            }
            return null;
        }
    }

}
