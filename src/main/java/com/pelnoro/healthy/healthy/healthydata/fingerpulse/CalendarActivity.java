/*
 * Lets the user pick a start and end date and returns them to the caller. The calendar widget
 * reports each selection, which sets whether the confirm button is enabled and is kept in start
 * and end. On confirm the dates are parsed as yyyy-MM-dd. When the span is under a year, they are
 * sent back as extras with result code 1 and the activity finishes.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.viewholder.CalendarList;
import com.pelnoro.healthy.widget.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日历
 */
@LayoutInject(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity {

    @ViewInject(R.id.calendarList)
    CalendarList calendarList;
    @ViewInject(R.id.tv_sure_btn)
    TextView sureBtn;

    public String start;
    public String end;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initViewObservers() {
        calendarList.setOnDateSelected(new CalendarList.OnDateSelected() {
            @Override
            public void selected(String start, String end) {
                // Both empty means nothing is selected, so confirm is disabled; any other pair
                // enables it.
                if(start.equals("") && end.equals("")){
                    sureBtn.setEnabled(false);
                }else{
                    sureBtn.setEnabled(true);
                }

                CalendarActivity.this.start = start;
                CalendarActivity.this.end = end;
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an end date the click does nothing except report to analytics.
                if (end != null && !end.equals("")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try{
                        long startLong = format.parse(start).getTime();
                        long endLong = format.parse(end).getTime();
                        long time = endLong - startLong;
                        // The millisecond gap is divided by one day's 86,400,000 and truncated, so
                        // a gap of 364 days passes and 365 days shows the "span must not exceed
                        // one year" toast.
                        int differentNum = (int)(time / (24 * 60 * 60 * 1000));
                        if(differentNum > 364){
                            CustomToast.showToast(CalendarActivity.this,"查询跨度请勿超过一年");
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("start", start);
                            intent.putExtra("end", end);
                            // The caller reads the range back under the "start" and "end" keys.
                            setResult(1, intent);
                            finish();
                        }
                    }catch (ParseException e){
                        // A date not in yyyy-MM-dd form lands here and shows a "date selection
                        // error" toast while the activity stays open.
                        e.printStackTrace();
                        CustomToast.showToast(CalendarActivity.this,"时间选择异常");
                    }


                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
