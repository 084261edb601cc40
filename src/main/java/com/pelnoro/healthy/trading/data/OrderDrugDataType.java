/*
 * Eight distinct int constants, 0 through 7, declared in an interface so that implementers and
 * callers share the same codes.
 */
package com.pelnoro.healthy.trading.data;

public interface OrderDrugDataType {
    int DrugInfo = 0;
    int CheckOutInfo = 1;
    int Title = 2;
    int Recommend = 3;
    int RecordedInfo = 4;
    int Adviser = 5;
    int OrderConfirmationAdviserCard = 6;
    int OrderConfirmationTop = 7;
}
