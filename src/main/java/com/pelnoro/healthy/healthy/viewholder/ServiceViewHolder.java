/*
 * Fills up to ten service tiles, grouped under two row layouts, from a list of HomeVipData.
 * showViewData walks indices 0 to 9 in ten copies of one block. Each block loads the entry's image
 * through setImage, sets its title, shows the tile and attaches a click listener that opens
 * "/Healthy/Web" via ARouter with the entry's url, then reports the click for tracking. A missing
 * index surfaces as IndexOutOfBoundsException from List.get, which the block catches to hide that
 * tile, so the list length decides how many tiles appear. setImage loads each picture with Glide
 * as a center-cropped bitmap with rounded corners.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.HomeVipData;

import java.util.List;

@LayoutInject(R.layout.item_service)
public class ServiceViewHolder extends MixViewHolder<List<HomeVipData>> {
    /**
     * Row containers: firstRow is shown on every bind, while secondRow is made visible only when a
     * sixth entry exists.
     */
    @ViewInject(R.id.first_row_ll)
    LinearLayout firstRow;
    @ViewInject(R.id.second_row_ll)
    LinearLayout secondRow;
    /**
     * Each tile has a container, an image and a title view; the ordinal in the name is the list
     * index plus one, so the fifth tile shows index 4.
     */
    @ViewInject(R.id.first_item_ll)
    LinearLayout firstItem;
    @ViewInject(R.id.first_item_img)
    ImageView firstItemImg;
    @ViewInject(R.id.first_item_des)
    TextView firstItemDes;
    @ViewInject(R.id.second_item_ll)
    LinearLayout secondItem;
    @ViewInject(R.id.second_item_img)
    ImageView secondItemImg;
    @ViewInject(R.id.second_item_des)
    TextView secondItemDes;
    @ViewInject(R.id.third_item_ll)
    LinearLayout thirdItem;
    @ViewInject(R.id.third_item_img)
    ImageView thirdItemImg;
    @ViewInject(R.id.third_item_des)
    TextView thirdItemDes;
    @ViewInject(R.id.fourth_item_ll)
    LinearLayout fourthItem;
    @ViewInject(R.id.fourth_item_img)
    ImageView fourthItemImg;
    @ViewInject(R.id.fourth_item_des)
    TextView fourthItemDes;
    @ViewInject(R.id.fifth_item_ll)
    LinearLayout fifthItem;
    @ViewInject(R.id.fifth_item_img)
    ImageView fifthItemImg;
    @ViewInject(R.id.fifth_item_des)
    TextView fifthItemDes;
    @ViewInject(R.id.sixth_item_ll)
    LinearLayout sixthItem;
    @ViewInject(R.id.sixth_item_img)
    ImageView sixthItemImg;
    @ViewInject(R.id.sixth_item_des)
    TextView sixthItemDes;
    @ViewInject(R.id.seventh_item_ll)
    LinearLayout seventhItem;
    @ViewInject(R.id.seventh_item_img)
    ImageView seventhItemImg;
    @ViewInject(R.id.seventh_item_des)
    TextView seventhItemDes;
    @ViewInject(R.id.eighth_item_ll)
    LinearLayout eighthItem;
    @ViewInject(R.id.eighth_item_img)
    ImageView eighthItemImg;
    @ViewInject(R.id.eighth_item_des)
    TextView eighthItemDes;
    @ViewInject(R.id.ninth_item_ll)
    LinearLayout ninthItem;
    @ViewInject(R.id.ninth_item_img)
    ImageView ninthItemImg;
    @ViewInject(R.id.ninth_item_des)
    TextView ninthItemDes;
    @ViewInject(R.id.tenth_item_ll)
    LinearLayout tenthItem;
    @ViewInject(R.id.tenth_item_img)
    ImageView tenthItemImg;
    @ViewInject(R.id.tenth_item_des)
    TextView tenthItemDes;

    public ServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(final List<HomeVipData> homeVipData) {
        // Example: with three entries, the blocks for indices 0 to 2 show their tiles, and the
        // blocks for 3 to 9 each catch IndexOutOfBoundsException and hide theirs. A null list
        // throws NullPointerException, which these catches do not handle.
        try {
            // The first row is made visible before get(0) runs, so it is shown even for an empty
            // list; in that case only the first tile is hidden.
            firstRow.setVisibility(View.VISIBLE);
            // get is called before any of the tile's views change, so a missing entry leaves its
            // image, text and listener as they were and goes straight to the catch.
            setImage(firstItemImg, homeVipData.get(0).image);
            firstItemDes.setText(homeVipData.get(0).title);
            firstItem.setVisibility(View.VISIBLE);
            firstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the list reference and calls get(0) again at click time,
                    // so the url is read from the list's contents when the tile is tapped, not
                    // when it is bound.
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(0).url)
                            .navigation();
                    // Tracking runs after navigation has been requested.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // GONE removes the tile from layout, so it takes no space in its row.
            firstItem.setVisibility(View.GONE);
        }

        try {
            // Same steps as the first block, for index 1. Each block catches its own exception, so
            // a missing entry at one index does not skip the blocks after it.
            setImage(secondItemImg, homeVipData.get(1).image);
            secondItemDes.setText(homeVipData.get(1).title);
            secondItem.setVisibility(View.VISIBLE);
            secondItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(1).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            secondItem.setVisibility(View.GONE);
        }

        try {
            setImage(thirdItemImg, homeVipData.get(2).image);
            thirdItemDes.setText(homeVipData.get(2).title);
            thirdItem.setVisibility(View.VISIBLE);
            thirdItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(2).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            thirdItem.setVisibility(View.GONE);
        }

        try {
            setImage(fourthItemImg, homeVipData.get(3).image);
            fourthItemDes.setText(homeVipData.get(3).title);
            fourthItem.setVisibility(View.VISIBLE);
            fourthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(3).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            fourthItem.setVisibility(View.GONE);
        }

        try {
            setImage(fifthItemImg, homeVipData.get(4).image);
            fifthItemDes.setText(homeVipData.get(4).title);
            fifthItem.setVisibility(View.VISIBLE);
            fifthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(4).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            fifthItem.setVisibility(View.GONE);
        }

        try {
            setImage(sixthItemImg, homeVipData.get(5).image);
            sixthItemDes.setText(homeVipData.get(5).title);
            sixthItem.setVisibility(View.VISIBLE);
            // The second row is made visible only here, after index 5 has been read; with five or
            // fewer entries this method leaves the row's visibility unchanged.
            secondRow.setVisibility(View.VISIBLE);
            sixthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(5).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // Hiding the sixth tile does not hide secondRow.
            sixthItem.setVisibility(View.GONE);
        }

        try {
            setImage(seventhItemImg, homeVipData.get(6).image);
            seventhItemDes.setText(homeVipData.get(6).title);
            seventhItem.setVisibility(View.VISIBLE);
            seventhItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(6).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // From the seventh tile on, hiding a tile leaves both rows as they are.
            seventhItem.setVisibility(View.GONE);
        }

        try {
            setImage(eighthItemImg, homeVipData.get(7).image);
            eighthItemDes.setText(homeVipData.get(7).title);
            eighthItem.setVisibility(View.VISIBLE);
            eighthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(7).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            eighthItem.setVisibility(View.GONE);
        }

        try {
            setImage(ninthItemImg, homeVipData.get(8).image);
            ninthItemDes.setText(homeVipData.get(8).title);
            ninthItem.setVisibility(View.VISIBLE);
            ninthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(8).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            ninthItem.setVisibility(View.GONE);
        }

        try {
            // Index 9 is the last one read, so entries past the tenth are never shown.
            setImage(tenthItemImg, homeVipData.get(9).image);
            tenthItemDes.setText(homeVipData.get(9).title);
            tenthItem.setVisibility(View.VISIBLE);
            tenthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", homeVipData.get(9).url)
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            // The tenth tile is hidden whenever the list holds nine or fewer entries.
            tenthItem.setVisibility(View.GONE);
        }


    }

    /**
     * Loads imageUrl into imageView as a bitmap, which Glide center-crops and then rounds before
     * the custom target below sets it.
     */
    public void setImage(final ImageView imageView, String imageUrl) {
        // The corner radius is the pixel value SizeUtil.dipToPx returns for 4, cut to an int by
        // the cast on the next line; a value of 10.5, for example, becomes 10.
        float size = SizeUtil.dipToPx(get().itemView.getContext(), 4);
        RoundedCorners roundedCorners = new RoundedCorners((int) size);
        // One default drawable covers three Glide cases: the placeholder while loading, the
        // fallback when imageUrl is null, and the error image when the load fails. RESOURCE caches
        // the transformed bitmap on disk, so a repeat load of the same url reuses the cropped,
        // rounded result.
        RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH)
                .placeholder(R.drawable.default_img)
                .fallback(R.drawable.default_img)
                .error(R.drawable.default_img)
                .transform(new MultiTransformation(new CenterCrop()
                        , roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The context comes from the item view, so Glide ties the request to the lifecycle it
        // finds for that context.
        Glide.with(get().itemView.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is wrapped and set by hand; placeholder, fallback and
                        // error drawables are set by the view target.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        imageView.setImageDrawable(bitmapDrawable);
                    }
                });
    }
}
