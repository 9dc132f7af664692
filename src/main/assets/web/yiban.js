/*
 * 本应用给网页的接口 window.yiban（桥注入后由 WebUtil.injectYibanJS 注入）。
 * 页面调用 yiban.<方法>(参数…, 成功回调, 失败回调)：参数按顺序成为数组，经
 * WebViewJavascriptBridge.callHandler 交给 YiBanWebView 注册的同名 handler；
 * 客户端的回答（数组）按顺序作为回调的参数。
 * yiban.onIBeaconUpdate(回调) 记下回调，客户端以 yiban.iBeaconUpdateCallback(列表) 送来更新；
 * 分享结果在没有回调时送到页面自设的 yiban.onSharedCallback。
 * 定义完成后告诉客户端 YiBanJSInjected。
 */
(function () {
    var bridge = window.WebViewJavascriptBridge;
    if (!bridge) {
        return;
    }
    var yiban = window.yiban || {};

    function spread(fn) {
        return fn && function (data) {
            fn.apply(null, Object.prototype.toString.call(data) === '[object Array]' ? data : [data]);
        };
    }

    function call(name, args) {
        var params = [];
        var callbacks = [];
        for (var i = 0; i < args.length; i++) {
            if (typeof args[i] === 'function') {
                callbacks.push(args[i]);
            } else if (callbacks.length === 0) {
                params.push(args[i]);
            }
        }
        bridge.callHandler(name, params, spread(callbacks[0]), spread(callbacks[1]));
    }

    var names = ['back', 'close', 'refresh', 'share', 'showTip', 'showError', 'setNavTitle', 'setNavHeader',
        'showNavBar', 'hideNavBar', 'transparentNavBar', 'untransparentNavBar', 'getUUID', 'getDeviceInfo',
        'scan', 'viewVRImage', 'viewVRVideo', 'launchWXMiniProgram', 'previewImages', 'getLocation',
        'startIBeaconDiscovery', 'stopIBeaconDiscovery', 'getIBeacons', 'openWebView'];
    for (var i = 0; i < names.length; i++) {
        (function (name) {
            yiban[name] = function () {
                call(name, arguments);
            };
        })(names[i]);
    }

    yiban.onIBeaconUpdate = function (callback) {
        yiban.iBeaconUpdateCallback = callback;
        call('onIBeaconUpdate', []);
    };
    yiban.offIBeaconUpdate = function () {
        yiban.iBeaconUpdateCallback = null;
        call('offIBeaconUpdate', []);
    };

    window.yiban = yiban;
    bridge.callHandler('YiBanJSInjected');
})();
