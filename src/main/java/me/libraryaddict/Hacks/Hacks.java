/*
 * Lets players switch hack types on and off with the hacks command, then acts those types out each
 * tick and in event handlers. The players map ties each player to a Hack; the command creates
 * entries, the quit handler removes them, and both repeating tasks and every event handler read
 * them. Forcefield, aimbot and derp read the connection's inbound queue through reflection and add
 * use-entity, arm-swing and flying packets, so the server handles them as if the client had sent
 * them. The static lookAt turns two locations into yaw and pitch in degrees for those packets and
 * for the aimbot teleport. Other types act by cancelling or changing events, or through walk
 * speed, sprint and sneak state set by the command.
 */
package me.libraryaddict.Hacks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Queue;
import java.util.Random;

import me.libraryaddict.Hacks.Hack.HackType;
import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.NetworkManager;
import net.minecraft.server.v1_5_R3.Packet10Flying;
import net.minecraft.server.v1_5_R3.Packet18ArmAnimation;
import net.minecraft.server.v1_5_R3.Packet7UseEntity;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Hacks extends JavaPlugin implements Listener {

    /**
     * An entry appears the first time a player runs the hacks command, with or without a valid
     * argument, and is dropped on quit.
     */
    HashMap<Player, Hack> players = new HashMap<Player, Hack>();

    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        // Runs every 5 ticks after a 5-tick delay, scanning a cube around each player that has
        // either forcefield type.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

            @Override
            public void run() {
                for (Player p : players.keySet()) {
                    Hack hack = players.get(p);
                    if (hack.hasHack(HackType.FORCEFIELD_MOB) || hack.hasHack(HackType.FORCEFIELD_PLAYER)) {
                        for (Entity entity : p.getNearbyEntities(getReach(hack), getReach(hack), getReach(hack))) {
                            // Players this one cannot see are skipped before the living check, so
                            // hidden players are never hit.
                            if (entity instanceof Player && !p.canSee((Player) entity))
                                continue;
                            if (!(entity instanceof LivingEntity))
                                continue;
                            // Mobs are hit only with FORCEFIELD_MOB and players only with
                            // FORCEFIELD_PLAYER; FORCEFIELD_LOOK also queues a head turn toward
                            // each target before its hit.
                            if (!(entity instanceof Player) && hack.hasHack(HackType.FORCEFIELD_MOB)) {
                                hitAnimation(p, entity, hack.hasHack(HackType.FORCEFIELD_LOOK), true);
                            }
                            if (entity instanceof Player && hack.hasHack(HackType.FORCEFIELD_PLAYER)) {
                                hitAnimation(p, entity, hack.hasHack(HackType.FORCEFIELD_LOOK), true);
                            }
                        }
                    }
                }
            }
        }, 5l, 5l);
        // Runs every 2 ticks, turning each DERP player's head toward a new random point.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

            @Override
            public void run() {
                for (Player p : players.keySet()) {
                    Hack hack = players.get(p);
                    if (hack.hasHack(HackType.DERP)) {
                        Location l = p.getEyeLocation();
                        // Offsets from the eye location span -10 to 9 on x and z and -3 to 2 on y;
                        // for example nextInt(20) returning 0 gives -10.
                        Location loc = new Location(p.getWorld(), l.getX() + (new Random().nextInt(20) - 10), l.getY() + (new Random().nextInt(6) - 3), l.getZ() + (new Random().nextInt(20) - 10));
                        lookAt(p, loc);
                    }
                }
            }
        }, 2l, 2l);
    }

    /**
     * Takes back the 0.05 walk speed the command added for each SPEEDHACK player; sprint, sneak
     * and the other types are left as they are.
     */
    public void onDisable() {
        for (Player p : players.keySet()) {
            Hack hack = players.get(p);
            if (hack.hasHack(HackType.SPEEDHACK))
                p.setWalkSpeed(p.getWalkSpeed() - (float) 0.05);
        }
    }

    /**
     * Half-size of the search cube for getNearbyEntities, shared by forcefield and aimbot: 5
     * blocks with REACH, else 3.
     */
    private int getReach(Hack hack) {
        if (hack.hasHack(HackType.REACH))
            return 5;
        return 3;
    }

    /**
     * Queues, in this order, an optional look packet toward the target, a use-entity packet from
     * player to target with action 1, and an optional arm swing; any reflection failure prints its
     * message and skips the rest of the hit.
     */
    private void hitAnimation(Player player, Entity target, boolean look, boolean swingArm) {
        EntityPlayer p = ((CraftPlayer) player).getHandle();
        try {
            // Queue fake client packets as if the player had sent them
            Field field = NetworkManager.class.getDeclaredField("inboundQueue");
            // setAccessible lets the reflective read go through even when the field is not public.
            field.setAccessible(true);
            Queue inboundQueue = (Queue) field.get(p.playerConnection.networkManager);
            if (look)
                lookAt(player, target.getLocation());
            Packet7UseEntity usePacket = new Packet7UseEntity();
            usePacket.action = 1;
            usePacket.a = player.getEntityId();
            usePacket.target = target.getEntityId();
            inboundQueue.add(usePacket);
            if (swingArm)
                inboundQueue.add(new Packet18ArmAnimation(p, 1));
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    /**
     * Computes yaw and pitch from the player's position to loc and queues a flying packet carrying
     * the player's own x, y and z with those angles, so only the view changes; failures are
     * dropped without a message.
     */
    private void lookAt(Player player, Location loc) {
        EntityPlayer p = ((CraftPlayer) player).getHandle();
        loc = lookAt(player.getLocation(), loc);
        try {
            Field field = NetworkManager.class.getDeclaredField("inboundQueue");
            field.setAccessible(true);
            Queue inboundQueue = (Queue) field.get(p.playerConnection.networkManager);

            Packet10Flying flyPacket = new Packet10Flying();
            flyPacket.hasLook = true;
            flyPacket.x = loc.getX();
            flyPacket.y = loc.getY();
            flyPacket.z = loc.getZ();
            flyPacket.yaw = loc.getYaw();
            flyPacket.pitch = loc.getPitch();
            flyPacket.stance = 71.62D;
            flyPacket.g = !player.isFlying();
            inboundQueue.add(flyPacket);
        } catch (Exception e) {
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        // On a left click, into air or at a block, by an AIMBOT player, picks the nearest living
        // entity in the reach cube, skipping players it cannot see.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (players.containsKey(event.getPlayer())) {
                Hack hack = players.get(event.getPlayer());
                if (!hack.hasHack(HackType.AIMBOT))
                    return;
                Entity closest = null;
                double dist = 0;
                for (Entity e : event.getPlayer().getNearbyEntities(getReach(hack), getReach(hack), getReach(hack))) {
                    if (!(e instanceof LivingEntity) || (e instanceof Player && !event.getPlayer().canSee((Player) e)))
                        continue;
                    double distance = e.getLocation().distance(event.getPlayer().getLocation());
                    // The first candidate is taken while closest is null; later ones replace it
                    // only when strictly nearer, so ties keep the earlier one.
                    if (closest == null || dist > distance) {
                        closest = e;
                        dist = distance;
                    }
                }
                if (closest != null) {
                    // The click is cancelled; the player is teleported to their own spot facing
                    // the target, then the hit is queued with no extra look packet or arm swing.
                    event.setCancelled(true);
                    event.getPlayer().teleport(lookAt(event.getPlayer().getLocation(), closest.getLocation()));
                    hitAnimation(event.getPlayer(), closest, false, false);
                }
            }
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            if (players.containsKey(event.getEntity())) {
                // Damage is set to 0 instead of cancelling, so the event still runs with nothing
                // dealt.
                if (players.get(event.getEntity()).hasHack(HackType.GOD))
                    event.setDamage(0);
            }
        }
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        if (players.containsKey(event.getPlayer())) {
            // Cancelling the velocity event drops every velocity change aimed at the player.
            if (players.get(event.getPlayer()).hasHack(HackType.NO_KNOCKBACK))
                event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSprint(PlayerToggleSprintEvent event) {
        // The command turns sprinting on for PARTICLES; cancelling only the switch to not
        // sprinting keeps it on.
        if (!event.isSprinting() && players.containsKey(event.getPlayer())) {
            if (players.get(event.getPlayer()).hasHack(HackType.PARTICLES))
                event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        // Same pattern for SNEAK: only the switch to not sneaking is cancelled.
        if (!event.isSneaking() && players.containsKey(event.getPlayer())) {
            if (players.get(event.getPlayer()).hasHack(HackType.SNEAK))
                event.setCancelled(true);
        }
    }

    /**
     * Returns a copy of loc with yaw and pitch facing lookat; for example (0,0,0) toward (1,0,1)
     * gives yaw -45 and pitch 0, and a target straight above gives pitch -90 because dy over a
     * zero dxz is positive infinity.
     */
    public static Location lookAt(Location loc, Location lookat) {
        //Clone the loc to prevent applied changes to the input loc
        loc = loc.clone();

        // Values of change in distance (make it relative)
        double dx = lookat.getX() - loc.getX();
        double dy = lookat.getY() - loc.getY();
        double dz = lookat.getZ() - loc.getZ();

        // Set yaw
        if (dx != 0) {
            // Set yaw start value based on dx
            if (dx < 0) {
                // With dx negative the start is 3π/2, with dx positive π/2; the division below is
                // safe because dx is nonzero in this branch.
                loc.setYaw((float) (3 * Math.PI / 2));
            } else {
                loc.setYaw((float) (Math.PI / 2));
            }
            // For dx=1, dz=1: π/2 minus atan(1)=π/4 leaves π/4 radians, which the conversion below
            // makes -45 degrees.
            loc.setYaw(loc.getYaw() - (float) Math.atan(dz / dx));
        } else if (dz < 0) {
            // With dx 0 the target lies along z: pi faces -z, and 0 faces +z, straight up or down.
            loc.setYaw((float) Math.PI);
        } else {
            loc.setYaw(0);
        }

        // Get the distance from dx/dz
        double dxz = Math.sqrt(Math.pow(dx, 2) + Math.pow(dz, 2));

        // Set pitch
        loc.setPitch((float) -Math.atan(dy / dxz));

        // Set values, convert to degrees (invert the yaw since Bukkit uses a different yaw dimension format)
        loc.setYaw(-loc.getYaw() * 180f / (float) Math.PI);
        // Pitch is negative when the target is higher: dy=1 and dxz=1 give -atan(1), which is -45
        // degrees.
        loc.setPitch(loc.getPitch() * 180f / (float) Math.PI);

        return loc;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Players who never ran the command have no entry, hence the null check; speed is restored
        // before the entry is removed.
        Hack hack = players.get(event.getPlayer());
        if (hack != null && hack.hasHack(HackType.SPEEDHACK))
            event.getPlayer().setWalkSpeed(event.getPlayer().getWalkSpeed() - (float) 0.05);
        players.remove(event.getPlayer());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // For a JESUS player, each liquid block in a 7 by 7 area one and two blocks below the
        // destination is shown to this player alone as ice through sendBlockChange; the world
        // itself is not changed.
        if (players.containsKey(event.getPlayer())) {
            if (players.get(event.getPlayer()).hasHack(HackType.JESUS)) {
                for (int x = -3; x < 4; x++) {
                    for (int z = -3; z < 4; z++) {
                        for (int y = -2; y < 0; y++) {
                            if (event.getTo().clone().add(x, y, z).getBlock().isLiquid())
                                event.getPlayer().sendBlockChange(event.getTo().clone().add(x, y, z), Material.ICE, (byte) 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("hacks")) {
            // Looked up by the sender's name; a console sender yields null and can use no hack.
            Player p = Bukkit.getPlayerExact(sender.getName());
            if (p == null) {
                sender.sendMessage(ChatColor.RED + "Only players can use hacks");
                return true;
            }
            // With no argument, creates the entry if missing and sends three sorted lists: every
            // type, the types allowed by a hacks.<lowercase name> permission, and the enabled
            // types.
            if (args.length == 0) {
                if (!players.containsKey(p))
                    players.put(p, new Hack());
                Hack hack = players.get(p);
                ArrayList<String> hackNames = new ArrayList<String>();
                for (HackType type : HackType.values())
                    hackNames.add(type.name());
                Collections.sort(hackNames);
                ArrayList<String> hisHacks = new ArrayList<String>();
                for (HackType type : HackType.values()) {
                    if (p.hasPermission("hacks." + type.name().toLowerCase()))
                        hisHacks.add(type.name());
                }
                Collections.sort(hisHacks);
                ArrayList<String> enabledHacks = new ArrayList<String>();
                for (HackType type : HackType.values()) {
                    if (hack.hasHack(type))
                        enabledHacks.add(type.name());
                }
                Collections.sort(enabledHacks);
                sender.sendMessage(ChatColor.DARK_RED + "Existing hacks: " + ChatColor.RED + StringUtils.join(hackNames, ", ") + ".");
                sender.sendMessage(ChatColor.DARK_RED + "Hacks you can use: " + ChatColor.RED + StringUtils.join(hisHacks, ", ") + ".");
                sender.sendMessage(ChatColor.DARK_RED + "Enabled hacks: " + ChatColor.RED + StringUtils.join(enabledHacks, ", ") + ".");
                return true;
            }
            HackType type = null;
            // Names match ignoring case, so jesus selects JESUS.
            for (HackType t : HackType.values()) {
                if (t.name().equalsIgnoreCase(args[0])) {
                    type = t;
                }
            }
            if (type == null) {
                sender.sendMessage(ChatColor.RED + "Hack not found");
                return true;
            }
            // Each type needs its own permission, for example hacks.speedhack for SPEEDHACK.
            if (p.hasPermission("hacks." + type.name().toLowerCase())) {
                if (!players.containsKey(p))
                    players.put(p, new Hack());
                Hack hack = players.get(p);
                // Toggle: an enabled type is removed and its side effect undone (walk speed down
                // by 0.05, sprint or sneak off); otherwise it is added and the effect applied.
                if (hack.hasHack(type)) {
                    hack.removeHack(type);
                    sender.sendMessage(ChatColor.RED + "Removed hack " + type.name());
                    if (type == HackType.SPEEDHACK)
                        p.setWalkSpeed(p.getWalkSpeed() - (float) 0.05);
                    if (type == HackType.PARTICLES)
                        p.setSprinting(false);
                    if (type == HackType.SNEAK)
                        p.setSneaking(false);
                    return true;
                }
                hack.addHack(type);
                sender.sendMessage(ChatColor.RED + "Added hack " + type.name());
                if (type == HackType.SPEEDHACK)
                    p.setWalkSpeed(p.getWalkSpeed() + (float) 0.05);
                if (type == HackType.PARTICLES)
                    p.setSprinting(true);
                if (type == HackType.SNEAK)
                    p.setSneaking(true);
            } else {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this hack");
            }
            return true;
        }
        // Other command names also return true, so no usage message is shown for them.
        return true;
    }
}
