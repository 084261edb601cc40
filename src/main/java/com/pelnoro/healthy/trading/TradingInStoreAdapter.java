/*
 * RecyclerView adapter whose drug items are replaced, when read, by the entry with the same drug
 * id in a map supplied by the caller. The rows therefore show the map's current objects rather
 * than the ones first added to the adapter.
 */
package com.pelnoro.healthy.trading;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.pelnoro.healthy.trading.data.TradingDrugData;

import java.util.Map;

public class TradingInStoreAdapter extends MixDataAdapter {
    Map<String, TradingDrugData> tradingDrugDataMap;
    public TradingInStoreAdapter(RecyclerView view, IViewHolderType viewHolderType, Map<String, TradingDrugData> map) {
        super(view, viewHolderType);
        tradingDrugDataMap = map;
    }

    @Override
    public BaseMultiData getItemData(int position) {
        BaseMultiData multiData = (BaseMultiData) super.getItemData(position);
        // A null map, a non-drug item or an id missing from the map leaves the item unchanged. A
        // match is stored on the item through setData as well as returned.
        if (tradingDrugDataMap != null && (multiData.getData() instanceof TradingDrugData)) {
            TradingDrugData  data = tradingDrugDataMap.get(((TradingDrugData)multiData.getData()).getDrugId());
            if (data != null)
                multiData.setData(data);
        }
        return multiData;
    }


}
