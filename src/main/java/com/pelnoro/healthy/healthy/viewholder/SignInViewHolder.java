/*
 * Binds a seven-day sign-in strip. The list entries, taken in order, fill day slots one to seven.
 * Each slot has a container, an icon, a description and left and right connector bars. Slot one is
 * always filled. Slots two to seven are each filled in their own try block, and a missing entry
 * hides that slot and whitens the connector leading into it. The connector between two adjacent
 * days is colored by the later day's sign state. getUseRestrictions and appendSpan build the
 * colored "N日有奖" labels shown under reward days.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.SignInListData;

import java.util.List;

/**
 * Inflated from item_sign_in. The bound data is the list of per-day sign-in entries, read by index
 * 0 to 6.
 */
@LayoutInject(R.layout.item_sign_in)
public class SignInViewHolder extends MixViewHolder<List<SignInListData>>{

    @ViewInject(R.id.first_img)
    ImageView firstImg;

    @ViewInject(R.id.first_des)
    TextView firstDes;

    @ViewInject(R.id.second_img)
    ImageView secondImg;

    @ViewInject(R.id.second_des)
    TextView secondDes;

    @ViewInject(R.id.third_img)
    ImageView thirdImg;

    @ViewInject(R.id.third_des)
    TextView thirdDes;

    @ViewInject(R.id.fourth_img)
    ImageView fourthImg;

    @ViewInject(R.id.fourth_des)
    TextView fourthDes;

    @ViewInject(R.id.fifth_img)
    ImageView fifthImg;

    @ViewInject(R.id.fifth_des)
    TextView fifthDes;

    @ViewInject(R.id.sixth_img)
    ImageView sixthImg;

    @ViewInject(R.id.sixth_des)
    TextView sixthDes;

    @ViewInject(R.id.seventh_img)
    ImageView seventhImg;

    @ViewInject(R.id.seventh_des)
    TextView seventhDes;

    /**
     * Connector bars are named by day and side. dayN's right bar and day(N+1)'s left bar together
     * form the link between the two days, and they are always colored together.
     */
    @ViewInject(R.id.first_right)
    View firstRight;

    @ViewInject(R.id.second_left)
    View secondLeft;

    @ViewInject(R.id.second_right)
    View secondRight;

    @ViewInject(R.id.third_left)
    View thirdLeft;

    @ViewInject(R.id.third_right)
    View thirdRight;

    @ViewInject(R.id.fourth_left)
    View fourthLeft;

    @ViewInject(R.id.fourth_right)
    View fourthRight;

    @ViewInject(R.id.fifth_left)
    View fifthLeft;

    @ViewInject(R.id.fifth_right)
    View fifthRight;

    @ViewInject(R.id.sixth_left)
    View sixthLeft;

    @ViewInject(R.id.sixth_right)
    View sixthRight;

    @ViewInject(R.id.seventh_left)
    View seventhLeft;

    @ViewInject(R.id.seventh_right)
    View seventhRight;
    /**
     * Each day's LinearLayout wraps its icon and description, so hiding it removes the whole day
     * from the strip.
     */
    @ViewInject(R.id.first_item)

    LinearLayout firstItem;
    @ViewInject(R.id.second_item)
    LinearLayout secondItem;
    @ViewInject(R.id.third_item)
    LinearLayout thirdItem;
    @ViewInject(R.id.fourth_item)
    LinearLayout fourthItem;
    @ViewInject(R.id.fifth_item)
    LinearLayout fifthItem;
    @ViewInject(R.id.sixth_item)
    LinearLayout sixthItem;
    @ViewInject(R.id.seventh_item)
    LinearLayout seventhItem;

    public SignInViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<SignInListData> data) {

        // isSign 0 disables the icon and any other value enables it, so the icon's appearance can
        // follow the view's enabled state.
        if(data.get(0).isSign == 0){
            firstImg.setEnabled(false);

        }else{
            firstImg.setEnabled(true);
        }
        // reward 0 shows the small 15 by 15 dp circle with an empty description. Any other reward
        // shows the chest, capped at 30 dp wide by 38 dp high, with the label for day 1. The
        // description is cleared explicitly because a recycled holder may still hold the previous
        // label.
        if(data.get(0).reward == 0){
            firstImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
            firstImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
            firstImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            firstDes.setText("");
        }else{
            firstImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
            firstImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
            firstImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            firstDes.setText(getUseRestrictions("1"));
        }
        // The max sizes changed above, so the icon is re-measured. ImageView applies maxWidth and
        // maxHeight only while adjustViewBounds is true, which is why that flag is also set.
        firstImg.requestLayout();
        firstImg.setAdjustViewBounds(true);
        // The visibility is set back to VISIBLE on every bind because an earlier bind of this
        // recycled holder may have set it to GONE.
        firstItem.setVisibility(View.VISIBLE);

        // Any exception in this block hides day two. That covers an index past the end of the
        // list, and also a null entry. Because the catch swallows the exception, the remaining
        // days are still processed.
        try{
            // Day two's sign state colors both halves of the 1–2 connector. It is green when day
            // two is signed, and the gray line color when it is not.
            if(data.get(1).isSign == 0){
                secondImg.setEnabled(false);
                firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                secondLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                secondLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                secondImg.setEnabled(true);
            }
            if(data.get(1).reward == 0){
                secondImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                secondImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                secondImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                secondDes.setText("");
            }else{
                secondImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                secondImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                secondImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                secondDes.setText(getUseRestrictions("2"));
            }
            secondImg.requestLayout();
            secondImg.setAdjustViewBounds(true);
            secondItem.setVisibility(View.VISIBLE);
        }catch (Exception error){
            firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
            secondItem.setVisibility(View.GONE);

        }
        // Day three follows the same pattern, one slot further. Its sign state colors the 2–3
        // connector, and if it is missing, day three is hidden and secondRight is whitened.
        try{
            if(data.get(2).isSign == 0){
                thirdImg.setEnabled(false);
                secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                thirdLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                thirdLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                thirdImg.setEnabled(true);
            }
            // The label number passed to getUseRestrictions is always the 1-based day position,
            // here "3".
            if(data.get(2).reward == 0){
                thirdImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                thirdImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                thirdImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                thirdDes.setText("");
            }else{
                thirdImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                thirdImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                thirdImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                thirdDes.setText(getUseRestrictions("3"));
            }
            thirdImg.requestLayout();
            thirdImg.setAdjustViewBounds(true);
            thirdItem.setVisibility(View.VISIBLE);

        }catch (Exception error){
            secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
            thirdItem.setVisibility(View.GONE);

        }
        // Day four: its sign state colors the 3–4 connector. If it is missing, day four is hidden
        // and thirdRight is whitened.
        try{
            if(data.get(3).isSign == 0){
                fourthImg.setEnabled(false);
                thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                fourthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                fourthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                fourthImg.setEnabled(true);
            }
            if(data.get(3).reward == 0){
                fourthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                fourthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                fourthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                fourthDes.setText("");
            }else{
                fourthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                fourthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                fourthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                fourthDes.setText(getUseRestrictions("4"));

            }
            fourthImg.requestLayout();
            fourthImg.setAdjustViewBounds(true);
            fourthItem.setVisibility(View.VISIBLE);

        }catch (Exception error){
            thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
            fourthItem.setVisibility(View.GONE);

        }

        // Day five: its sign state colors the 4–5 connector. If it is missing, day five is hidden
        // and fourthRight is whitened.
        try{
            if(data.get(4).isSign == 0){
                fifthImg.setEnabled(false);
                fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                fifthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                fifthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                fifthImg.setEnabled(true);
            }
            if(data.get(4).reward == 0){
                fifthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                fifthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                fifthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                fifthDes.setText("");
            }else{
                fifthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                fifthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                fifthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                fifthDes.setText(getUseRestrictions("5"));

            }
            fifthImg.requestLayout();
            fifthImg.setAdjustViewBounds(true);
            fifthItem.setVisibility(View.VISIBLE);

        }catch (Exception error){
            fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
            fifthItem.setVisibility(View.GONE);

        }
        // Day six: its sign state colors the 5–6 connector. If it is missing, day six is hidden
        // and fifthRight is whitened.
        try{
            if(data.get(5).isSign == 0){
                sixthImg.setEnabled(false);
                fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                sixthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                sixthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                sixthImg.setEnabled(true);
            }
            if(data.get(5).reward == 0){
                sixthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                sixthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                sixthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                sixthDes.setText("");
            }else{
                sixthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                sixthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                sixthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                sixthDes.setText(getUseRestrictions("6"));

            }
            sixthImg.requestLayout();
            sixthImg.setAdjustViewBounds(true);
            sixthItem.setVisibility(View.VISIBLE);

        }catch (Exception error){
            fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
            sixthItem.setVisibility(View.GONE);

        }
        // Day seven is the last slot. Entries past index 6 are never read, and seventhRight is not
        // touched by this method.
        try{
            if(data.get(6).isSign == 0){
                seventhImg.setEnabled(false);
                sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
                seventhLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            }else{
                sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                seventhLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
                seventhImg.setEnabled(true);
            }
            if(data.get(6).reward == 0){
                seventhImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),15));
                seventhImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),15));
                seventhImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
                seventhDes.setText("");
            }else{
                seventhImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(),38));
                seventhImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(),30));
                seventhImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
                seventhDes.setText(getUseRestrictions("7"));

            }
            seventhImg.requestLayout();
            seventhImg.setAdjustViewBounds(true);
            seventhItem.setVisibility(View.VISIBLE);

        }catch (Exception error){
            seventhItem.setVisibility(View.GONE);
            sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));

        }
    }


    /**
     * Builds a label such as "3日有奖": the day number is colored orange and the fixed suffix black.
     * Each part gets its own span, so the two colors stay within their own characters.
     */
    private SpannableStringBuilder getUseRestrictions(String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendSpan(builder, title, new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.orange)));
        appendSpan(builder, "日有奖", new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_color_black)));
        return builder;
    }

    /**
     * Appends title and applies every given span over exactly the characters just appended. It
     * throws IllegalArgumentException for a null or empty title, or when no spans are given.
     */
    private void appendSpan(SpannableStringBuilder builder, String title, Object... spans) {
        if (TextUtils.isEmpty(title) || spans == null || spans.length <= 0) {
            throw new IllegalArgumentException();
        }
        builder.append(title);
        // The range is computed after appending. If the builder holds "3" and "日有奖" is appended,
        // end is 4 and start is 4 − 3 = 1, covering only the suffix.
        int end = builder.length();
        int start = end - title.length();
        for (Object span : spans) {
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is later inserted at
            // its start or end. So the next appended part does not inherit this color.
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }



}
