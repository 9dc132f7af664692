/*
 * Shared keys for CommonEvent: the EVENT_ID values go into its id, and the EVENT_DATA values are
 * keys into its Bundle. Senders and receivers must use the same constant, because matching is by
 * string.
 */
package com.telratra.app.eventbus;

/**
 * CommonEvent 的事件ID和数据键。
 */
public class EventBusConstants {

    public static final String EVENT_ID_UPDATE_SEARCH_HISTORY = "event_id_update_search_history";
    public static final String EVENT_ID_REGISTER_DONE = "event_id_register_done";
    public static final String EVENT_ID_RESET_PASSWORD_DONE = "event_id_reset_password_done";
    public static final String EVENT_ID_BT_SCAN = "event_id_bt_scan";

    public static final String EVENT_DATA_ACCOUNT = "event_data_account";
    public static final String EVENT_DATA_BT_DEVICE = "event_data_bt_device";
    public static final String EVENT_DATA_BT_RSSI = "event_data_bt_rssi";
    public static final String EVENT_DATA_BT_RECORD = "event_data_bt_record";
}
