/*
 * Holds two integer codes as compile-time constants: 1 for prescribeItem and 0 for
 * no_PrescribeItem.
 */
package com.pelnoro.healthy.trading.prescriptionList.data

interface PrescriptionListDataType {
  companion object {
    const val prescribeItem=1
    const val no_PrescribeItem=0
  }
}
