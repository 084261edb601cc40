/*
 * Backs the mattress home screen with two data sources: a one-off HTTP request whose result goes
 * into the main LiveData, and a WebSocket that streams live readings into separate LiveData
 * fields. Setting bindDeviceData to a non-null value opens the socket. The onOpen callback then
 * sends a subscribe command for the bound device, and each incoming text message is parsed and
 * routed by msgType. requestIGuardHomeData reads the device id from bindDeviceData, so that field
 * must be set first. disconnect closes whichever socket mWebSocket last held.
 */
package com.pelnoro.healthy.hwcenter.iguard

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.constant.AppConfig
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.bind.data.SleepingLiveDataCmd
import com.pelnoro.healthy.hwcenter.iguard.data.RespondIGuardHomeData
import com.pelnoro.healthy.user.UserDataManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import org.json.JSONObject

class IGuardDataHomeViewModel : BaseViewModel<RespondIGuardHomeData>() {

    /**
     * Backing store returned by onCreateMainLiveData; only the HTTP callback in
     * requestIGuardHomeData writes to it.
     */
    private val mainLiveData = MutableLiveData<RespondIGuardHomeData>()

    override fun onCreateMainLiveData(): LiveData<RespondIGuardHomeData> = mainLiveData

    override fun onMainLiveDataValueChanged(data: RespondIGuardHomeData?) {

    }



    /**
     * Requires bindDeviceData with a non-null deviceId, otherwise the !! throws before any request
     * is made. Both callbacks end the loading state before publishing, and postValue may be called
     * from any thread.
     */
    fun requestIGuardHomeData() {
        waitLoading()
        IGuardModel.requestIGuardHomeData(bindDeviceData?.deviceId!!, object : CommonResponse<RespondIGuardHomeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 is shown as a fixed message instead of the server's own text.
                if (code == 11001)
                    setErrorMsg("网络不给力，请稍后再试")
                else
                    setErrorMsg(errorMsg)
            }

            override fun dataResponse(code: Int, data: RespondIGuardHomeData?) {
                finishLoading()
                // A null data is posted as is, so observers must handle null.
                mainLiveData.postValue(data)

            }
        })
    }

    private var mWebSocket: WebSocket? = null
    /**
     * These are written only from onMessage. Heart and breath rates are posted as strings, while
     * body motion and device state are posted as Ints.
     */
    var heartRateLiveData = MutableLiveData<String>()
    var breathRateLiveData = MutableLiveData<String>()
    var deviceLiveData = MutableLiveData<Int>()
    var bodyMotionLiveData = MutableLiveData<Int>()
    /**
     * Assigning null leaves any existing socket open. Each non-null assignment opens a new
     * connection.
     */
    var bindDeviceData: BindDeviceData? = null
        set(value) {
            field = value
            if (value != null) {
                // Needs a non-null userInfo. The URL is the mattress base, then "pelnoro", then
                // the user id.
                val mWbSocketUrl = AppConfig.getMattressUrl() + "pelnoro" + UserDataManager.get().userInfo.userId
                connectToWebSocket(mWbSocketUrl, bindDeviceData?.deviceId!!)
            }
        }
    /**
     * Both are shared across incoming messages and overwritten by each one, so they hold the last
     * parsed frame.
     */
    var jsonObject : JSONObject ?= null
    var dataObject : JSONObject ?= null
    /**
     * Builds a fresh client on each call, with a 40-second ping so idle connections stay alive and
     * dead ones are noticed. The returned socket is stored in mWebSocket, which send and
     * disconnect use.
     */
    fun connectToWebSocket(mWbSocketUrl: String, deviceNo: String) {
        val client = OkHttpClient.Builder()
                .pingInterval(40, TimeUnit.SECONDS)
                .build()

        val request = Request.Builder().url(mWbSocketUrl).build()
        mWebSocket = client.newWebSocket(request,
                object : WebSocketListener() {
                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosed(webSocket, code, reason)
                        Log.i("mattress", "webSocket onClosed")
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosing(webSocket, code, reason)
                        Log.i("mattress", "webSocket onClosing")
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        super.onFailure(webSocket, t, response)
                        Log.i("mattress", "webSocket onFailure")
                    }

                    // Runs on OkHttp's reader thread, hence postValue. If a frame lacks msgType or
                    // a needed field, getJSONObject or getInt throws and the rest of the frame is
                    // skipped. Values posted before the failure stay posted.
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        super.onMessage(webSocket, text)
                        Log.i("mattress", "webSocket onMessage" + text)
                        try {
                            jsonObject = JSONObject(text)
                            // data is read before msgType is checked, so a frame of any type
                            // without a data object is dropped.
                            dataObject = jsonObject?.getJSONObject("data")
                            val msgType : Int? = jsonObject?.getInt("msgType")
                            // msgType 1 carries live vital signs, 4 carries the device state
                            if (msgType != null && msgType == 1 ) {
                                heartRateLiveData.postValue(dataObject?.getInt("heartRate").toString())
                                breathRateLiveData.postValue(dataObject?.getInt("breathRate").toString())
                                bodyMotionLiveData.postValue(dataObject?.getInt("bodyMotion"))
                            }else if (msgType != null && msgType == 4){
                                deviceLiveData.postValue(dataObject?.getInt("state"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // Binary frames are only logged.
                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        super.onMessage(webSocket, bytes)
                        Log.i("mattress", "webSocket onMessage")
                    }

                    // Subscribes as soon as the socket opens. It sends command 1 with the device
                    // number and msgTypes "1,4", the two types onMessage handles.
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        super.onOpen(webSocket, response)
                        Log.i("mattress", "webSocket onOpen")
                        var requestJson = JSONObject()
                        requestJson.put("command",1)
                        val sleepingLiveDataCmd = SleepingLiveDataCmd()
                        sleepingLiveDataCmd.deviceNos = deviceNo
                        sleepingLiveDataCmd.msgTypes = "1,4"
                        requestJson.put("data",sleepingLiveDataCmd.jsonObject)
                        send(requestJson.toString())
                    }

                })
    }

    fun disconnect() {
        // 1000 is the normal closure code; with no socket this does nothing.
        mWebSocket?.close(1000, "")
    }

    fun send(message: String) {
        // Does nothing before the first connection.
        mWebSocket?.send(message)
    }
}
