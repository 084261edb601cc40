/*
 * Holds one process-wide in-store trading session carried over a socket.io connection. A room is
 * joined through connectToUserRoom, which looks up a room id over HTTP and then calls
 * newConnectToRoom, or through connectToRoom with a full URL. Both reset the session LiveData,
 * disconnect any previous client, subscribe the three listeners and connect. messageListener
 * parses the server's onMessage events, moves tradingStatusLiveData through the
 * TradingInStoreStatus codes, and fills the goods, payment, merchant and prescription LiveData and
 * the cart, partner and store ids. The send methods write through the same client, so a connect
 * call must come before them.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appnetmodule.socketio.SocketIOClient;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.trading.data.PayData;
import com.pelnoro.healthy.trading.data.PrescribeFailData;
import com.pelnoro.healthy.trading.data.SendEquityData;
import com.pelnoro.healthy.trading.data.SendPrescribeFailData;
import com.pelnoro.healthy.trading.data.SendToDrugShopEquityData;
import com.pelnoro.healthy.trading.data.SendWaterNoData;
import com.pelnoro.healthy.trading.data.TradingGoodsData;
import com.pelnoro.healthy.trading.data.TradingRoomData;
import com.pelnoro.healthy.trading.data.TradingRxDrugListData;
import com.pelnoro.healthy.trading.data.WaterNoData;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingInStoreManager{
    private static TradingInStoreManager sSelf;
    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static TradingInStoreManager get(){
        if(sSelf == null){
            synchronized (TradingInStoreManager.class){
                if(sSelf == null){
                    sSelf = new TradingInStoreManager();
                }
            }
        }
        return sSelf;
    }

    /**
     * Replaced on every connect call; the listeners, send methods and disconnectToRoom use
     * whichever client the field holds when they run.
     */
    SocketIOClient socketIOClient;

    /**
     * Holds TradingInStoreStatus codes; the constructor posts ready as the first value.
     */
    MutableLiveData<Integer> tradingStatusLiveData = new MutableLiveData<>();
    MutableLiveData<PayData> payDataLiveData;
    MutableLiveData<TradingGoodsData> tradingGoodsDataLiveData;
    MutableLiveData<Boolean> connectLiveData;
    MutableLiveData<String> merchantIdLiveData = new MutableLiveData<>();
    MutableLiveData<TradingRxDrugListData> tradingRxDrugDataLiveData;
    /**
     * Cart number taken from writeRx and addCart messages or from setCartNo; reset to empty by
     * clearStatus and by both connect methods.
     */
    private String cartNo;
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TradingInStore", "socket io connected");
            connectLiveData.postValue(true);
        }
    };
    /**
     * Any disconnect event marks the connection false. Unless the app itself closed the socket
     * (socket.io reason "io client disconnect"), connect is called again on whatever client the
     * field holds at that moment.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TradingInStore", "socket io disconnect");
            connectLiveData.postValue(false);
            if (!"io client disconnect".equals(args.length > 0 ? args[0] : null)) {
                socketIOClient.connect();
            }
        }
    };

    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TradingInStore", "got socket message");
            // Each message is expected to carry a JSON object as its first argument, holding a
            // "data" object with a "type" string. A missing key throws JSONException, which is
            // printed, and the rest of the message is ignored.
            JSONObject jsonObject = (JSONObject)args[0];
            try {
                jsonObject = jsonObject.getJSONObject("data");
                String type = jsonObject.getString("type");
                if(type.equals("scan")) {

                    // A scan message with a status field only reports state: "no" closes the
                    // session, any other status is ignored, and no goods are read.
                    if(jsonObject.has("status")){

                        String status = jsonObject.getString("status");
                        if(status.equals("no")){
                            tradingStatusLiveData.postValue(TradingInStoreStatus.close);
                        }
                        return;

                    }

                    // Switches to trading only when a status value is already present and is not
                    // trading. getValue stays null until a posted value has reached the main
                    // thread.
                    Integer oldStatus = tradingStatusLiveData.getValue();
                    if(oldStatus != null && oldStatus != TradingInStoreStatus.trading){
                        tradingStatusLiveData.postValue(TradingInStoreStatus.trading);
                    }
                    // The goods are read from the nested "socket" object.
                    TradingGoodsData data = new TradingGoodsData(jsonObject.getJSONObject("socket"));
                    tradingGoodsDataLiveData.postValue(data);

                }else if(type.equals("startPay")) {
                    tradingStatusLiveData.postValue(TradingInStoreStatus.unpaied);
                    payDataLiveData.postValue(new PayData(jsonObject));

                }else if(type.equals("orderCancel")){

                    // A cancel posts its status and then closes the socket from the client side.
                    tradingStatusLiveData.postValue(TradingInStoreStatus.cancel);
                    socketIOClient.disconnect();

                }else if(type.equals("paySuccess")){

                    // paySuccess posts the payment data but leaves the status unchanged; completed
                    // is set only through paymentSuccess.
                    payDataLiveData.postValue(new PayData(jsonObject));
                    socketIOClient.disconnect();

                }else if(type.equals("chooseEquity")){

                    String merchantId = jsonObject.getString("merchantId");
                    merchantIdLiveData.postValue(merchantId);

                }else if(type.equals("writeRx")){
                    TradingRxDrugListData rxDrugListData = new TradingRxDrugListData(jsonObject);
                    tradingRxDrugDataLiveData.postValue(rxDrugListData);
                    tradingStatusLiveData.postValue(TradingInStoreStatus.prescribe);
                    // These ids are kept for the getters below. getString throws if a key is
                    // missing, and by then the two posts above have already been made.
                    partnerId = jsonObject.getString("partnerId");
                    storeId = jsonObject.getString("storeId");
                    cartNo = jsonObject.getString("uniqueNo");
                }else if(type.equals("rxWriteFail")){
                    tradingStatusLiveData.postValue(TradingInStoreStatus.rxFailed);
                }else if(type.equals("addCart")){
                    tradingStatusLiveData.postValue(TradingInStoreStatus.saveToCart);
                    cartNo = jsonObject.getString("uniqueNo");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private String partnerId;
    private String storeId;
    /**
     * The status is posted rather than set, so the first get() may come from any thread. The other
     * LiveData start with no value, and the ids start as empty strings.
     */
    private TradingInStoreManager(){
        tradingStatusLiveData.postValue(TradingInStoreStatus.ready);
        payDataLiveData = new MutableLiveData<>();
        tradingGoodsDataLiveData = new MutableLiveData<>();
        connectLiveData = new MutableLiveData<>();
        tradingRxDrugDataLiveData = new MutableLiveData<>();
        cartNo = "";
        partnerId = "";
        storeId = "";
    }

    public void clearStatus(){
        // setValue may only be called on the main thread and updates observers at once. Other
        // threads must use postValue. Both branches reset the same fields to the same values.
        if(AppUtil.isMainThread()){
            tradingGoodsDataLiveData.setValue(null);
            payDataLiveData.setValue(null);
            connectLiveData.setValue(false);
            merchantIdLiveData.setValue(null);
            tradingRxDrugDataLiveData.setValue(null);
            cartNo = "";
            tradingStatusLiveData.setValue(TradingInStoreStatus.ready);
        } else {
            tradingGoodsDataLiveData.postValue(null);
            payDataLiveData.postValue(null);
            connectLiveData.postValue(false);
            merchantIdLiveData.postValue(null);
            tradingRxDrugDataLiveData.postValue(null);
            cartNo = "";
            tradingStatusLiveData.postValue(TradingInStoreStatus.ready);
        }
    }

    /**
     * Resets the same state as clearStatus, always with postValue, then builds the URL by
     * formatting the room id into AppConfig's socket room URL pattern.
     */
    public void newConnectToRoom(String roomId){
        tradingGoodsDataLiveData.postValue(null);
        payDataLiveData.postValue(null);
        connectLiveData.postValue(false);
        merchantIdLiveData.postValue(null);
        tradingRxDrugDataLiveData.postValue(null);
        cartNo = "";
        tradingStatusLiveData.postValue(TradingInStoreStatus.ready);
        String roomUrl = String.format(AppConfig.getSocketRoomUrl(), roomId);
        // The old client is disconnected before the field is overwritten, because after that this
        // class holds no reference to it.
        if(socketIOClient != null){
            socketIOClient.disconnect();
        }
        socketIOClient = new SocketIOClient(roomUrl);
        // The listeners are subscribed before connect is called, so the connect event reaches
        // connectListener.
        socketIOClient.subscribe("connect", connectListener);
        socketIOClient.subscribe("disconnect", disconnectListener);
        socketIOClient.subscribe("onMessage", messageListener);
        socketIOClient.connect();

    }

    /**
     * Same steps as newConnectToRoom, but the caller passes a complete room URL.
     */
    public void connectToRoom(String roomUrl){

        tradingGoodsDataLiveData.postValue(null);
        payDataLiveData.postValue(null);
        connectLiveData.postValue(false);
        merchantIdLiveData.postValue(null);
        tradingRxDrugDataLiveData.postValue(null);
        cartNo = "";
        tradingStatusLiveData.postValue(TradingInStoreStatus.ready);

        if(socketIOClient != null){
            socketIOClient.disconnect();
        }
        socketIOClient = new SocketIOClient(roomUrl);
        socketIOClient.subscribe("connect", connectListener);
        socketIOClient.subscribe("disconnect", disconnectListener);
        socketIOClient.subscribe("onMessage", messageListener);
        socketIOClient.connect();
    }

    public void disconnectToRoom(){
        socketIOClient.disconnect();
    }

    public void sendEquity(SendToDrugShopEquityData data){
        SendEquityData sendEquityData = new SendEquityData();
        sendEquityData.data = data;
        // Each send method wraps its payload in a message object and emits it under onMessage, the
        // same event name the server uses for incoming messages.
        socketIOClient.sendMsg("onMessage", sendEquityData.getJsonObject());
    }

    public void sendWaterNo(String waterNo){
        SendWaterNoData sendWaterNoData = new SendWaterNoData();
        WaterNoData waterNoData = new WaterNoData();
        waterNoData.setWaterNo(waterNo);
        sendWaterNoData.data = waterNoData;
        socketIOClient.sendMsg("onMessage", sendWaterNoData.getJsonObject());
    }

    public void sendPrescribeFail(){
        SendPrescribeFailData failData = new SendPrescribeFailData();
        // The fail message is sent with no data set, while sendPrescribePassTimes below sets data
        // with type canNotRxWrite.
        socketIOClient.sendMsg("onMessage", failData.getJsonObject());
    }

    public void sendPrescribePassTimes(){
        SendPrescribeFailData failData = new SendPrescribeFailData();
        PrescribeFailData prescribeFailData = new PrescribeFailData();
        prescribeFailData.type = "canNotRxWrite";
        failData.data = prescribeFailData;
        socketIOClient.sendMsg("onMessage", failData.getJsonObject());
    }

    public LiveData<Integer> getTradingStatusLiveData(){
        return tradingStatusLiveData;
    }

    public LiveData<String> getMerchantIdLiveData(){
        return merchantIdLiveData;
    }

    /**
     * Returns the current cart number string directly.
     */
    public String getCartNoLiveData(){
        return cartNo;
    }
    public void setCartNo(String cartNo){
        this.cartNo = cartNo;
    }

    public void setPartnerId(String partnerId){
        this.partnerId = partnerId;
    }

    public String getPartnerId(){
        return partnerId;
    }

    public void setStoreId(String storeId){ this.storeId = storeId;}

    public String getStoreId(){
        return storeId;
    }

    private String userRoomId;
    /**
     * Count of consecutive failed room id requests; reset on success or after the last retry.
     */
    private int roomIdRetries;
    /**
     * On an error the room id request is repeated a second later with the same arguments, at most
     * three times in a row. On success it connects to that room.
     */
    public void connectToUserRoom(final String type, final String cardNo){
        TradingModel.requestTradingInStoreRoomId(type, cardNo, new CommonResponse<TradingRoomData>() {
            @Override
            public void errorResponse(int code, String msg) {
                // The post-increment compares the old value. Starting from 0, failures one, two
                // and three each schedule a retry, so at most four requests are made. The fourth
                // failure resets the counter and stops.
                if (roomIdRetries++ < 3) {
                    // A Handler on the main looper runs the retry on the main thread, whichever
                    // thread delivered the error.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectToUserRoom(type, cardNo);
                        }
                    }, 1000);
                } else {
                    roomIdRetries = 0;
                }
            }

            @Override
            public void dataResponse(int code, TradingRoomData data) {
                roomIdRetries = 0;
                userRoomId =data.getRoomId();
                // The room id is kept in userRoomId and formatted into the socket URL by
                // newConnectToRoom.
                newConnectToRoom(userRoomId);
            }
        });
    }

    public LiveData<Boolean> getConnectLiveData(){
        return connectLiveData;
    }

    /**
     * The only place the completed status is set.
     */
    public void paymentSuccess(){
        tradingStatusLiveData.postValue(TradingInStoreStatus.completed);
    }

    public LiveData<TradingRxDrugListData> getTradingRxDrugLiveData() {
        return tradingRxDrugDataLiveData;
    }
}
