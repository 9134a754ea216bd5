// Stand-in for the server.
package net.minecraft.server.v1_5_R3;

public class Packet7UseEntity {

    public int a;
    public int target;
    public int action;
}
