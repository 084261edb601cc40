/*
 * Lets the user look up a drug by name and hands the chosen drug back to the caller. Typing, or
 * pressing the keyboard's search key, asks SearchDrugViewModel for matches. The reply LiveData
 * fills a suggestion list, and a second flag LiveData closes the refresh footer. Picking a
 * suggestion saves the typed keyword into a JSON history kept in SharedPreferences and returns
 * drugName and tradeCode with result code 1. pageNo, isLoadMore and isSearchBtn must be set before
 * each request, because the result observer reads them to decide whether to append, clear or show
 * a not-found toast.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugByNameListData;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugData;
import com.pelnoro.healthy.healthy.addtimenotify.data.SearchHistoryData;
import com.pelnoro.healthy.healthy.addtimenotify.viewholder.AutoFillViewHolder;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@LayoutInject(R.layout.activity_search_drug)
public class SearchDrugActivity extends BaseActivity<SearchDrugViewModel> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.ed_search)
    EditText ed_search;
    @ViewInject(R.id.auto_fill_ll)
    LinearLayout auto_fill_ll;
    @ViewInject(R.id.search_history_ll)
    LinearLayout search_history_ll;
    @ViewInject(R.id.flexbox_layout)
    FlexboxLayout mFlexboxLayout;
    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    TextView textView;

    AutoFillAdapter adapter;
    List<BaseMultiData> dataList;
    List<SearchHistoryData> search_history_list;
    SharedPreferences sharedPref;
    /**
     * Page numbers start at 1. Every new keyword resets the value to 1, and only the load-more
     * listener advances it.
     */
    int pageNo = 1;
    int pageSize = 100;
    /**
     * When true, the result observer appends the reply to dataList instead of clearing dataList
     * first.
     */
    boolean isLoadMore = false;
    boolean isSearchBtn = false;//是否是点击搜索按钮的动作,false:输入框自动搜索，true：点击搜索按钮搜索
    /**
     * Static, so the last typed text outlives this activity instance. It is set on every text
     * change and emptied when the box is cleared.
     */
    public static String searchKeyword = "";


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initViewObservers() {
        dataList = new ArrayList<>();
        search_history_list = new ArrayList<>();

        // Clicks on a row go to itemClickListener, which records history and closes the screen.
        adapter = new AutoFillAdapter(recyclerView, new SearchDrugActivity.AutoFillViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);

        //初始化上拉加载下拉刷新
        refreshLayout.setEnableRefresh(false);  //关闭下拉刷新功能
        refreshLayout.setEnableLoadMore(false);  //关闭加载更多功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1 with the current text and drops the rows
                // already shown.
                dataList.clear();
                pageNo = 1;
                isLoadMore = false;
                viewModel.requestDrugByNameData(ed_search.getText().toString(), pageNo, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The next page is requested with isLoadMore set, so the result observer adds the
                // new rows after the existing ones.
                pageNo++;
                isLoadMore = true;
                viewModel.requestDrugByNameData(ed_search.getText().toString(), pageNo, pageSize);
            }
        });


        //搜索栏下方搜索历史FlexBox显示
        sharedPref = getSharedPreferences("healthy_sp", Context.MODE_PRIVATE);
        // History is kept as a JSON array of SearchHistoryData under the key search_sp, oldest
        // first, because new keywords are appended at the end.
        String res = sharedPref.getString("search_sp", "");
        if (res != "") {
            search_history_list = (new Gson()).fromJson(res, new TypeToken<List<SearchHistoryData>>() {
            }.getType());
            mFlexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);

            // Horizontal padding and right margin are 12dp, and vertical padding and top margin
            // are 6dp, each converted to pixels for the screen density.
            int padding_leftAndRight_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());//以dp为单位
            int padding_topAndBottom_5dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

            // Only the newest 20 keywords are kept. With 25 saved, list_size is 5, so index 0 is
            // removed five times and the five oldest are dropped.
            int list_size = search_history_list.size() - 20;
            if (search_history_list.size() > 20) {
                for (int m = 0; m < list_size; m++) {
                    search_history_list.remove(0);
                }
            }
            //历史搜索记录逆向显示
            Collections.reverse(search_history_list);
            // One gray chip is made per keyword. The keyword is also stored as the tag that the
            // click handler copies into the box.
            for (int n = 0; n < search_history_list.size(); n++) {
                textView = new TextView(this);
                textView.setBackground(getResources().getDrawable(R.color.bg_gray));
                textView.setTextColor(getResources().getColor(R.color.text_color_gray));
                textView.setText("" + search_history_list.get(n).getKeyword());
                textView.setGravity(Gravity.CENTER);
                textView.setTag(search_history_list.get(n).getKeyword());
                textView.setPadding(padding_leftAndRight_10dp, padding_topAndBottom_5dp, padding_leftAndRight_10dp, padding_topAndBottom_5dp);
                mFlexboxLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击历史搜索条目向输入框填充内容
                        ed_search.setText(v.getTag().toString());
                        // The setText above has already run the TextWatcher, which reset pageNo to
                        // 1 and issued its own request. The cursor is then moved to the end of the
                        // filled text.
                        ed_search.requestFocus();
                        ed_search.setSelection(ed_search.getText().length());
                        viewModel.requestDrugByNameData(ed_search.getText().toString(), pageNo, pageSize);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // FlexboxLayout gives the chip its own LayoutParams during addView, so this check
                // passes, and the margins apply at the next layout pass.
                if (layoutParams instanceof FlexboxLayout.LayoutParams) {
                    FlexboxLayout.LayoutParams flexboxLp = (FlexboxLayout.LayoutParams) layoutParams;
                    flexboxLp.rightMargin = padding_leftAndRight_10dp;
                    flexboxLp.topMargin = padding_topAndBottom_5dp;
                }
            }
            // Back to oldest-first, the order new searches are appended to and saved in.
            Collections.reverse(search_history_list);
        }

        //输入框搜索入口1：输入变化触发搜索，请求自动联想，页面显示自动联想adapter
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each change counts as a new auto-suggest search: results start from the first
                // page, no toast is shown on an empty reply, and any no-more-data footer state is
                // cleared.
                searchKeyword = s.toString();
                isSearchBtn = false;
                isLoadMore = false;
                pageNo = 1;
                refreshLayout.setNoMoreData(false); //恢复初始状态
                if (ed_search.getText().toString() != null && !ed_search.getText().toString().equals("")) {
                    viewModel.requestDrugByNameData(ed_search.getText().toString(), pageNo, pageSize);
                } else {
                    auto_fill_ll.setVisibility(View.GONE);
                    search_history_ll.setVisibility(View.VISIBLE);
                }
                // An empty box also wipes the shown suggestions, so stale rows do not come back
                // when the list is shown again.
                if (s.length() == 0) {
                    searchKeyword = "";
                    dataList.clear();
                    adapter.resetDataList(dataList);
                    auto_fill_ll.setVisibility(View.GONE);
                    search_history_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        //输入框搜索入口2：回车键触发搜索，请求'搜索到的目标'
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Marks an explicit search, so that an empty or null reply shows the not-found
                    // toast.
                    isSearchBtn = true;
                    isLoadMore = false;
                    pageNo = 1;
                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().equals("")) {
                        viewModel.requestDrugByNameData(ed_search.getText().toString(), pageNo, pageSize);

                        //点击搜索后关闭键盘
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }else {
                        dataList.clear();
                        adapter.resetDataList(dataList);
                        auto_fill_ll.setVisibility(View.GONE);
                        search_history_ll.setVisibility(View.VISIBLE);
                        ed_search.clearFocus();
                        //点击搜索后关闭键盘
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });

        //网络不给力
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                CustomToast.showToast(SearchDrugActivity.this, "网络不给力，请稍后再试");
            }
        });

        //处理加载后关闭上下拉加载界面
        viewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                // The flag is false while a request is running and true once it returns, whether
                // it succeeded or failed. A null value is ignored.
                if (finish != null && finish) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        //关联词搜索结果查询--通过请求搜索到目标
        viewModel.observerMainData(this, new Observer<DrugByNameListData>() {
            @Override
            public void onChanged(DrugByNameListData drugbynamelist) {
                dismissLoadingDialog();

                // A new search replaces the list, while a load-more reply is appended to it.
                if (isLoadMore == false) {
                    dataList.clear();
                }
                if (drugbynamelist != null) {
                    if (drugbynamelist.list.size() > 0) {
                        auto_fill_ll.setVisibility(View.VISIBLE);
                        search_history_ll.setVisibility(View.GONE);
                        for (int i = 0; i < drugbynamelist.list.size(); i++) {
                            dataList.add(new BaseMultiData(drugbynamelist.list.get(i)));
                        }
                    } else {
                        if (isSearchBtn) {
                            //回车搜索
                            CustomToast.showToast(SearchDrugActivity.this, "未搜索到药品");
                        }
                        // An empty page marks the end, so the footer stops offering more rows
                        // until afterTextChanged clears the flag.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (isSearchBtn) {
                        CustomToast.showToast(SearchDrugActivity.this, "未搜索到药品");
                    }
                }

                // Runs for every reply, including null ones, so the adapter always shows dataList
                // as built above, even when it has been emptied.
                adapter.resetDataList(dataList);
            }
        });

        //搜索栏获取焦点失去焦点事件，获得焦点时显示搜索联想词条目，失去焦点时显示历史记录
        ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the suggestions and hides the history. Losing focus does the
                // reverse.
                if (b) {
                    auto_fill_ll.setVisibility(View.VISIBLE);
                    search_history_ll.setVisibility(View.GONE);
                } else {
                    auto_fill_ll.setVisibility(View.GONE);
                    search_history_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 返回键时尝试关闭键盘
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //退出后关闭键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出后关闭键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Maps every view type to AutoFillViewHolder, so all suggestion rows share one holder class.
     */
    public class AutoFillViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return AutoFillViewHolder.class;
        }
    }

    /**
     * 关联词点击--点击药品后返回结果并记录搜索历史
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View v, BaseMultiData data) {
            // The cast relies on each row carrying a DrugData, as wrapped in BaseMultiData by the
            // result observer.
            DrugData info = (DrugData) data.getData();
            Intent intent = new Intent();
            intent.putExtra("drugName", info.drugName);
            intent.putExtra("tradeCode", info.tradeCode);
            SearchHistoryData shdata = new SearchHistoryData();

            // Blank or whitespace-only input is not recorded. Otherwise any earlier equal entry is
            // removed and the untrimmed text is appended, so it becomes the newest entry.
            if (!TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                shdata.setKeyword(ed_search.getText().toString());
                for (int j = 0; j < search_history_list.size(); j++) {
                    if (search_history_list.get(j).keyword.equals(ed_search.getText().toString())) {
                        search_history_list.remove(j);
                    }
                }
                search_history_list.add(shdata);
                sharedPref = HealthyApplication.get().getSharedPreferences("healthy_sp", Context.MODE_PRIVATE);
                String searchData = new Gson().toJson(search_history_list);
                SharedPreferences.Editor searchEditor = sharedPref.edit();
                searchEditor.putString("search_sp", searchData);
                // commit writes synchronously, so the updated history is stored before finish()
                // closes the screen.
                searchEditor.commit();
            }
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            // The calling screen receives result code 1, with the drugName and tradeCode extras.
            setResult(1, intent);
            finish();
        }


    };
}
