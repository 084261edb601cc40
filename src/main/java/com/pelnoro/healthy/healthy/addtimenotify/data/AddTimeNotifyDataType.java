/*
 * Defines the int view-type codes that tell the add-time-notify list's row kinds apart.
 */
package com.pelnoro.healthy.healthy.addtimenotify.data;

public interface AddTimeNotifyDataType {
    final int TimeNotifyItem =0;
    final int AddDrugButton  =1;

    final int ChooseFromOrderItem =3;
    final int NoOrderItem=4;


}
