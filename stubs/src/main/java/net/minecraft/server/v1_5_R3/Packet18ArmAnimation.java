// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

public class Packet18ArmAnimation {

    public int a;
    public int b;

    /**
     * The server's packet also has a no-argument constructor.
     */
    public Packet18ArmAnimation(EntityPlayer entity, int b) {
        this.a = entity.id;
        this.b = b;
    }
}
