// Stand-in for the server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/**
 * Joins the server when created. An op has every permission that is not granted one by one.
 */
public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private float walkSpeed = 0.2f;
    public boolean op, sprinting, sneaking, flying;
    public final Set<String> permissions = new HashSet<String>();
    public final Set<Player> hidden = new HashSet<Player>();
    public final List<String> messages = new ArrayList<String>();
    /** What this player alone sees in place of the world's blocks, by "x,y,z". */
    public final Map<String, Material> sentBlocks = new TreeMap<String, Material>();

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        Bukkit.players.add(this);
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }

    /**
     * No negated permissions or permission defaults, unlike Bukkit.
     */
    public boolean hasPermission(String name) {
        return op || permissions.contains(name);
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    /**
     * No range check; CraftBukkit throws IllegalArgumentException outside -1 to 1.
     */
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isFlying() {
        return flying;
    }

    /**
     * Ignores data and records the type by key, sending no packet.
     */
    public void sendBlockChange(Location location, Material type, byte data) {
        sentBlocks.put(location.getBlock().key, type);
    }
}
