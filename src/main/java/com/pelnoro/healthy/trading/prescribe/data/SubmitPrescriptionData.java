/*
 * Collects the values for a prescription submission: partner, store, cart and orignApplyNo
 * identifiers, patient name and ID card, and disease name and description. It also holds two int
 * flags, a disease picture in two fields, the drug list and the user id. Unlike the sibling data
 * classes it declares no JSON constructor, so it is filled value by value before being passed to
 * PrescribeModel.requestSubmitPrescription.
 */
package com.pelnoro.healthy.trading.prescribe.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

public class SubmitPrescriptionData extends BaseJsonData {

    /**
     * Every field is public and also has a getter and a setter. Both routes read and write the
     * same value.
     */
    public String partnerId;
    public String storeId;
    public String cartNo;
    public String orignApplyNo;
    public String name;
    public String idcard;
    public String diseaseName;
    public String otherDescription;
    /**
     * These two flags are stored as int rather than boolean, and their setters accept any int with
     * no range check.
     */
    public int isHadOfflineInquiry;
    public int isHasAllergicHistory;
    /**
     * diseasePic and diseasePicLocal are independent, so setting one leaves the other unchanged.
     */
    public String diseasePic;
    public String diseasePicLocal;
    public List<RxDrugData> drugs;
    public String userId;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setCartNo(String cartNo) {
        this.cartNo = cartNo;
    }

    public void setOrignApplyNo(String orignApplyNo) {
        this.orignApplyNo = orignApplyNo;
    }

    public String getCartNo() {
        return cartNo;
    }

    public String getOrignApplyNo() {
        return orignApplyNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public void setIsHadOfflineInquiry(int isHadOfflineInquiry) {
        this.isHadOfflineInquiry = isHadOfflineInquiry;
    }

    public void setIsHasAllergicHistory(int isHasAllergicHistory) {
        this.isHasAllergicHistory = isHasAllergicHistory;
    }

    public void setDiseasePicLocal(String diseasePicLocal) {
        this.diseasePicLocal = diseasePicLocal;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in this object.
     */
    public void setDrugs(List<RxDrugData> drugs) {
        this.drugs = drugs;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public int getIsHadOfflineInquiry() {
        return isHadOfflineInquiry;
    }

    public int getIsHasAllergicHistory() {
        return isHasAllergicHistory;
    }

    public String getDiseasePicLocal() {
        return diseasePicLocal;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes the drugs held here.
     */
    public List<RxDrugData> getDrugs() {
        return drugs;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDiseasePic(String diseasePic) {
        this.diseasePic = diseasePic;
    }

    public String getDiseasePic() {
        return diseasePic;
    }
}
