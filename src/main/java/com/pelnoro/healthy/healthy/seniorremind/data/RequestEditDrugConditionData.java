package com.pelnoro.healthy.healthy.seniorremind.data;

/**
 * Body of /boxPlan/editDrugCondition: the add-condition body plus the id of the rule edited.
 */
public class RequestEditDrugConditionData extends RequestAddDrugConditionData {
    public int id;

    public void setId(int id) {
        this.id = id;
    }
}
