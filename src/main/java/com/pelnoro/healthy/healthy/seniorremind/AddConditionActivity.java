/*
 * Runs the screen where the user sets a rule that, after taking a first drug, a number of hours
 * must pass before taking a second drug. The rule can be new or an edit of an existing one. When a
 * non-empty id extra arrives, the fields are filled from the injected extras and the submit button
 * is enabled at once. Otherwise the full drug list is requested and both pickers are filled from
 * it. Choosing a drug in one picker asks the shared PlanDrugListViewModel for candidates for the
 * other side, and a single observer sends each reply to the right list using isAddNew,
 * whichYouClick and firstClicked. Submitting goes to the add or edit view model, and a zero errno
 * closes the screen with result code 3.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.PlanDrugListViewModel;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugData;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.PlanDrugListData;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_add_condition)
public class AddConditionActivity extends BaseActivity<PlanDrugListViewModel> implements View.OnClickListener {
    @ViewInject(R.id.tv_pick_first_drug)
    TextView tv_pick_first_drug;//第一药
    @ViewInject(R.id.example_title)
    TextView example_title;
    @ViewInject(R.id.tv_drug_add_btn)
    TextView tv_drug_add_btn;
    @ViewInject(R.id.tv_pick_second_drug)
    TextView tv_pick_second_drug;//第二药
    @ViewInject(R.id.tv_times)
    EditText tv_times;//间隔小时数
    @ViewInject(R.id.tv_first_drug_name)
    TextView tv_first_drug_name;//甲药提示
    @ViewInject(R.id.tv_second_drug_name)
    TextView tv_second_drug_name;//乙药提示
    @ViewInject(R.id.tv_drug_times)
    TextView tv_drug_times;
    /**
     * Built at the end of initViewObservers with one column each. The lists they show are cleared
     * and refilled in place by the list observer.
     */
    OptionsPickerView firstOptions, secondOptions;
    /**
     * These placeholders fill the preview sentence until real values exist. "X" stands for "no
     * interval entered", and the enable checks compare intervalTime against it.
     */
    String firstDrugName = "甲药", secondDrugName = "乙药", intervalTime = "X";//默认X小时
    /**
     * An empty string means that side has no drug chosen yet. The submit button is enabled only
     * when both codes are non-empty.
     */
    String parentCode = "", childCode = "";
    AddConditionViewModel addConditionViewModel;
    EditDrugConditionViewModel editDrugConditionViewModel;
    /**
     * Passed to requestDrugPlanListData. Both are empty for the first add-mode request. After
     * that, type is "parent" or "child" and the code comes from the chosen drug.
     */
    String type = "", drugCode = "";
    /**
     * While true, every list reply fills both pickers with the same drugs. It turns false on the
     * first picker selection or on an edit-mode tap, and from then on replies are routed by
     * whichYouClick.
     */
    boolean isAddNew = true;
    boolean firstListHasData = false;//选药框内是否有数据
    boolean secondListHasData = false;
    List<String> firstNameList;
    List<PlanDrugData> firstDrugList;
    List<PlanDrugData> secondDrugList;
    List<String> secondNameList;
    /**
     * 1 means the first drug box and 2 means the second, and it tells the list observer which list
     * to refill. -1 means nothing has been picked yet.
     */
    int whichYouClick = -1;//点击的是哪个药框
    /**
     * Filled by the ARouter injector from Intent extras before initViewObservers runs. A non-empty
     * id switches the screen into edit mode.
     */
    public String id;//服用禁忌编号【String型】
    public String parentName;
    public String ParentCode;
    public String childName;
    public String ChildCode;
    public String interval;
    /**
     * In edit mode, the first tap on either box fetches candidates instead of opening the picker.
     * Any selection sets this flag, and after that taps open the picker directly.
     */
    boolean firstClicked = false;//编辑状态下，只有在操作过一次选项之前都不能更换选项

    @Override
    protected void initViewObservers() {
        newLoadingDialog(null);
        // Draws the preview with placeholders. The edit branch below redraws it with the real
        // names.
        example_title.setText(getUseRestrictions("【" + firstDrugName + "】", "【" + intervalTime + "小时】", "【" + secondDrugName + "】"));
        tv_pick_first_drug.setOnClickListener(this);
        tv_pick_second_drug.setOnClickListener(this);
        tv_drug_add_btn.setOnClickListener(this);
        firstDrugList = new ArrayList<>();
        firstNameList = new ArrayList<>();
        secondDrugList = new ArrayList<>();
        secondNameList = new ArrayList<>();
        if (id != null && !id.equals("")) {//编辑
            firstDrugName = parentName;
            parentCode = ParentCode;
            secondDrugName = childName;
            childCode = ChildCode;
            // Taken from the extra as given. On submit it goes through Integer.parseInt, so it
            // must be a numeric string.
            intervalTime = interval;
            tv_pick_first_drug.setText(firstDrugName);
            tv_pick_first_drug.setTextColor(getResources().getColor(R.color.text_color_black));
            tv_pick_first_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_pick_second_drug.setText(secondDrugName);
            tv_pick_second_drug.setTextColor(getResources().getColor(R.color.text_color_black));
            tv_pick_second_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_times.setTextColor(Color.BLACK);
            // This setText runs before the TextWatcher is attached further down, so it does not
            // reset intervalTime or the button state.
            tv_times.setText(intervalTime + "");
            tv_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_first_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
            tv_first_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_second_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
            tv_second_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_gray1));
            tv_drug_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            example_title.setText(getUseRestrictions("【" + firstDrugName + "】", "【" + intervalTime + "小时】", "【" + secondDrugName + "】"));
            tv_drug_add_btn.setText("确认修改");
            // Edit mode starts with both codes and the interval already known, so saving is
            // allowed straight away.
            tv_drug_add_btn.setEnabled(true);
        } else {//新增
            // Add mode asks for the full list with empty type and code. The reply reaches the list
            // observer while isAddNew is still true.
            viewModel.requestDrugPlanListData(type, drugCode);
        }
        tv_times.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text becomes the interval. The button turns on only if both drug
                // codes are also set. For example, typing "8" after picking both drugs enables it.
                if (editable.length() > 0) {
                    intervalTime = editable.toString();
                    tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    tv_drug_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    if (!parentCode.equals("") && !childCode.equals("") && !intervalTime.equals("X")) {
                        tv_drug_add_btn.setEnabled(true);
                    }
                } else {
                    // Clearing the field puts back the "X" placeholder and disables saving, so an
                    // empty interval can never be submitted.
                    intervalTime = "X";
                    tv_drug_add_btn.setEnabled(false);
                    tv_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv_drug_times.setTextColor(getResources().getColor(R.color.text_color_black));
                    tv_drug_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                // The preview is rebuilt on every edit. With drugs A and B and text "8", it reads
                // 服用了【A】需间隔【8小时】才能服用【B】.
                example_title.setText(getUseRestrictions("【" + firstDrugName + "】", "【" + intervalTime + "小时】", "【" + secondDrugName + "】"));
            }
        });
        tv_times.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Hides the soft keyboard when the hours field loses focus.
                if (!b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        viewModel.observerMainData(this, new Observer<PlanDrugListData>() {
            @Override
            public void onChanged(@Nullable PlanDrugListData planDrugListData) {
                // In add mode, both pickers get the same full list. A null reply leaves the lists
                // and the has-data flags unchanged.
                if (isAddNew) {//新增情况下，初始化两个药框
                    if (planDrugListData != null) {
                        if (planDrugListData.list.size() > 0) {
                            firstListHasData = true;
                            secondListHasData = true;
                            for (int i = 0; i < planDrugListData.list.size(); i++) {//放数据进去
                                firstDrugList.add(planDrugListData.list.get(i));
                                firstNameList.add(planDrugListData.list.get(i).drugName);
                                secondDrugList.add(planDrugListData.list.get(i));
                                secondNameList.add(planDrugListData.list.get(i).drugName);
                            }
                        } else {
                            firstListHasData = false;
                            secondListHasData = false;
                        }
                    }
                } else if (planDrugListData != null) {
                    // Routes the reply to the list for the box that triggered the request. Any
                    // other value of whichYouClick ignores it.
                    switch (whichYouClick) {
                        case 1:
                            // This is an edit-mode tap before any selection. onClick asked for
                            // candidates using the second drug's code, so the reply fills the
                            // first picker and the picker is opened here.
                            if (id != null && !id.equals("") && !firstClicked) {//编辑下的第一药点击里面没东西，拿第二药的id去查共证药。
                                firstNameList.clear();
                                firstDrugList.clear();
                                //放数据进去
                                if (planDrugListData.list.size() > 0) {
                                    firstListHasData = true;
                                    for (int i = 0; i < planDrugListData.list.size(); i++) {
                                        firstDrugList.add(planDrugListData.list.get(i));
                                        firstNameList.add(planDrugListData.list.get(i).drugName);
                                    }
                                    firstOptions.show();
                                } else {
                                    firstListHasData = false;
                                    CustomToast.showToast(AddConditionActivity.this, "无可选药品");
                                }
                            } else {//选了第一药后，刷新第二药框
                                secondNameList.clear();
                                secondDrugList.clear();
                                //放数据进去
                                if (planDrugListData.list.size() > 0) {
                                    secondListHasData = true;
                                    for (int i = 0; i < planDrugListData.list.size(); i++) {
                                        secondDrugList.add(planDrugListData.list.get(i));
                                        secondNameList.add(planDrugListData.list.get(i).drugName);
                                    }
                                } else {
                                    secondListHasData = false;
                                }
                            }
                            break;
                        case 2:
                            // This mirrors case 1. An edit-mode tap on the second box fetched
                            // candidates using parentCode, and the picker is opened once they
                            // arrive.
                            if (id != null && !id.equals("") && !firstClicked) {//编辑下的第二药点击里面没东西，拿第一药的id去查共证药。
                                secondNameList.clear();
                                secondDrugList.clear();
                                if (planDrugListData.list.size() > 0) {
                                    secondListHasData = true;
                                    for (int i = 0; i < planDrugListData.list.size(); i++) {//放数据进去
                                        secondDrugList.add(planDrugListData.list.get(i));
                                        secondNameList.add(planDrugListData.list.get(i).drugName);
                                    }
                                    secondOptions.show();
                                } else {
                                    secondListHasData = false;
                                    CustomToast.showToast(AddConditionActivity.this, "无可选药品");
                                }
                            } else {//选了第二药后，刷新第一药框
                                firstNameList.clear();
                                firstDrugList.clear();
                                if (planDrugListData.list.size() > 0) {
                                    firstListHasData = true;
                                    for (int i = 0; i < planDrugListData.list.size(); i++) {//放数据进去
                                        firstDrugList.add(planDrugListData.list.get(i));
                                        firstNameList.add(planDrugListData.list.get(i).drugName);
                                    }
                                } else {
                                    firstListHasData = false;
                                }
                            }
                    }
                }
            }
        });

        // Handles the save reply. errno 0 returns result code 3 and finishes the screen. errno
        // 10000 shows the over-24-hours message. Any other errno shows the server's error text.
        addConditionViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData jsonObjectData) {
                if (jsonObjectData.getErrno() == 0) {
                    Intent intent = new Intent();
                    setResult(3, intent);
                    AddConditionActivity.this.finish();
                } else if (jsonObjectData.getErrno() == 10000) {
                    CustomToast.showToast(AddConditionActivity.this, "间隔时间不能超过24小时");
                } else {
                    CustomToast.showToast(AddConditionActivity.this, jsonObjectData.getError());
                }
            }
        });
        // Handles the edit reply with the same errno rules as the add reply.
        editDrugConditionViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData jsonObjectData) {
                if (jsonObjectData.getErrno() == 0) {
                    Intent intent = new Intent();
                    setResult(3, intent);
                    AddConditionActivity.this.finish();
                } else if (jsonObjectData.getErrno() == 10000) {
                    CustomToast.showToast(AddConditionActivity.this, "间隔时间不能超过24小时");
                } else {
                    CustomToast.showToast(AddConditionActivity.this, jsonObjectData.getError());
                }
            }
        });
        //条件选择器的初始化
        firstOptions = (new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Records that the first box was used, leaves add mode, and sets firstClicked so
                // later taps on either box open its picker directly.
                whichYouClick = 1;
                type = "parent";
                isAddNew = false;
                // options1 indexes firstDrugList. That list matches firstNameList position by
                // position, because the two are always cleared and filled together.
                String tx = firstDrugList.get(options1).drugName;
                firstDrugName = tx;
                firstClicked = true;
                parentCode = firstDrugList.get(options1).drugCode;
                tv_first_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
                tv_first_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv_pick_first_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                tv_pick_first_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_pick_first_drug.setText(firstDrugList.get(options1).drugName);
                // Asks for drugs that can pair with the chosen first drug. The observer puts them
                // into the second picker because whichYouClick is 1.
                viewModel.requestDrugPlanListData(type, parentCode);
                example_title.setText(getUseRestrictions("【" + firstDrugName + "】", "【" + intervalTime + "小时】", "【" + secondDrugName + "】"));
                // Enables saving only when both drugs and an interval are set. For example,
                // picking the first drug before typing any hours leaves the button off.
                if (!parentCode.equals("") && !childCode.equals("") && !intervalTime.equals("X")) {
                    tv_drug_add_btn.setEnabled(true);
                }
            }
        })).setCancelColor(getResources().getColor(R.color.text_color_gray1))
                .setSubmitColor(getResources().getColor(R.color.green))
                .setTitleText("选择药品")
                .setTitleSize(18)
                .setContentTextSize(21).build();
        // Null second and third option lists give a one-column picker.
        firstOptions.setPicker(firstNameList, null, null);
        secondOptions = (new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // This mirrors the first picker with type "child", and it uses childCode to refill
                // the first picker's choices.
                whichYouClick = 2;
                type = "child";
                isAddNew = false;
                String tx2 = secondDrugList.get(options1).drugName;
                secondDrugName = tx2;
                firstClicked = true;
                childCode = secondDrugList.get(options1).drugCode;
                tv_second_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
                tv_second_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv_pick_second_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                tv_pick_second_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_pick_second_drug.setText(secondDrugList.get(options1).drugName);
                viewModel.requestDrugPlanListData(type, childCode);
                example_title.setText(getUseRestrictions("【" + firstDrugName + "】", "【" + intervalTime + "小时】", "【" + secondDrugName + "】"));
                if (!parentCode.equals("") && !childCode.equals("") && !intervalTime.equals("X")) {
                    tv_drug_add_btn.setEnabled(true);
                }
            }
        })).setCancelColor(getResources().getColor(R.color.text_color_gray1))
                .setSubmitColor(getResources().getColor(R.color.green))
                .setTitleText("选择药品")
                .setTitleSize(18)
                .setContentTextSize(21).build();
        secondOptions.setPicker(secondNameList, null, null);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Builds the sentence 服用了…需间隔…才能服用…, coloring each of the three given parts green. Each part
     * must be non-empty, or appendSpan throws.
     */
    private SpannableStringBuilder getUseRestrictions(String firstDrug, String interval, String secondDrug) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("服用了");
        appendSpan(spannableString, firstDrug, new ForegroundColorSpan(getResources().getColor(R.color.green)));
        spannableString.append("需间隔");
        appendSpan(spannableString, interval, new ForegroundColorSpan(getResources().getColor(R.color.green)));
        spannableString.append("才能服用");
        appendSpan(spannableString, secondDrug, new ForegroundColorSpan(getResources().getColor(R.color.green)));
        return spannableString;
    }

    /**
     * Appends content and applies each span to exactly that text. It throws
     * IllegalArgumentException when content is empty or no span is given.
     */
    private void appendSpan(SpannableStringBuilder spannable, String content, Object... span) {
        if (TextUtils.isEmpty(content) || span == null || span.length <= 0) {
            throw new IllegalArgumentException();
        }
        spannable.append(content);
        int end = spannable.length();
        // This is the start of the text just appended. For example, after 服用了 (length 3),
        // appending 【A】 gives end 6 and start 3.
        int start = end - content.length();

        for (Object s : span) {
            // The exclusive-exclusive flag keeps text appended later, such as 需间隔, from taking the
            // green color.
            spannable.setSpan(s, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pick_first_drug:
                // In edit mode before any selection, the picker is not opened here. Candidates for
                // the first box are fetched with type "child" and the second drug's code, and the
                // observer opens the picker when they arrive.
                if (id != null && !id.equals("") && !firstClicked) {//编辑状态下
                    whichYouClick = 1;
                    type = "child";
                    isAddNew = false;
                    viewModel.requestDrugPlanListData(type, childCode);
                } else {
                    // An empty or not-yet-loaded list gives a "no drugs available" toast instead
                    // of an empty picker.
                    if (firstListHasData) {
                        firstOptions.show(view);
                    } else {
                        CustomToast.showToast(AddConditionActivity.this, "无可选药品");
                    }
                }
                break;
            case R.id.tv_pick_second_drug:
                if (id != null && !id.equals("") && !firstClicked) {//编辑状态下
                    whichYouClick = 2;
                    type = "parent";
                    isAddNew = false;
                    viewModel.requestDrugPlanListData(type, parentCode);
                } else {
                    if (secondListHasData) {
                        secondOptions.show(view);
                    } else {
                        CustomToast.showToast(AddConditionActivity.this, "无可选药品");
                    }
                }
                break;
            case R.id.tv_drug_add_btn:
                // In edit mode, id and intervalTime are parsed as ints. The button can only be
                // enabled once intervalTime is numeric text, either typed or injected.
                if (id != null && !id.equals("")) {//编辑情况
                    editDrugConditionViewModel.requestEditDrugCondition(Integer.parseInt(id), firstDrugName, parentCode, secondDrugName, childCode, Integer.parseInt(intervalTime));
                } else {//新增
                    addConditionViewModel.requestAddDrugCondition(firstDrugName, parentCode, secondDrugName, childCode, Integer.parseInt(intervalTime));
                }
                break;
        }
        // The click is reported to the analytics helper for every click, including the ones that
        // only show a toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
