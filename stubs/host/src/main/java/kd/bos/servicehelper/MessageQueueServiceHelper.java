// Stand-in for the host platform's message publishing: hands the message to the launcher's queue, standin.MessageQueue.
package kd.bos.servicehelper;

import standin.MessageQueue;

public class MessageQueueServiceHelper {

    public static void publish(String queue, Object message) {
        MessageQueue.publish(queue, message);
    }
}
