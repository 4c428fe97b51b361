// Stand-in server routes for share, push, live chat and voice.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class EdgeRoutes {

    /** Push register server: device id to the token it last uploaded. */
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private EdgeRoutes() {
    }

    static void register(StubServer server) {
        server.register("push-register.example", "/mbdpushservice/api/v2/device/upload.action", request -> {
            String token = request.param("token");
            String sign = request.param("sign");
            if (token == null || token.isEmpty() || sign == null || sign.isEmpty()) {
                return StubServer.Response.json("{\"code\":\"E00001\",\"msg\":\"token and sign required\"}");
            }
            pushTokens.put(String.valueOf(request.param("deviceId")), token);
            return StubServer.Response.json("{\"code\":\"A00000\"}");
        });
        server.register("pingback.example", "/v5/mbd/push", request -> StubServer.Response.json("{}"));
    }
}
