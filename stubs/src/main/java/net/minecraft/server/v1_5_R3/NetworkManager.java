// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkManager {

    /** The packets received from the client, waiting for the server to handle them. */
    private final Queue<Object> inboundQueue = new ConcurrentLinkedQueue<Object>();

    public Queue<Object> received() {
        return inboundQueue;
    }
}
