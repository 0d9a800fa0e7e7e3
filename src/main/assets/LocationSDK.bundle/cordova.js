// Page side of the plugin bridge: cordova.exec(success, fail, plugin, action, args) hands the call
// to the app's web view (window.wktNative); the app answers through cordova.callbackFromNative.
window.cordova = {
  callbacks: {},
  nextId: 0,
  exec: function (success, fail, service, action, args) {
    var id = service + (++this.nextId);
    this.callbacks[id] = { success: success, fail: fail };
    window.wktNative.exec(service, action, id, JSON.stringify(args || []));
  },
  callbackFromNative: function (id, ok, message, keepCallback) {
    var cb = this.callbacks[id];
    if (!cb) return;
    if (!keepCallback) delete this.callbacks[id];
    var f = ok ? cb.success : cb.fail;
    if (f) f(message);
  }
};

// The settings the app puts after '#': "a=1&b=2" -> {a: "1", b: "2"}
function pageParams() {
  var params = {};
  location.hash.replace(/^#/, '').split('&').forEach(function (pair) {
    var i = pair.indexOf('=');
    if (i > 0) params[decodeURIComponent(pair.substring(0, i))] = decodeURIComponent(pair.substring(i + 1));
  });
  return params;
}
