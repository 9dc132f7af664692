package com.telratra.app.home.interfaces;

//底部栏的tag
public interface BottomIdentifier {
    //消息
    String ChatMessage = "YiBanChatRoot";
    //问答（易喵喵）
    String MiaoMiao = "YiMiaoMiao";

    //广场
    String AppSquare = "YiBanAppSquare";

    //应用（发现）
    String Explore = "YiBanExplore";

    //我
    String Mine = "YiBanMine";

    //通讯录
    String Contacts = "YiBanContacts";
    //首页
    String HomePage = "YiBanHomePage";
    //论坛
    String Forum = "YiBanForum";
    //发布
    String Publish = "YiBanPublish";
}
