// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

public class Packet10Flying {

    public double x;
    public double y;
    public double z;
    public double stance;
    public float yaw;
    public float pitch;
    public boolean g;
    /**
     * The server's packet also has a hasPos flag, absent here.
     */
    public boolean hasLook;
}
