/*
 * Keeps the home screen data as a process-wide singleton and publishes it through two LiveData
 * fields, along with a refreshing flag. On first access it restores the last saved data from
 * SharedPreferences, but only when that data was saved under the running app's version code.
 * refreshMainData requests fresh data. A non-null result replaces the current value and is saved
 * with the current version code.
 */
package com.pelnoro.healthy.cache

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.SharedPreferences

import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.healthy.HealthyModel
import com.pelnoro.healthy.healthy.data.HealthyHomeData
import com.pelnoro.healthy.http.response.CommonResponse

import org.json.JSONObject

object HealthyCenterDataCache {
    val cacheSp = "cacheSp"
    val healthyCenterDataCacheKey = "healthyCenterDataCache"
    val cacheVersionCodeKey = "cacheVersionCode"
    val mainDataLiveData = MutableLiveData<HealthyHomeData?>()
    val refreshStatusLiveData = MutableLiveData<Boolean>()
    
    private val context: Context = HealthyApplication.get().applicationContext
    /**
     * Setting this posts to mainDataLiveData only when the new value differs by equals. Because it
     * uses postValue, the value can be set from any thread.
     */
    private var currMainData: HealthyHomeData? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            mainDataLiveData.postValue(value)
        }
    private var refreshing = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refreshStatusLiveData.postValue(value)
        }
    
    val currVerCode = HealthyApplication.get().getAppVersionCode()
    
    private val cacheSharedPref = context.getSharedPreferences(cacheSp, Context.MODE_PRIVATE)

    private fun cacheMainData(data: HealthyHomeData) {
        val editor = context.getSharedPreferences(cacheSp, Context.MODE_PRIVATE).edit()
        editor.putString(healthyCenterDataCacheKey, data.toString())
        editor.putLong(cacheVersionCodeKey, currVerCode)
        editor.commit()
    }
    
    private fun isCurrCacheAvailable() = cacheSharedPref.getLong(cacheVersionCodeKey, 0) == currVerCode
    
    private fun getCacheMainData(): HealthyHomeData? {
        val dataString = cacheSharedPref.getString(healthyCenterDataCacheKey, null)
        dataString ?: return null
        // The stored text is parsed back as JSON, so the toString of HealthyHomeData must produce
        // JSON text that its constructor accepts.
        return HealthyHomeData(JSONObject(dataString))
    }

    init {
        // The refreshing setter skips unchanged values, so the initial false is posted here
        // explicitly for observers.
        refreshStatusLiveData.postValue(refreshing)
        if (isCurrCacheAvailable()) {
            currMainData = getCacheMainData()
        }
    }
    
    /**
     * 刷新数据
     */
    fun refreshMainData() {
        refreshing = true
        HealthyModel.requestHomeData(object : CommonResponse<HealthyHomeData>() {
            override fun errorResponse(code: Int, errorMsg: String?) {
                refreshing = false
            }

            override fun dataResponse(code: Int, data: HealthyHomeData?) {
                refreshing = false
                // A null payload ends the refresh but keeps the previous data and the saved cache.
                data ?: return
                
                currMainData = data
                cacheMainData(data)
            }
            
        })
    }
}
