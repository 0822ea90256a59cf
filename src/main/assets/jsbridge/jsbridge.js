/* The page side of JsBridge. The native side reads this file with its line breaks dropped, so every statement ends with a semicolon and comments are block comments. */
(function () {
    if (window.jsonRPC) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var queue = [];
    var nextId = 1;
    var busy = false;

    /* a call travels as URL-safe Base64 of its JSON (see JsBridgeCodec) */
    function encode(text) {
        return btoa(unescape(encodeURIComponent(text))).replace(/\+/g, '-').replace(/\//g, '_');
    }

    function send(call) {
        busy = true;
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'yixinjsbridge://dispatch/' + encode(JSON.stringify(call));
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    window.jsonRPC = {
        ready: function () {
            window.jsonRPC.nativeEvent.Trigger2('ready');
        },
        invoke: function (method, params, callback) {
            var id = nextId++;
            if (callback) {
                callbacks[id] = callback;
            }
            var call = {jsonrpc: '2.0', id: id, method: method, params: JSON.stringify(params || {})};
            if (busy) {
                queue.push(call);
            } else {
                send(call);
            }
            return id;
        },
        invokeFinish: function () {
            busy = false;
            if (queue.length > 0) {
                send(queue.shift());
            }
        },
        onMessage: function (message) {
            var callback = callbacks[message.id];
            if (callback) {
                delete callbacks[message.id];
                callback(JSON.parse(message.result));
            }
        },
        nativeEvent: {
            on: function (event, handler) {
                (handlers[event] = handlers[event] || []).push(handler);
            },
            Trigger: function (event, data) {
                var list = handlers[event] || [];
                for (var i = 0; i < list.length; i++) {
                    list[i](data);
                }
            },
            Trigger2: function (event) {
                window.jsonRPC.nativeEvent.Trigger(event);
            }
        }
    };
})();
