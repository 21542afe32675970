/*
 * JUnit tests that start a fresh stub server, world and plugin before each test, then act the
 * game's part: item-in-hand plus a click for placing, right-clicks and ejects for use, commands,
 * config.yml edits and scheduler ticks for removal passes. Assertions read the metadata the plugin
 * writes on vehicles (PlaceBy, lastUsed, lastUsedTime), which entities the world still holds,
 * static flags on AbandonedCarts and the messages each sender kept. idle backdates a vehicle so a
 * later pass treats it as unused, and restart swaps in a new plugin instance that rereads the
 * edited file.
 */
package me.talsator.AbandonedCarts;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.entity.Vehicle;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbandonedCartsTest {
	/**
	 * Each test gets a new root as the plugins folder, so no config.yml carries over from an
	 * earlier test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;
	World world;
	PluginManager manager;
	JavaPlugin plugin;
	Player steve, alex, admin;

	@Before
	public void enable() throws Exception {
		// selectPlayers is static and outlives each plugin instance, so a selection left by one
		// test would change how clicks are handled in the next.
		AbandonedCarts.selectPlayers.clear();
		server = new Server(folder.getRoot());
		world = server.createWorld("world");
		manager = server.getPluginManager();
		plugin = manager.loadPlugin();
		manager.enablePlugin(plugin);
		steve = new Player(world, "Steve");
		alex = new Player(world, "Alex");
		admin = new Player(world, "Admin", "AbandonedCarts.admin", "AbandonedCarts.reload");
	}

	/**
	 * Disabling first makes the stub manager cancel the old instance's tasks and drop its handlers
	 * and metadata, so the edited file is read by an instance with nothing left over.
	 */
	void restart(String... changes) throws Exception {
		manager.disablePlugin(plugin);
		edit(changes);
		plugin = manager.loadPlugin();
		manager.enablePlugin(plugin);
	}

	/**
	 * Takes old/new pairs, e.g. ("checkSeconds: 30", "checkSeconds: 2"); the assertion fails the
	 * test when the old text is absent, because String.replace would then change nothing without a
	 * sign, and an odd count throws on changes[i + 1].
	 */
	void edit(String... changes) throws Exception {
		File file = new File(plugin.getDataFolder(), "config.yml");
		String text = new String(Files.readAllBytes(file.toPath()));
		for (int i = 0; i < changes.length; i += 2) {
			assertTrue(text.contains(changes[i]));
			text = text.replace(changes[i], changes[i + 1]);
		}
		Files.write(file.toPath(), text.getBytes());
	}

	<T extends Vehicle> T place(Player player, Material item, Material block, T vehicle) {
		// The click with the item in hand comes before spawn, and only spawn fires the
		// VehicleCreateEvent, as in a real placement.
		player.setItemInHand(new ItemStack(item));
		player.rightClick(new Block(block));
		return world.spawn(vehicle);
	}

	/**
	 * null means there is no value under the key; only the first value is read.
	 */
	static String meta(Entity entity, String key) {
		List<MetadataValue> values = entity.getMetadata(key);
		return values.isEmpty() ? null : values.get(0).asString();
	}

	<T extends Entity> T idle(T entity) {
		// Thirty days back: 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, above Integer.MAX_VALUE,
		// hence the 30L; stored as this plugin's value, it replaces the plugin's own stamp.
		entity.setMetadata("lastUsedTime", new FixedMetadataValue(plugin, System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
		return entity;
	}

	void tick(int ticks) {
		server.getScheduler().tick(ticks);
	}

	/**
	 * Entity.remove only drops the entity from its world's list, so membership is how removal
	 * shows.
	 */
	boolean alive(Entity entity) {
		return entity.getWorld().getEntities().contains(entity);
	}

	static String last(Player player) {
		return player.messages.get(player.messages.size() - 1);
	}

	@Test
	public void enableReadsConfigStampsVehiclesAndSchedulesRemoval() throws Exception {
		Minecart cart = world.spawn(new Minecart(world));
		restart("checkSeconds: 30", "checkSeconds: 2", "removeEmptyFurnaceMinecart: true", "removeEmptyFurnaceMinecart: false", "removeNonEmptyFurnaceMinecart: false", "removeNonEmptyFurnaceMinecart: true");
		assertTrue(AbandonedCarts.removeEmptyStorageMinecart);
		assertFalse(AbandonedCarts.removeNonEmptyStorageMinecart);
		assertFalse(AbandonedCarts.removeEmptyFurnaceMinecart);
		assertTrue(AbandonedCarts.removeNonEmptyFurnaceMinecart);
		// The restart's disable dropped the old instance's metadata, so this stamp shows the new
		// instance marks vehicles that already exist.
		assertNotNull(meta(cart, "lastUsedTime"));
		idle(cart);
		// The timings fix the schedule: a first pass 20 ticks after enabling, then one every
		// checkSeconds * 20 = 40 ticks, so a boat idled just after the first pass goes at tick 60,
		// not 59.
		tick(19);
		assertTrue(alive(cart));
		tick(1);
		assertFalse(alive(cart));
		Boat boat = idle(world.spawn(new Boat(world)));
		tick(39);
		assertTrue(alive(boat));
		tick(1);
		assertFalse(alive(boat));
	}

	@Test
	public void removesIdleVehiclesOfEveryKind() {
		// Players are never spawned into the world, so these four are its only entities and an
		// empty list means every kind was removed.
		idle(world.spawn(new Minecart(world)));
		idle(world.spawn(new StorageMinecart(world)));
		idle(world.spawn(new PoweredMinecart(world)));
		idle(world.spawn(new Boat(world)));
		tick(20);
		assertTrue(world.getEntities().isEmpty());
	}

	@Test
	public void removalVetoes() {
		Minecart ridden = idle(world.spawn(new Minecart(world)));
		ridden.setPassenger(alex);
		World nether = server.createWorld("nether");
		Minecart inNether = idle(nether.spawn(new Minecart(nether)));
		Minecart stevesCart = idle(place(steve, MINECART, RAILS, new Minecart(world)));
		StorageMinecart empty = idle(world.spawn(new StorageMinecart(world)));
		idle(world.spawn(new StorageMinecart(world))).getInventory().setItem(3, new ItemStack(STONE));
		Minecart recent = world.spawn(new Minecart(world));
		idle(world.spawn(new Minecart(world)));
		// These are changed in memory with no reload, so the test relies on each pass reading them
		// when it runs.
		AbandonedCarts.removeEmptyStorageMinecart = false;
		AbandonedCarts.removeNonEmptyStorageMinecart = true;
		plugin.getConfig().set("ignoreWorlds", "end,nether");
		plugin.getConfig().set("ignorePlayers", "Alex,Steve");
		plugin.getConfig().set("secondsAfterRemove", 0);
		// With secondsAfterRemove at 0 none of the six is removed; at 600 the later passes take
		// the filled storage cart and the plain idle one, leaving those vetoed by a passenger, an
		// ignored placer, the empty-storage flag and a fresh stamp.
		tick(20);
		assertEquals(6, world.getEntities().size());
		plugin.getConfig().set("secondsAfterRemove", 600);
		tick(600);
		assertEquals(new HashSet<Entity>(Arrays.asList(ridden, stevesCart, empty, recent)), new HashSet<Entity>(world.getEntities()));
		assertTrue(alive(inNether));
	}

	@Test
	public void notesWhoPlacedEachVehicleOnlyOnRailsWithACartOrABoat() {
		Minecart cart = place(steve, MINECART, RAILS, new Minecart(world));
		assertEquals("Steve", meta(cart, "PlaceBy"));
		assertNotNull(meta(cart, "lastUsedTime"));
		assertEquals("Alex", meta(place(alex, BOAT, STONE, new Boat(world)), "PlaceBy"));
		assertEquals("Steve", meta(place(steve, STORAGE_MINECART, POWERED_RAIL, new StorageMinecart(world)), "PlaceBy"));
		assertEquals("Steve", meta(place(steve, POWERED_MINECART, DETECTOR_RAIL, new PoweredMinecart(world)), "PlaceBy"));
		// No placer for a cart item on stone or for a boat item on rails followed by a minecart;
		// that boat click still names Steve as placer of the next boat spawned.
		assertNull(meta(place(steve, MINECART, STONE, new Minecart(world)), "PlaceBy"));
		assertNull(meta(place(steve, BOAT, RAILS, new Minecart(world)), "PlaceBy"));
		assertEquals("Steve", meta(world.spawn(new Boat(world)), "PlaceBy"));
	}

	@Test
	public void notesWhoUsedAVehicle() {
		Minecart cart = idle(world.spawn(new Minecart(world)));
		// The stub seats Steve on this click, so Alex's later click records use without seating
		// him.
		steve.rightClick(cart);
		assertEquals("Steve", meta(cart, "lastUsed"));
		idle(cart);
		alex.rightClick(cart);
		assertEquals("Alex", meta(cart, "lastUsed"));
		idle(cart);
		// The eject reports Steve as leaving, which records his use and renews the backdated
		// stamp, so the pass keeps the cart.
		cart.eject();
		assertEquals("Steve", meta(cart, "lastUsed"));
		tick(20);
		assertTrue(alive(cart));
	}

	@Test
	public void selectionTogglesAndAnswersWhoPlacedAndUsed() {
		Minecart cart = place(steve, MINECART, RAILS, new Minecart(world));
		alex.rightClick(cart);
		admin.performCommand("acart");
		assertTrue(last(admin).endsWith("Now right-click on a vehicle."));
		// While selecting, the click is cancelled, so the stub seats no one; §e is how the stub
		// prints ChatColor.YELLOW.
		assertTrue(admin.rightClick(cart).isCancelled());
		assertTrue(last(admin).endsWith("placed by \u00a7eSteve\u00a7a, used by \u00a7eAlex"));
		admin.performCommand("acart");
		assertTrue(last(admin).endsWith("Selection off."));
		cart.eject();
		assertFalse(admin.rightClick(cart).isCancelled());
		server.dispatchCommand(server.getConsoleSender(), "acart");
		assertTrue(server.getConsoleSender().messages.get(0).endsWith("Only in-game use."));
	}

	@Test
	public void selectionAnswerBranches() {
		admin.performCommand("acart");
		// Drops the toggle reply so only the answers are compared.
		admin.messages.clear();
		admin.rightClick(world.spawn(new Boat(world)));
		Minecart placed = place(steve, MINECART, RAILS, new Minecart(world));
		admin.rightClick(placed);
		steve.rightClick(placed);
		admin.rightClick(placed);
		Minecart used = world.spawn(new Minecart(world));
		alex.rightClick(used);
		admin.rightClick(used);
		// Four clicks give seven lines: one on use and one on placing per vehicle, except the cart
		// Steve both placed and used, which gets a single used/placed line.
		assertEquals(Arrays.asList("\u00a7c[AC] Nobody used this vehicle.", "\u00a7c[AC] Who placed this? That will be secret forever.",
				"\u00a7c[AC] Nobody used this vehicle.", "\u00a7a[AC] This vehicle placed by \u00a7eSteve.",
				"\u00a7a[AC] This vehicle used/placed by \u00a7eSteve", "\u00a7c[AC] Who placed this? That will be secret forever.",
				"\u00a7a[AC] This vehicle used by \u00a7eAlex."), admin.messages);
	}

	@Test
	public void reloadRereadsTheConfig() throws Exception {
		edit("removeNonEmptyStorageMinecart: false", "removeNonEmptyStorageMinecart: true");
		// The file changed without a restart, so the flag turns true only if the reload rereads
		// it.
		admin.performCommand("acart reload");
		assertTrue(last(admin).endsWith("Config reloaded."));
		assertTrue(AbandonedCarts.removeNonEmptyStorageMinecart);
	}

	@Test
	public void commandRefusesSendersWithoutPermission() throws Exception {
		// Refusal is silent: no selection and, as checked below, no message.
		steve.performCommand("acart");
		assertTrue(AbandonedCarts.selectPlayers.isEmpty());
		Player selector = new Player(world, "Selector", "AbandonedCarts.admin");
		edit("removeEmptyStorageMinecart: true", "removeEmptyStorageMinecart: false");
		// Selector holds the admin permission but not the reload one, so the edited file stays
		// unread and the flag stays true.
		selector.performCommand("acart reload");
		assertTrue(steve.messages.isEmpty() && selector.messages.isEmpty());
		assertTrue(AbandonedCarts.removeEmptyStorageMinecart);
	}

	@Test
	public void savedPlacersProtectTheirVehiclesAfterARestart() throws Exception {
		Minecart cart = place(steve, MINECART, RAILS, new Minecart(world));
		restart("ignorePlayers: ''", "ignorePlayers: Steve");
		// Disabling dropped the metadata, so the placer returns only once the pass below restores
		// it from the saved data.
		assertNull(meta(cart, "PlaceBy"));
		idle(cart);
		tick(20);
		assertEquals("Steve", meta(cart, "PlaceBy"));
		assertTrue(alive(cart));
	}

	@Test
	public void savesOnlyIgnoredPlayersVehicles() throws Exception {
		place(steve, MINECART, RAILS, new Minecart(world));
		place(alex, BOAT, STONE, new Boat(world));
		plugin.getConfig().set("ignorePlayers", "Steve");
		plugin.getConfig().set("saveOnlyIgnoredPlayersVehicleDatas", true);
		manager.disablePlugin(plugin);
		// Deep keys hold only Steve: with saving limited to ignored players, Alex's boat leaves no
		// entry.
		assertEquals(new HashSet<String>(Arrays.asList("Steve")), plugin.getConfig().getConfigurationSection("savedVehicles").getKeys(true));
	}

	@Test
	public void cancelStopsTheRemovalTask() {
		Minecart cart = idle(world.spawn(new Minecart(world)));
		// the plugin's task is the first that this server schedules
		RemoveNonUsed task = new RemoveNonUsed();
		task.Configure((AbandonedCarts) plugin, 1);
		task.cancel();
		// 600 ticks pass many points where a 20-tick pass would run, so a surviving idle cart
		// means no pass removed it.
		tick(600);
		assertTrue(alive(cart));
	}
}
