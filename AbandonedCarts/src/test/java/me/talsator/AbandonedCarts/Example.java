/*
 * Runs one scripted session against the stubs and prints what happens: Steve places, rides and
 * leaves a minecart, Alex places a boat, the admin inspects both, and the console is refused. It
 * then rewrites config.yml to remove after one second and ignore Steve, reloads, waits, runs a
 * pass and prints which vehicle survived and what disabling saved.
 */
package me.talsator.AbandonedCarts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

// Plays the server's part on the stand-in in stubs/: loads the plugin and plays one short session.
public class Example {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("target/example/plugins"));
		World world = server.createWorld("world");
		PluginManager manager = server.getPluginManager();
		JavaPlugin plugin = manager.loadPlugin();
		Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
		// Deleting the file makes enabling start from defaults; otherwise a run after the first
		// would find the already-edited values, and the replace calls below would change nothing.
		Files.deleteIfExists(config);
		manager.enablePlugin(plugin);

		Player steve = new Player(world, "Steve");
		Player alex = new Player(world, "Alex");
		Player admin = new Player(world, "Admin", "AbandonedCarts.admin", "AbandonedCarts.reload");
		steve.setItemInHand(new ItemStack(Material.MINECART));
		steve.rightClick(new Block(Material.RAILS));
		Minecart cart = world.spawn(new Minecart(world));
		steve.rightClick(cart);
		cart.eject();
		alex.setItemInHand(new ItemStack(Material.BOAT));
		alex.rightClick(new Block(Material.STONE));
		Boat boat = world.spawn(new Boat(world));

		admin.performCommand("acart");
		admin.rightClick(cart);
		admin.rightClick(boat);
		admin.performCommand("acart");
		server.dispatchCommand(server.getConsoleSender(), "acart");

		String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		// String.replace changes nothing without notice when the old text is missing.
		Files.write(config, text.replace("secondsAfterRemove: 600", "secondsAfterRemove: 1").replace("ignorePlayers: ''", "ignorePlayers: Steve").getBytes(StandardCharsets.UTF_8));
		System.out.println("config.yml now has secondsAfterRemove: 1 and ignorePlayers: Steve");
		admin.performCommand("acart reload");

		// lastUsedTime is wall-clock milliseconds, so waiting 2.1 s puts the boat's last use past
		// the one-second limit before the 20-tick pass runs.
		Thread.sleep(2100);
		server.getScheduler().tick(20);
		System.out.println("Steve's minecart (ignored placer): " + (world.getEntities().contains(cart) ? "kept" : "removed"));
		System.out.println("Alex's boat (idle): " + (world.getEntities().contains(boat) ? "kept" : "removed"));

		manager.disablePlugin(plugin);
		plugin.reloadConfig();
		// The cart's UUID is printed so it can be matched against the saved entry.
		System.out.println("savedVehicles: " + plugin.getConfig().get("savedVehicles") + " (Steve's minecart is " + cart.getUniqueId() + ")");
	}
}
