/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.bean;

import com.sinocare.multicriteriasdk.entity.DataSources;
import com.sinocare.multicriteriasdk.entity.SampleType;
import com.sinocare.multicriteriasdk.entity.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One glucose, ketone or uric-acid reading. testTime is kept as "yyyy-MM-dd HH:mm:ss" text; the
 * long setter takes epoch milliseconds and formats them in the default time zone.
 */
public class SnDataEaka {
    private String mac;
    private DataSources dataSources;
    private float glucose;
    private Unit glucoseUnit;
    private SampleType sampleType;
    private float ketResult;
    private Unit ketResultUnit;
    private float uaResult;
    private Unit uaResultUnit;
    private boolean lo;
    private boolean hI;
    private String testTime;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DataSources getDataSources() {
        return dataSources;
    }

    public void setDataSources(DataSources dataSources) {
        this.dataSources = dataSources;
    }

    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }

    public Unit getGlucoseUnit() {
        return glucoseUnit;
    }

    public void setGlucoseUnit(Unit glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public SampleType getSampleType() {
        return sampleType;
    }

    public void setSampleType(SampleType sampleType) {
        this.sampleType = sampleType;
    }

    public float getKetResult() {
        return ketResult;
    }

    public void setKetResult(float ketResult) {
        this.ketResult = ketResult;
    }

    public Unit getKetResultUnit() {
        return ketResultUnit;
    }

    public void setKetResultUnit(Unit ketResultUnit) {
        this.ketResultUnit = ketResultUnit;
    }

    public float getUaResult() {
        return uaResult;
    }

    public void setUaResult(float uaResult) {
        this.uaResult = uaResult;
    }

    public Unit getUaResultUnit() {
        return uaResultUnit;
    }

    public void setUaResultUnit(Unit uaResultUnit) {
        this.uaResultUnit = uaResultUnit;
    }

    public boolean isLo() {
        return lo;
    }

    public void setLo(boolean lo) {
        this.lo = lo;
    }

    public boolean isHI() {
        return hI;
    }

    public void setHI(boolean hI) {
        this.hI = hI;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTestTime(long millis) {
        this.testTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }
}
