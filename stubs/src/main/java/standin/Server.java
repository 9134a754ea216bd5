/*
 * All state is static. load resets Bukkit's players, listeners and scheduler and must run before
 * command, fire or ticks. World objects made by callers are not reset.
 */
package standin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server's own start, not the server: it loads the plug-in as a server does (plugin.yml
 * read, its main: class created, onEnable called), routes the commands plugin.yml declares, delivers
 * events and runs ticks. main plays a short scene and prints what the plug-in did in it.
 */
public class Server {

    private static JavaPlugin plugin;
    private static Map<String, Object> commands;

    public static JavaPlugin load() throws Exception {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
        Bukkit.scheduler = new BukkitScheduler();
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Object>) description.get("commands");
        // Builds the main class with Class.forName from the class path. A server reads the jar's
        // plugin.yml, uses a class loader for each plug-in and gives it its description before
        // onEnable.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public static void disable() {
        plugin.onDisable();
    }

    /**
     * Runs a command line, without its slash, as the sender.
     */
    public static void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // Matches the label exactly as typed and drops onCommand's result. Bukkit lower-cases the
        // label, resolves aliases, answers unknown commands and sends the usage, if any, when
        // onCommand returns false.
        if (commands.containsKey(words[0]))
            plugin.onCommand(sender, new org.bukkit.command.Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static <T extends Event> T fire(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++)
            Bukkit.getScheduler().tick();
    }

    /**
     * Takes the packets queued as sent by the player, each as its type and fields.
     */
    public static List<String> packets(Player player) throws IllegalAccessException {
        Queue<Object> queue = ((CraftPlayer) player).getHandle().playerConnection.networkManager.received();
        List<String> packets = new ArrayList<String>();
        for (Object packet = queue.poll(); packet != null; packet = queue.poll()) {
            String text = packet.getClass().getSimpleName();
            for (Field field : packet.getClass().getFields())
                text += " " + field.getName() + "=" + field.get(packet);
            packets.add(text);
        }
        return packets;
    }

    /**
     * An op, Steve, above water beside Alex, a mob and an item, runs /hacks and /hacks ARG for each
     * argument; then come ticks, his actions and the disable.
     */
    public static void main(String[] args) throws Exception {
        load();
        World world = new World();
        new Location(world, 0, 63, 0).getBlock().setType(Material.WATER);
        Player player = new CraftPlayer("Steve", new Location(world, 0.5, 64, 0.5));
        player.op = true;
        new CraftPlayer("Alex", new Location(world, 0.5, 64, -2.5));
        new LivingEntity(new Location(world, 2.5, 64, 0.5));
        new Entity(new Location(world, -1.5, 64, 0.5));
        System.out.println("Entities: Steve 1, Alex 2 (3 blocks to -z), mob 3 (2 to +x), item 4 (2 to -x)");
        command(player, "hacks");
        for (String arg : args)
            command(player, "hacks " + arg);
        for (String message : player.messages)
            System.out.println("Chat: " + message.replaceAll("\u00a7.", ""));
        ticks(10);
        System.out.println("Queued in 10 ticks: " + packets(player));
        PlayerInteractEvent click = fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR));
        System.out.println("Left click: cancelled " + click.isCancelled() + ", yaw " + player.getLocation().getYaw() + ", pitch "
                + player.getLocation().getPitch() + ", queued " + packets(player));
        System.out.println("Damage 4: becomes " + fire(new EntityDamageEvent(player, 4)).getDamage());
        System.out.println("Knock-back: cancelled " + fire(new PlayerVelocityEvent(player)).isCancelled());
        System.out.println("Stop sprinting: cancelled " + fire(new PlayerToggleSprintEvent(player, false)).isCancelled());
        System.out.println("Stop sneaking: cancelled " + fire(new PlayerToggleSneakEvent(player, false)).isCancelled());
        fire(new PlayerMoveEvent(player, new Location(world, 0.5, 64, 1.5)));
        System.out.println("Move: client-side blocks " + player.sentBlocks + ", world " + world.blocks);
        System.out.print("Walk speed " + player.getWalkSpeed());
        disable();
        System.out.println(", after disabling " + player.getWalkSpeed());
    }
}
