// Stand-in for the game engine (native, not rebuilt): keeps each message the Java side sends it,
// to be read back in order.
package com.syvitia.bzbee.magiccarddeluxe.engine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameEngine {
    private static final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

    public static void onMessage(int msgId, byte[] data) {
        received.add(new Message(msgId, data));
    }

    /**
     * The next message received, waiting for it at most timeout; null when none came.
     */
    public static Message nextMessage(long timeout, TimeUnit unit) throws InterruptedException {
        return received.poll(timeout, unit);
    }

    public static class Message {
        public final int msgId;
        public final byte[] data;

        Message(int msgId, byte[] data) {
            this.msgId = msgId;
            this.data = data;
        }
    }
}
