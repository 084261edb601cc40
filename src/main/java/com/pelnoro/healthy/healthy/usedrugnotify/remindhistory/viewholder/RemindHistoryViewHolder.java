/*
 * Binds one medication record to a history list row. The status code picks the header background,
 * state text, text colour and icon. The plan time, drug name and dose are written on every bind.
 * The change button is registered for clicks through the annotation, and the last bound record is
 * stored in a field.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data.RecordStatisticsListData;

@LayoutInject(value = R.layout.item_remind_history)
public class RemindHistoryViewHolder extends MixViewHolder<RecordStatisticsListData>{

    @ViewInject(value = R.id.img_title)
    ImageView img_title;//icon

    @ViewInject(value = R.id.tv_title_state)
    TextView tv_title_state;//服药的状态

    @ViewInject(value = R.id.tv_title_date)
    TextView tv_title_date;//服药日期时间

    @ViewInject(value = R.id.tv_drug_name)
    TextView tv_drug_name;//药品名称

    @ViewInject(value = R.id.tv_amount)
    TextView tv_amount;//剂量

    /**
     * The click listener is attached through the annotation rather than set up in this class.
     */
    @ViewInject(value = R.id.tv_change_btn)
    @ListenClickEvent
    TextView tv_change_btn;//更改按钮

    @ViewInject(value = R.id.title_ll)
    LinearLayout title_ll;

    /**
     * Holds the record from the most recent bind, replaced each time the holder is reused.
     */
    RecordStatisticsListData Recorddata;

    public RemindHistoryViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(layoutInflater, viewGroup);
    }

    @Override
    public void showViewData(RecordStatisticsListData data) {
        Recorddata = data;

        // Status 0, or any value other than 1, -1 and 2, shows a cleared header background, text
        // and icon, so a reused holder does not keep the previous row's state.
        title_ll.setBackground(null);
        tv_title_state.setText("");
        img_title.setBackground(null);
        // Status 1 means taken, -1 means missed and 2 means late; each status sets its own colour
        // resources and icon.
        if(data.status != 0 ){
            if(data.status == 1){
                title_ll.setBackgroundColor(get().itemView.getResources().getColor(R.color.done_eat_drug));
                tv_title_state.setText("已服药");
                tv_title_state.setTextColor(get().itemView.getResources().getColor(R.color.green));
                img_title.setBackground(get().itemView.getResources().getDrawable(R.drawable.done_eat_icon));
            }else if(data.status == -1){
                title_ll.setBackgroundColor(get().itemView.getResources().getColor(R.color.not_eat_drug));
                tv_title_state.setText("未服药");
                tv_title_state.setTextColor(get().itemView.getResources().getColor(R.color.orange));
                img_title.setBackground(get().itemView.getResources().getDrawable(R.drawable.not_eat_icon));
            }else if(data.status == 2){
                title_ll.setBackgroundColor(get().itemView.getResources().getColor(R.color.late_eat_drug));
                tv_title_state.setText("延迟服药");
                // A late dose uses the same green text as a taken one; only the background and the
                // icon differ.
                tv_title_state.setTextColor(get().itemView.getResources().getColor(R.color.green));
                img_title.setBackground(get().itemView.getResources().getDrawable(R.drawable.late_eat_icon));
            }
        }

        // String concatenation lets a non-string or null value reach setText.
        tv_title_date.setText(""+data.planTime);

        tv_drug_name.setText(""+data.drugName);

        // The dose is prefixed as a multiplier, so an amount of "2" shows as "X 2".
        tv_amount.setText("X "+data.amount);

    }

}
