/*
 * Route path strings for the app's pages, kept in one place so callers pass a named constant
 * instead of a literal path. Interface fields are implicitly public static final, and because
 * these are compile-time string constants they are inlined into every class that uses them, so
 * changing a value needs those callers to be recompiled.
 */
package com.pelnoro.healthy.constant;

/**
 * <p>
 *     Activity的跳转地址
 *     统一在这里管理
 * </p>
 */
public interface RouteUrl {

    /**
     * 登陆主页
     */
    String LOGIN_HOME = "/Login/Home";

    /**
     * 验证码登录页
     */
    String LOGIN_VERIFYCODE = "/Login/Code";

    /**
     * 绑定手机号
     */
    String BIND_USER_MOBILE = "/User/BindMobile";

    /**
     * 跳转 --- 药盒
     */
    String HARDWARE_BOX = "/Devices/DrugBoxHome";

    /**
     * 我的服务页
     */
    String USER_SERVICE = "/User/MyService";

    /**
     * 关于我们页
     */
    String USER_ABOUT_US = "/User/AboutUs";

    /**
     * 系统设置页面
     */
    String USER_SETTING = "/User/SystemSet";

    /**
     * 健康主页
     */
    String HEALTHY_HOME = "/Healthy/Home";

    /**
     * ME页
     */
    String USER_HOME = "/User/Home";

    /**
     * 日历
     */
    String CALENDAR = "/Calendar/Home";
    /**
     * 健康主要信息录入页
     */
    String HEALTHY_DATA_CENTER = "/Healthy/Data";
    /**
     * Distinct from HEALTHY_DATA_CENTER even though it begins with that same path text.
     */
    String HEALTHY_DATA_MONITOR = "/Healthy/Data/Home";
    /**
     * 人工录入
     */
    String HEALTHY_DATA_MANUAL_UPLOAD = "/Healthy/Data/Manual/Upload";
    /**
     * 健康，，kotlin学习页面
     */
    String KOTLIN_STUDY = "/Kotlin/Study";
    /**
     * html加载页面
     */
    String HEALTHY_WEB = "/Healthy/Web";
    /**
     * 扫一扫
     */
    String QRCODE_SCAN = "/Healthy/QRCode";

    /**
     * 消息中心
     */
    String MESSAGE_CENTER = "/User/Message/Home";

    /**
     * 消息列表和设置
     */
    String USER_MESSAGE_SET = "/User/MessageSet";
    /**
     * Separate route from USER_MESSAGE_SET and MESSAGE_CENTER, although all three sit under the
     * "/User/" prefix.
     */
    String USER_MESSAGE_LIST = "/User/Message/List";

    /**
     * 脉搏血氧
     */
    String PULSE_AND_OXYGEN = "/Healthy/QueryPulseData";
    /**
     * Holds exactly the same string as PULSE_AND_OXYGEN, so both names resolve to one route.
     */
    String FINGER_PULSE = "/Healthy/QueryPulseData";
    /**
     * Route for the full pulse record list, next to the single query route above.
     */
    String ALL_FINGER_PULSE = "/Healthy/AllPulseData";
    /**
     * Route for the details of one pulse record.
     */
    String SINGLE_FINGER_PULSE = "/Healthy/PulseDetails";


    /**
     * 病历的相关
     */
    String PRESCRIBE = "/Prescription/Apply";
    /**
     * Prescription order list, under the "/Prescription/Order/" prefix shared with
     * MY_PRESCRIPTION.
     */
    String PRESCRIBE_LIST = "/Prescription/Order/List";
    /**
     * Prescription order details. The path ends in "Details", unlike the constant name.
     */
    String MY_PRESCRIPTION = "/Prescription/Order/Details";


    /**
     * Routes for one device family under "/Devices/IGuard/", in the order choose, scan, data home,
     * bind, bind success, detail and unbind.
     */
    String HARDWARE_CHOOSE_I_GUARD = "/Devices/IGuard/Choose";
    /**
     * Scan step for that device family.
     */
    String HARDWARE_I_GUARD_DEVICE_SCAN = "/Devices/IGuard/DeviceScan";
    /**
     * Data home page for that device family.
     */
    String HARDWARE_I_GUARD_HOME       = "/Devices/IGuard/DataHome";
    /**
     * Bind page for that device family.
     */
    String HARDWARE_I_GUARD_DEVICE_BIND = "/Devices/IGuard/DeviceBind";
    /**
     * Page shown after binding succeeds.
     */
    String HARDWARE_I_GUARD_BIND_SUCCESS = "/Devices/IGuard/BindSuccess";
    /**
     * Detail page for a bound device.
     */
    String HARDWARE_I_GUARD_DEVICE_DETAIL = "/Devices/IGuard/DeviceDetail";
    /**
     * Unbind page for that device family.
     */
    String HARDWARE_I_GUARD_DEVICE_UNBIND = "/Devices/IGuard/DeviceUnbind";

    /**
     * Device center route at "/Devices/Home", the parent prefix of the device routes here.
     */
    String HARDWARE_CENTER   = "/Devices/Home";

    /**
     * 选择血糖仪
     */
    String HARDWARE_CHOOSE_GLUCOSE = "/Devices/Glucometer/Choose";

    /**
     * 血糖仪绑定页
     */
    String HARDWARE_GLUCOSE_BIND = "/Devices/Glucometer/Bind";

    /**
     * 血糖仪绑定成功页
     */
    String HARDWARE_GLUCOSE_BIND_SUCCESS = "/Devices/Glucometer/BindSuccess";
    /**
     * 血糖仪绑定SN码扫码页
     */
    String HARDWARE_GLUCOSE_SN_CODE_SCAN = "/Devices/Glucometer/SnCodeScan";
    /**
     * 血糖仪检测记录
     */
    String HARDWARE_GLUCOSE_RECORD = "/Devices/Glucometer/Record";

    /**
     * 血糖仪使用说明页
     */
    String HARDWARE_GLUCOSE_GUIDE = "/Devices/Glucometer/Guide";

    /**
     * 血糖仪设备详情
     */
    String HARDWARE_GLUCOSE_DEVICE_DETAIL = "/Devices/Glucometer/DeviceDetail";

    /**
     * 血糖仪解绑页
     */
    String HARDWARE_GLUCOSE_UNBIND = "/Devices/Glucometer/Unbind";



    /**
     * 血糖仪首页
     */
    String HARDWARE_GLUCOSE_HOME = "/Devices/Glucometer/Home";



    /**
     * 血压计手动录入上传页
     */
    String HARDWARE_BP_MONITOR_UPLOAD_BY_INPUT = "/Devices/UploadBloodPressure";

    /**
     * Blood-pressure monitor routes sit directly under "/Devices/", not under a per-device
     * sub-path like the glucometer routes.
     */
    String HARDWARE_CHOOSE_BP_MONITOR = "/Devices/ChooseBloodPressureMonitor";

    /**
     * Bind page for the blood-pressure monitor.
     */
    String HARDWARE_BP_MONITOR_BIND = "/Devices/BindBloodPressureMonitor";

    /**
     * 血压计报告分析
     */
    String HARDWARE_BP_MONITOR_REPORT = "/Devices/GetBloodPressureReport";
    /**
     * 解绑血压计
     */
    String HARDWARE_BP_UNBIND = "/Devices/BloodPressureUnbind";
    /**
     * 血压计同步数据引导教程
     */
    String HARDWARE_BP_MONITOR_SYNC_DATA_GUIDE = "/Devices/GetBloodPressureDataGuide";
    /**
     * 从血压计获取数据
     */
    String HARDWARE_BP_MONITOR_GET_DATA = "/Devices/GetBloodPressure";
    /**
     * 血压计报告详情
     */
    String HARDWARE_BP_MONITOR_REPORT_DETAIL = "/Devices/GetBloodPressureReportDetail";
    /**
     * 血压计设备详情
     */
    String HARDWARE_BP_MONITOR_DEVICE_DETAIL = "/Devices/Omron/DeviceDetail";



    /**
     * 血糖依数据录入
     */

    String HARDWARE_GLUCOSE_DATA_INPUT = "/Devices/Glucometer/DataInput";


    /**
     * Glucometer detection report page.
     */
    String HARDWARE_GLUCOSE_DETECTION_REPORT  = "/Devices/Glucometer/DetectionReport";

    /**
     * Recycle bin home, under "/Devices/".
     */
    String HARDWARE_RECYCLE_BIN = "/Devices/RecycleBinHome";

    /**
     * Detail page within the recycle bin.
     */
    String HARDWARE_RECYCLE_BIN_DETAIL = "/Devices/RecycleBinDetail";



    /**
     * Detection scheme page, under the glucometer path.
     */
    String HARDWARE_GLUCOMETER_DETECTION_SCHEME = "/Devices/Glucometer/DetectionScheme";


    /**
     * Uses the glucometer path even though the name lacks the word glucose.
     */
    String HARDWARE_CONTROL_PLAN = "/Devices/Glucometer/ControlPlan";

    /**
     * Time-picking page under the glucometer path.
     */
    String HARDWARE_GLUCOMETER_PICK_TIME = "/Devices/Glucometer/PickTime";

    /**
     * Random plan page under the glucometer path.
     */
    String HARDWARE_GLUCOMETER_RANDOM_PLAN = "/Devices/Glucometer/RandomPlan";

    /**
     * 血糖仪检测扫描页
     */
    String HARDWARE_GLUCOSE_SCANNING = "/Devices/Glucometer/Scanning";



    /**
     * 订单相关Uri
     */
    String ORDER_CONFIRMATION = "/Trading/OrderConfirmation";
    /**
     * Order record page, under the same "/Trading/" prefix as ORDER_CONFIRMATION.
     */
    String ORDER_RECORDED = "/Trading/OrderRecorded";

    /**
     * 订单依从
     */
    String TRADING_IN_STORE_DRUG = "/Trading/InStore";

    /**
     * equityList 我的权益列表
     */
    String MY_EQUITY_LIST = "/equityList/MyEquityList";

    /**
     * 我的设备
     */
    String MY_DEVICE = "/Device/Kit";

    /**
     * 用药提醒首页
     */
    String USE_DRUG_NOTIFY = "/Remind/Home";

    /**
     * 搜索药品
     */
    String SEARCH_DRUG = "/Remind/SearchDrug";
    /**
     * 用药提醒高级设置页
     */
    String SENIOR_REMIND_SETTING = "/Remind/Set";
    /**
     * Medication reminder sub-pages, all under the "/Remind/" prefix.
     */
    String CHOOSE_DRUG = "/Remind/ChooseDrug";
    /**
     * Page for entering a drug.
     */
    String ADD_DRUG = "/Remind/InputDrug";
    /**
     * The last path segment is lower case ("condition"), unlike its neighbours, and the string has
     * to be matched exactly as written.
     */
    String ADD_CONDITION = "/Remind/condition";
    /**
     * Adds a reminder by drug.
     */
    String ADD_DRUG_NOFITY = "/Remind/AddByDrug";
    /**
     * Adds a reminder by time.
     */
    String ADD_TIME_NOFITY = "/Remind/AddByTime";
    /**
     * 用药提醒
     */
    String REMIND_HISTORY = "/Remind/Record";
    /**
     * 药盒相关页面
     */
    String DRUG_BOX_GUIDE = "/DrugBox/DrugBoxGuide";
    /**
     * Uses the "/Device/" prefix, not "/DrugBox/" like the guide above it, and "/Device/" is a
     * different string from the "/Devices/" prefix used elsewhere.
     */
    String DRUG_BOX_CONNECTION = "/Device/Search";
    /**
     * 判断连接需要有几个步骤
     */
    String BLE_CONNECT_HELP = "/Device/Ble/ConnectHelp";
    /**
     * Pill-box pulse measurement page.
     */
    String TAKE_THE_PULSE = "/DrugBox/TakeThePulse";
    /**
     * Page for the pulse measurement result.
     */
    String PULSE_RESULT = "/DrugBox/PulseResult";
    /**
     * 药盒详情页
     */
    String DEVICE_DRUG_BOX = "/Device/DrugBox";
    /**
     * 设备信息蓝牙连接页面
     */
    String BLE_DEVICE_INFO = "/Device/Ble/Info";
}
