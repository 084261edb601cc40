/*
 * Page laid out from fragment_to_home whose view and observer hooks add nothing beyond
 * BaseFragment; it also declares the callback for decoding a code from a picture.
 */
package com.pelnoro.healthy.drugToHome;

import android.graphics.Bitmap;

import com.elmetro.appframework.LayoutInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseFragment;

@LayoutInject(R.layout.fragment_to_home)
public class DrugToHomeFragment extends BaseFragment {


    @Override
    protected void initViews() {
    }

    @Override
    protected void initViewObservers() {

    }

    /**
     * Result of decoding a QR code or barcode from a picture.
     */
    public interface AnalyzeCallback {
        void onAnalyzeFailed();

        /**
         * Receives the decoded text together with the picture it was read from.
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);
    }

}
