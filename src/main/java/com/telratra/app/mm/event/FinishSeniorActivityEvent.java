package com.telratra.app.mm.event;

//结束老铁模块的所有页面
public class FinishSeniorActivityEvent {
}
