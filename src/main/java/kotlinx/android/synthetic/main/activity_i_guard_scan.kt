/*
 * Finds the ScanView by id on each read.
 */
package kotlinx.android.synthetic.main.activity_i_guard_scan

import android.app.Activity
import me.devilsen.czxing.view.ScanView
import com.pelnoro.healthy.R

val Activity.scanView: ScanView get() = findViewById(R.id.scanView)
