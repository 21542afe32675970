/*
 * Tracks which player's vehicles to keep across restarts and sets up periodic removal of unused
 * carts. On enable it copies defaults into the config, caches four removal flags in static fields,
 * and rebuilds ignoreList from the "savedVehicles" section. It then stamps every minecart and boat
 * with a "lastUsedTime" of now and schedules a RemoveNonUsed task. On disable it groups every
 * entity carrying "PlaceBy" metadata by that name and writes their UUID strings back to
 * "savedVehicles". The /acart command either toggles a player's entry in selectPlayers or reloads
 * the config and refreshes the flags.
 */
package me.talsator.AbandonedCarts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class AbandonedCarts extends JavaPlugin implements Listener {

	public static Permission permission = null;
	public static Boolean select = false;
	/**
	 * Names of players who ran /acart with no arguments; a name is added only when absent, so each
	 * appears at most once.
	 */
	public static List<String> selectPlayers = new ArrayList<String>();
	public static boolean removeNonEmptyStorageMinecart;
	public static boolean removeNonEmptyFurnaceMinecart;
	public static boolean removeEmptyFurnaceMinecart;
	public static boolean removeEmptyStorageMinecart;
	/**
	 * Maps a player name to the UUID strings of their saved vehicles; it stays null until onEnable
	 * builds it and is replaced whole each time.
	 */
	public static HashMap<String, List<String>> ignoreList = null;

	@Override
	public void onDisable() {
		// When saveVehicleDatas is false, any earlier savedVehicles section stays in the config
		// unchanged.
		if (this.getConfig().getBoolean("saveVehicleDatas")) {
			System.out.println("[AbandonedCarts] Saving data....");
			HashMap<String, List<String>> ignore = new HashMap<String, List<String>>();
			for (World w : this.getServer().getWorlds()) {
				for (Entity e : w.getEntities()) {
					List<MetadataValue> placeByValues = e.getMetadata("PlaceBy");
					if (placeByValues.size() != 0) {
						// Only the first PlaceBy value is used as the owner key.
						String name = placeByValues.get(0).asString();
						boolean found = true;
						// With both settings present, a name is kept only if it exactly matches an
						// entry of the comma-split ignorePlayers list; for "a, b" the entry is "
						// b", so a player named b is not matched.
						if (this.getConfig().contains("ignorePlayers") && this.getConfig().getBoolean("saveOnlyIgnoredPlayersVehicleDatas"))
							found = Arrays.asList(this.getConfig().getString("ignorePlayers").split(",")).contains(name);
						if(found)
						{
							if (ignore.containsKey(name)) {
								List<String> list = ignore.get(name);
								list.add(e.getUniqueId().toString());
								ignore.put(name, list);
							} else {
								List<String> list = new ArrayList<String>();
								list.add(e.getUniqueId().toString());
								ignore.put(name, list);
							}
						}
					}
				}
			}
			// Replaces the whole section, so only entities returned by getEntities at shutdown are
			// kept.
			this.getConfig().set("savedVehicles", ignore);
			this.saveConfig();
			System.out.println("[AbandonedCarts] Data saved!");
		}
		System.out.println("[AbandonedCarts] v2.6 Disabled");

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		System.out.println("[AbandonedCarts] v2.6 Enabled");
		this.getServer().getPluginManager().registerEvents(new Listen(this), this);
		// Missing default keys are written to disk before reloadConfig reads the file back.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.reloadConfig();
		removeEmptyStorageMinecart = this.getConfig().getBoolean("removeEmptyStorageMinecart");
		removeNonEmptyStorageMinecart = this.getConfig().getBoolean("removeNonEmptyStorageMinecart");
		removeEmptyFurnaceMinecart = this.getConfig().getBoolean("removeEmptyFurnaceMinecart");
		removeNonEmptyFurnaceMinecart = this.getConfig().getBoolean("removeNonEmptyFurnaceMinecart");
		RemoveNonUsed task = new RemoveNonUsed();

		HashMap<String, List<String>> ignore = new HashMap<String, List<String>>();
		// getKeys(true) also yields nested paths; each key's string list of UUIDs is appended to
		// the map under that key.
		for (String key : this.getConfig().getConfigurationSection("savedVehicles").getKeys(true))
			for (String uuid : this.getConfig().getStringList("savedVehicles." + key))
				if (ignore.containsKey(key)) {
					List<String> list = ignore.get(key);
					list.add(uuid);
					ignore.put(key, list);
				} else {
					List<String> list = new ArrayList<String>();
					list.add(uuid);
					ignore.put(key, list);
				}
		ignoreList = ignore;
		// Each cart and boat present at startup gets the enable time as its last-use time.
		for (World w : this.getServer().getWorlds())
			for (Entity e : w.getEntities())
				if (e instanceof StorageMinecart || e instanceof Minecart || e instanceof PoweredMinecart || e instanceof Boat)
					e.setMetadata("lastUsedTime", new FixedMetadataValue(this, System.currentTimeMillis()));
		// The first run comes after 20 ticks, then one every checkSeconds * 20 ticks, e.g. 30
		// seconds gives 600; the returned task id is handed to the task through Configure.
		task.Configure(this, getServer().getScheduler().scheduleSyncRepeatingTask(this, task, 20L, this.getConfig().getInt("checkSeconds") * 20));

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("acart") && sender.hasPermission("AbandonedCarts.admin")) {
			if (args.length == 0) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + "[AbandonedCarts] Only in-game use.");
				} else {
					if (!selectPlayers.contains(sender.getName())) {
						sender.sendMessage(ChatColor.GREEN + "[AbandonedCarts] Now right-click on a vehicle.");
						selectPlayers.add(sender.getName());
					} else {
						sender.sendMessage(ChatColor.GREEN + "[AbandonedCarts] Selection off.");
						selectPlayers.remove(sender.getName());
					}
				}
				return true;
			}
		}
		// Also reached when the admin branch did not return, as for "/acart reload"; reloadConfig
		// reads the file before saveConfig writes it, then the four flags are refreshed.
		if (cmd.getName().equalsIgnoreCase("acart") && sender.hasPermission("AbandonedCarts.reload") && args.length == 1) {
			if (args[0].equalsIgnoreCase("reload")) {
				this.reloadConfig();
				this.saveConfig();
				removeEmptyStorageMinecart = this.getConfig().getBoolean("removeEmptyStorageMinecart");
				removeNonEmptyStorageMinecart = this.getConfig().getBoolean("removeNonEmptyStorageMinecart");
				removeEmptyFurnaceMinecart = this.getConfig().getBoolean("removeEmptyFurnaceMinecart");
				removeNonEmptyFurnaceMinecart = this.getConfig().getBoolean("removeNonEmptyFurnaceMinecart");
				sender.sendMessage(ChatColor.GREEN + "[AbandonedCarts] Config reloaded.");
			}
			return true;
		}
		// Every path returns true, so Bukkit never prints the command's usage text, even when the
		// sender has neither permission.
		return true;
	}

}
