/*
 * Item type codes for the reminder list: a time row is 0 and the add-time button row is 1.
 */
package com.pelnoro.healthy.healthy.adddrugnotify.data;

public interface AddDrugNotifyDataType {
    int DrugNotifyItem=0;
    int AddTimeButton=1;}
