package com.telratra.app.packetRange;

/**
 * 红包排行列表item类型
 *
 */
public class PacketPangeItemType {

    //无排行数据
    public static final int TYPE_PACKET_RANGE_NONE                      = 10;
    //全局排行
    public static final int TYPE_PACKET_RANGE_MAIN                      = 11;
    //群红包排行，包含自己
    public static final int TYPE_PACKET_RANGE_CONTAIN_SELF              = 12;
    //群红包排行
    public static final int TYPE_PACKET_RANGE_GROUP                     = 13;
    //个人排行 自己发送
    public static final int TYPE_PACKET_ME_SEND                         = 14;
    //个人排行 自己收到
    public static final int TYPE_PACKET_ME_RECEIVE                      = 15;

}
