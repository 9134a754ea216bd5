// Stand-in for the server.
package org.bukkit;

public enum Material {
    STONE,
    WATER,
    LAVA,
    ICE;
}
