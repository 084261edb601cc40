/*
 * Renders a list of one to five coupon entries into five fixed slots and highlights one selected
 * slot. Each slot is a row layout holding a time text and a status text. The selected index lives
 * in the static Constant.position, which is shared beyond this holder. When it is -1, showViewData
 * picks the first entry whose isCheck is 1, or else slot 0, and stores that index. Any other value
 * is reused as it is. onClick moves the highlight and rewrites the index, and every bind and click
 * first turns all text gray before coloring at most one slot.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.data.CouponInfoData;

import java.util.List;

/**
 * The generic type is the whole coupon list, so one holder binds all five slots at once rather
 * than one entry per holder.
 */
@LayoutInject(R.layout.item_limited_welfare_timeline)
public class LimitedWelfareTimeLineViewHolder extends MixViewHolder<List<CouponInfoData>> implements View.OnClickListener {
    /**
     * Each slot has three views: the row layout, which is what gets shown or hidden and whose id
     * onClick switches on, plus its time and description texts.
     */
    @ViewInject(R.id.first_time_ll)
    @ListenClickEvent
    LinearLayout firstTimeLayout;
    @ViewInject(R.id.tv_first_time)
    TextView tvFirstTime;
    @ViewInject(R.id.tv_first_des)
    TextView tvFirstDes;
    @ViewInject(R.id.second_time_ll)
    @ListenClickEvent
    LinearLayout secondTimeLayout;
    @ViewInject(R.id.tv_second_time)
    TextView tvSecondTime;
    @ViewInject(R.id.tv_second_des)
    TextView tvSecondDes;
    @ViewInject(R.id.third_time_ll)
    @ListenClickEvent
    LinearLayout thirdTimeLayout;
    @ViewInject(R.id.tv_third_time)
    TextView tvThirdTime;
    @ViewInject(R.id.tv_third_des)
    TextView tvThirdDes;
    @ViewInject(R.id.fourth_time_ll)
    @ListenClickEvent
    LinearLayout fourthTimeLayout;
    @ViewInject(R.id.tv_fourth_time)
    TextView tvFourthTime;
    @ViewInject(R.id.tv_fourth_des)
    TextView tvFourthDes;
    @ViewInject(R.id.fifth_time_ll)
    @ListenClickEvent
    LinearLayout fifthTimeLayout;
    @ViewInject(R.id.tv_fifth_time)
    TextView tvFifthTime;
    @ViewInject(R.id.tv_fifth_des)
    TextView tvFifthDes;

    public LimitedWelfareTimeLineViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<CouponInfoData> couponInfoDataList) {
        // Both resets run before anything else so that a slot shown or highlighted by an earlier
        // bind of this reused holder starts hidden and gray.
        ResetTextColor();
        ResetView();
        // Each size branch shows the first n rows and copies entry i's time and statusName into
        // slot i. Sizes 0 or above 5 match no branch, so all five slots stay invisible and gray
        // and Constant.position is left alone. A null list fails at size().
        if (couponInfoDataList.size() == 1) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            tvFirstTime.setText(couponInfoDataList.get(0).time);
            tvFirstDes.setText(couponInfoDataList.get(0).statusName);
            // With one entry, every path highlights slot 0 and stores 0, whatever isCheck or the
            // stored index says. A stored 3 left over from a longer list is therefore overwritten
            // with 0 here.
            if (Constant.position == -1) {
                if (couponInfoDataList.get(0).isCheck == 1) {
                    firstTimeChecked();
                    Constant.position = 0;
                } else {
                    firstTimeChecked();
                    Constant.position = 0;
                }
            } else {
                firstTimeChecked();
                Constant.position = 0;
            }
        } else if (couponInfoDataList.size() == 2) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            secondTimeLayout.setVisibility(View.VISIBLE);
            tvFirstTime.setText(couponInfoDataList.get(0).time);
            tvFirstDes.setText(couponInfoDataList.get(0).statusName);
            tvSecondTime.setText(couponInfoDataList.get(1).time);
            tvSecondDes.setText(couponInfoDataList.get(1).statusName);
            // On a first selection the earliest entry with isCheck == 1 wins, so flags [0,1] pick
            // slot 1, and with no flag set slot 0 is chosen. The choice is written to
            // Constant.position so later binds keep it.
            if (Constant.position == -1) {
                if (couponInfoDataList.get(0).isCheck == 1) {
                    firstTimeChecked();
                    Constant.position = 0;
                } else if (couponInfoDataList.get(1).isCheck == 1) {
                    secondTimeChecked();
                    Constant.position = 1;
                } else {
                    firstTimeChecked();
                    Constant.position = 0;
                }
            } else {
                // A stored index is not checked against the list size. A value of 2 or more, left
                // from a longer list, matches no case, so both slots stay gray and the stored
                // value is kept.
                switch (Constant.position) {
                    case 0:
                        firstTimeChecked();
                        break;
                    case 1:
                        secondTimeChecked();
                        break;
                }
            }
        } else if (couponInfoDataList.size() == 3) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            secondTimeLayout.setVisibility(View.VISIBLE);
            thirdTimeLayout.setVisibility(View.VISIBLE);
            tvFirstTime.setText(couponInfoDataList.get(0).time);
            tvFirstDes.setText(couponInfoDataList.get(0).statusName);
            tvSecondTime.setText(couponInfoDataList.get(1).time);
            tvSecondDes.setText(couponInfoDataList.get(1).statusName);
            tvThirdTime.setText(couponInfoDataList.get(2).time);
            tvThirdDes.setText(couponInfoDataList.get(2).statusName);
            // The same first-match rule applies over three entries, so flags [0,1,1] pick slot 1
            // and not slot 2.
            if (Constant.position == -1) {
                if (couponInfoDataList.get(0).isCheck == 1) {
                    firstTimeChecked();
                    Constant.position = 0;
                } else if (couponInfoDataList.get(1).isCheck == 1) {
                    secondTimeChecked();
                    Constant.position = 1;
                } else if (couponInfoDataList.get(2).isCheck == 1) {
                    thirdTimeChecked();
                    Constant.position = 2;
                } else {
                    firstTimeChecked();
                    Constant.position = 0;
                }
            } else {
                // Stored indexes 3 and 4 have no case here, so nothing is highlighted for them.
                switch (Constant.position) {
                    case 0:
                        firstTimeChecked();
                        break;
                    case 1:
                        secondTimeChecked();
                        break;
                    case 2:
                        thirdTimeChecked();
                        break;
                }
            }

        } else if (couponInfoDataList.size() == 4) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            secondTimeLayout.setVisibility(View.VISIBLE);
            thirdTimeLayout.setVisibility(View.VISIBLE);
            fourthTimeLayout.setVisibility(View.VISIBLE);
            tvFirstTime.setText(couponInfoDataList.get(0).time);
            tvFirstDes.setText(couponInfoDataList.get(0).statusName);
            tvSecondTime.setText(couponInfoDataList.get(1).time);
            tvSecondDes.setText(couponInfoDataList.get(1).statusName);
            tvThirdTime.setText(couponInfoDataList.get(2).time);
            tvThirdDes.setText(couponInfoDataList.get(2).statusName);
            tvFourthTime.setText(couponInfoDataList.get(3).time);
            tvFourthDes.setText(couponInfoDataList.get(3).statusName);
            if (Constant.position == -1) {
                if (couponInfoDataList.get(0).isCheck == 1) {
                    firstTimeChecked();
                    Constant.position = 0;
                } else if (couponInfoDataList.get(1).isCheck == 1) {
                    secondTimeChecked();
                    Constant.position = 1;
                } else if (couponInfoDataList.get(2).isCheck == 1) {
                    thirdTimeChecked();
                    Constant.position = 2;
                } else if (couponInfoDataList.get(3).isCheck == 1) {
                    fourthTimeChecked();
                    Constant.position = 3;
                } else {
                    firstTimeChecked();
                    Constant.position = 0;
                }
            } else {
                switch (Constant.position) {
                    case 0:
                        firstTimeChecked();
                        break;
                    case 1:
                        secondTimeChecked();
                        break;
                    case 2:
                        thirdTimeChecked();
                        break;
                    case 3:
                        fourthTimeChecked();
                        break;
                }

            }
        } else if (couponInfoDataList.size() == 5) {
            firstTimeLayout.setVisibility(View.VISIBLE);
            secondTimeLayout.setVisibility(View.VISIBLE);
            thirdTimeLayout.setVisibility(View.VISIBLE);
            fourthTimeLayout.setVisibility(View.VISIBLE);
            fifthTimeLayout.setVisibility(View.VISIBLE);
            tvFirstTime.setText(couponInfoDataList.get(0).time);
            tvFirstDes.setText(couponInfoDataList.get(0).statusName);
            tvSecondTime.setText(couponInfoDataList.get(1).time);
            tvSecondDes.setText(couponInfoDataList.get(1).statusName);
            tvThirdTime.setText(couponInfoDataList.get(2).time);
            tvThirdDes.setText(couponInfoDataList.get(2).statusName);
            tvFourthTime.setText(couponInfoDataList.get(3).time);
            tvFourthDes.setText(couponInfoDataList.get(3).statusName);
            tvFifthTime.setText(couponInfoDataList.get(4).time);
            tvFifthDes.setText(couponInfoDataList.get(4).statusName);
            // Five entries fill every slot, so each stored index from 0 to 4 has a case below. Any
            // other value besides -1 highlights nothing.
            if (Constant.position == -1) {
                if (couponInfoDataList.get(0).isCheck == 1) {
                    firstTimeChecked();
                    Constant.position = 0;
                } else if (couponInfoDataList.get(1).isCheck == 1) {
                    secondTimeChecked();
                    Constant.position = 1;
                } else if (couponInfoDataList.get(2).isCheck == 1) {
                    thirdTimeChecked();
                    Constant.position = 2;
                } else if (couponInfoDataList.get(3).isCheck == 1) {
                    fourthTimeChecked();
                    Constant.position = 3;
                } else if (couponInfoDataList.get(4).isCheck == 1) {
                    fifthTimeChecked();
                    Constant.position = 4;
                } else {
                    firstTimeChecked();
                    Constant.position = 0;
                }
            } else {
                switch (Constant.position) {
                    case 0:
                        firstTimeChecked();
                        break;
                    case 1:
                        secondTimeChecked();
                        break;
                    case 2:
                        thirdTimeChecked();
                        break;
                    case 3:
                        fourthTimeChecked();
                        break;
                    case 4:
                        fifthTimeChecked();
                        break;
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden slot's space in the layout, so the number of
     * entries does not change how much room the row takes.
     */
    private void ResetView() {
        firstTimeLayout.setVisibility(View.INVISIBLE);
        secondTimeLayout.setVisibility(View.INVISIBLE);
        thirdTimeLayout.setVisibility(View.INVISIBLE);
        fourthTimeLayout.setVisibility(View.INVISIBLE);
        fifthTimeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets all ten texts to coupon_text_gray, the unselected color. It is public and runs before
     * every highlight so that only the chosen slot ends up colored.
     */
    public void ResetTextColor() {
        tvFirstTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvFirstDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvSecondTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvSecondDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvThirdTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvThirdDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvFourthTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvFourthDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvFifthTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
        tvFifthDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_text_gray));
    }

    /**
     * Each of the five xTimeChecked methods colors one slot's time and description with
     * coupon_time_text_color. None of them clears the other slots or touches Constant.position, so
     * callers reset the colors first and store the index themselves.
     */
    public void firstTimeChecked(){
        tvFirstTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
        tvFirstDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
    }
    public void secondTimeChecked() {
        tvSecondTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
        tvSecondDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
    }
    public void thirdTimeChecked(){
        tvThirdTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
        tvThirdDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
    }
    public void fourthTimeChecked(){
        tvFourthTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
        tvFourthDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
    }
    public void fifthTimeChecked(){
        tvFifthTime.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
        tvFifthDes.setTextColor(get().itemView.getResources().getColor(R.color.coupon_time_text_color));
    }
    /**
     * Clears every highlight, then colors the tapped row and stores its index for later binds. The
     * list size is not consulted here. An id that is not one of the five rows leaves all text gray
     * and the stored index unchanged.
     */
    @Override
    public void onClick(View v) {
        ResetTextColor();
        switch (v.getId()) {
            case R.id.first_time_ll:
                firstTimeChecked();
                Constant.position = 0;
                break;
            case R.id.second_time_ll:
                secondTimeChecked();
                Constant.position = 1;
                break;
            case R.id.third_time_ll:
                thirdTimeChecked();
                Constant.position = 2;
                break;
            case R.id.fourth_time_ll:
                fourthTimeChecked();
                Constant.position = 3;
                break;
            case R.id.fifth_time_ll:
                fifthTimeChecked();
                Constant.position = 4;
                break;

        }
        // The clicked view is handed to the analytics auto-track helper only after the selection
        // has been updated.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
