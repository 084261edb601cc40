/*
 * Shows one drug-name suggestion and colours each part of the name that matches the current search
 * keyword. The keyword is read from the static SearchDrugActivity.searchKeyword, so each bind uses
 * whatever that field holds at that moment.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.SearchDrugActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.DrugData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@LayoutInject(R.layout.item_auto_fill)
public class AutoFillViewHolder extends MixViewHolder<DrugData> {

    @ViewInject(R.id.tv_auto_fill_drug_name)
    TextView tv_auto_fill_drug_name;

    public AutoFillViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(DrugData willBind) {
        // The highlight colour is read from the item view's resources again on every bind.
        tv_auto_fill_drug_name.setText(getColorString(willBind.drugName, SearchDrugActivity.searchKeyword,get().itemView.getResources().getColor(R.color.text_color_black)));

    }

       /**
     * 将text中每处与keyword相同的文字设为color颜色
     */
    public static CharSequence getColorString(String text, String keyword, int color) {

        SpannableString s = new SpannableString(text);

        // Pattern.quote makes the keyword match literally, so dots or brackets in it are not read
        // as regex syntax; a null keyword throws here.
        Pattern p = Pattern.compile(Pattern.quote(keyword));

        Matcher m = p.matcher(s);

        // Each find resumes after the previous match, so matches never overlap; for text aspirin
        // and keyword i, spans cover indexes 3 and 5. An empty keyword matches with zero length at
        // every position and adds no visible colour.
        while (m.find()) {

            int start = m.start();

            int end = m.end();

            // Exclusive-exclusive flags keep text inserted at either edge of a match uncoloured.
            s.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;
    }
}
