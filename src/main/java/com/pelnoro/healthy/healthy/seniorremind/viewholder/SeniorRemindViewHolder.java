/*
 * Binds one drug-interval condition row: a number from the row's position, a sentence with both
 * drug names and the gap in hours coloured green, and an edit button that reopens the condition
 * screen with the row's fields.
 */
package com.pelnoro.healthy.healthy.seniorremind.viewholder;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.seniorremind.data.ConditionData;

@LayoutInject(R.layout.item_senior_remind_condition)
public class SeniorRemindViewHolder extends MixViewHolder<ConditionData> {

    @ViewInject(R.id.tv_condition_id)
    TextView tv_condition_id;

    @ViewInject(R.id.tv_condition)
    TextView tv_condition;

    @ListenClickEvent
    @ViewInject(R.id.tv_delete_btn)
    TextView tv_delete_btn;

    @ViewInject(R.id.edit_btn)
    TextView edit_btn;

    public SeniorRemindViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        super(layoutInflater, parent);
    }

    @Override
    public void showViewData(ConditionData itemData) {
        // The number is the row's position, tagged by bindData; the conditions come first in the
        // list.
        tv_condition_id.setText("条件 " + ((int) get().itemView.getTag(R.id.tag_item_position) + 1));
        // Each part is bracketed before appendSpan, so none is empty and appendSpan cannot throw
        // here; a null name shows as 【null】. With parentName A, interval 4 and childName B the
        // text reads 服用了【A】需间隔【4小时】才能服用【B】.
        tv_condition.setText(getUseRestrictions("【" + itemData.parentName + "】", "【" + itemData.interval + "小时】", "【" + itemData.childName + "】"));

        // Replaced on every bind, so the listener captures this bind's itemData and not a recycled
        // row's.
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is a string, and id is converted from int; the code keys are spelled
                // ParentCode and ChildCode, and the receiving screen must read them with that
                // spelling.
                ARouter.getInstance().build("/Remind/condition")
                        .withString("id", String.valueOf(itemData.id))
                        .withString("parentName", itemData.parentName)
                        .withString("ParentCode", itemData.parentCode)
                        .withString("childName", itemData.childName)
                        .withString("ChildCode", itemData.childCode)
                        .withString("interval", itemData.interval)
                        .navigation((Activity) get().itemView.getContext(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private SpannableStringBuilder getUseRestrictions(String first, String second, String third) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("服用了");
        // A new span object is made for each part, because calling setSpan with an object already
        // in the builder moves it instead of adding a second range.
        appendSpan(builder, first, new ForegroundColorSpan(get().itemView.getResources().getColor(R.color.green)));
        builder.append("需间隔");
        appendSpan(builder, second, new ForegroundColorSpan(get().itemView.getResources().getColor(R.color.green)));
        builder.append("才能服用");
        appendSpan(builder, third, new ForegroundColorSpan(get().itemView.getResources().getColor(R.color.green)));
        return builder;
    }

    /**
     * Appends string and colours only that stretch; an empty string or no spans throws
     * IllegalArgumentException.
     */
    private void appendSpan(SpannableStringBuilder builder, String string, Object... spans) {
        if (TextUtils.isEmpty(string) || spans == null || spans.length <= 0) {
            throw new IllegalArgumentException();
        }
        builder.append(string);
        final int end = builder.length();
        // Start is worked back from the new length: with 服用了 (length 3) already present, appending
        // 【A】 gives end 6 and start 3.
        final int start = end - string.length();
        for (Object span : spans) {
            // Exclusive at both ends, so plain text appended next does not take the colour.
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
