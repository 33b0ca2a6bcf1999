// Stand-in for the host platform's message queue: records what is published and hands it at once (same thread)
// to the consumers subscribed to that queue.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class MessageQueue {
    private static final Map<String, List<Consumer<Object>>> CONSUMERS = new ConcurrentHashMap<>();
    private static final List<JSONObject> SENT = new CopyOnWriteArrayList<>();

    private MessageQueue() {
    }

    public static void publish(String queue, Object message) {
        JSONObject sent = new JSONObject(true);
        sent.put("queue", queue);
        sent.put("message", message);
        SENT.add(sent);
        for (Consumer<Object> c : CONSUMERS.getOrDefault(queue, Collections.emptyList())) {
            c.accept(message);
        }
    }

    public static void subscribe(String queue, Consumer<Object> consumer) {
        CONSUMERS.computeIfAbsent(queue, k -> new CopyOnWriteArrayList<>()).add(consumer);
    }

    public static List<JSONObject> sent() {
        return Collections.unmodifiableList(SENT);
    }

    static void clearSent() {
        SENT.clear();
    }
}
