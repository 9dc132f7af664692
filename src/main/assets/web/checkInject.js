/* 页面是否已有 JS 桥（WebViewJavascriptBridge）：结果 true / false 交给 WebUtil.injectJSBridge，false 时注入桥。 */
!!(window.WebViewJavascriptBridge && window.WebViewJavascriptBridge.callHandler)
