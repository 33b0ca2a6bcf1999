// Stand-in for the other applications of the host platform reached through DispatchServiceHelper: handlers
// registered by app, service and method; it records every call.
package standin;

import com.alibaba.fastjson.JSONObject;
import kd.bos.exception.KDBizException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class OtherApps {
    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();
    private static final List<JSONObject> RECEIVED = new CopyOnWriteArrayList<>();

    private OtherApps() {
    }

    public static void register(String app, String service, String method, Function<Object[], Object> h) {
        HANDLERS.put(app + "/" + service + "/" + method, h);
    }

    /** Calls the registered handler; an unknown app/service/method is a KDBizException. */
    public static Object invoke(String cloud, String app, String service, String method, Object[] args) {
        StandinServer.url();
        JSONObject call = new JSONObject(true);
        call.put("cloud", cloud);
        call.put("app", app);
        call.put("service", service);
        call.put("method", method);
        call.put("args", args == null ? Collections.emptyList() : Arrays.asList(args));
        RECEIVED.add(call);
        Function<Object[], Object> h = HANDLERS.get(app + "/" + service + "/" + method);
        if (h == null) {
            throw new KDBizException(String.format("服务不存在: %s/%s/%s/%s", cloud, app, service, method));
        }
        return h.apply(args == null ? new Object[0] : args);
    }

    public static List<JSONObject> received() {
        return Collections.unmodifiableList(RECEIVED);
    }

    static void clearReceived() {
        RECEIVED.clear();
    }
}
