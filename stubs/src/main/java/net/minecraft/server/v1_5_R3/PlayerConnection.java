// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

public class PlayerConnection {

    public final NetworkManager networkManager = new NetworkManager();
}
