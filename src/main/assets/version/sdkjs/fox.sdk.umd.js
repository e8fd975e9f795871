/* Page side of the native bridge: foxsdk.call(module, action, data, callback) sends
   {classname, action, data, callbackid} to __FOX_NATIVE_CALL__; the app answers through
   __FOX_NATIVE_EVAL__(callbackid, code, msg, data) with code "0" ok, "1" progress or event,
   anything else an error. */
(function (root, factory) {
    if (typeof module === 'object' && module.exports) {
        module.exports = factory(root);
    } else if (!root.foxsdk) {
        root.foxsdk = factory(root);
    }
})(typeof window !== 'undefined' ? window : this, function (root) {
    var callbacks = {};
    var seq = 0;

    function parse(data) {
        if (typeof data !== 'string' || data === '') {
            return data;
        }
        try {
            return JSON.parse(data);
        } catch (e) {
            return data;
        }
    }

    root.__FOX_NATIVE_EVAL__ = function (callbackId, code, msg, data) {
        var callback = callbacks[callbackId];
        if (!callback) {
            return;
        }
        if (String(code) !== '1') {
            delete callbacks[callbackId];
        }
        callback(String(code), msg, parse(data));
    };

    function call(classname, action, data, callback) {
        var callbackId = 'fox' + (++seq);
        if (typeof callback === 'function') {
            callbacks[callbackId] = callback;
        }
        root.__FOX_NATIVE_CALL__.call(JSON.stringify({
            classname: classname,
            action: action,
            data: data || {},
            callbackid: callbackId
        }));
        return callbackId;
    }

    return { call: call };
});
