// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

public class EntityPlayer {

    public final int id;
    public final PlayerConnection playerConnection = new PlayerConnection();

    /**
     * Takes just an id; the server's constructor takes server, world and name.
     */
    public EntityPlayer(int id) {
        this.id = id;
    }
}
