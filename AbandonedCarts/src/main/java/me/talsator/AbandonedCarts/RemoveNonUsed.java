/*
 * Periodically scans every world for minecarts and boats and removes the ones left idle too long.
 * For each vehicle, a remove flag starts true and is cleared by the storage-cart settings, by a
 * placer listed in ignorePlayers, or by a world listed in ignoreWorlds. A vehicle whose flag
 * survives is removed only if it has a "lastUsedTime" (set by Listen), its idle seconds exceed
 * secondsAfterRemove, and it has no passenger. Configure must run before run or cancel, because
 * both use the plugin reference and task id it sets.
 */
package me.talsator.AbandonedCarts;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class RemoveNonUsed implements Runnable {

	/**
	 * Scheduler task id set in Configure; cancel passes it to cancelTask.
	 */
	private int id;
	private AbandonedCarts plugin;
	
    public void Configure(AbandonedCarts plugin, int id) {
        this.id = id;
        this.plugin = plugin;
    }
      
	@Override
	public void run() {
		
		for (World w : plugin.getServer().getWorlds()) {
			
			for (Entity e : w.getEntities()) {
				if (e instanceof StorageMinecart || e instanceof Minecart ||
						e instanceof PoweredMinecart || e instanceof Boat) {
						
						boolean remove = true;

				
					if (e instanceof StorageMinecart) {
						// The cart counts as empty only when every inventory slot is null.
						boolean isEmptyCart = true;
						
						for (ItemStack item : ((StorageMinecart) e).getInventory().getContents()) {
							if (item != null) {
								isEmptyCart = false;
							}
						}
						
						if (isEmptyCart) {
							if (!AbandonedCarts.removeEmptyStorageMinecart) {
								remove = false;
							}
						} else {
							if (!AbandonedCarts.removeNonEmptyStorageMinecart) {
								remove = false;
							}
						}
					}
					
					// Restore the placer from the saved vehicle data
					if (plugin.getConfig().getBoolean("saveVehicleDatas")) {

						// ignoreList maps a placer name to vehicle UUID strings. A listed vehicle
						// gets that name as "PlaceBy", and if the UUID appears under several
						// names, the last entry iterated wins.
						Iterator<Map.Entry<String, List<String>>> i = AbandonedCarts.ignoreList.entrySet().iterator();
						while (i.hasNext()) {
							Map.Entry<String, List<String>> pairs = i.next();

							if (pairs.getValue().contains(e.getUniqueId().toString())) {
								e.setMetadata("PlaceBy", new FixedMetadataValue(plugin, pairs.getKey()));
							}
						}
					}
					
					List<MetadataValue> placeByValues = e.getMetadata("PlaceBy");

					if (placeByValues.size() != 0) {						
						String name = placeByValues.get(0).asString();
						
						if (plugin.getConfig().contains("ignorePlayers")) {
							// ignorePlayers is one comma-separated string split without trimming,
							// so a name matches only when it has no spaces around its commas.
							if (Arrays.asList(plugin.getConfig().getString("ignorePlayers").split(",")).contains(name)) {
								remove = false;
							}
						}
					}
					
					
					if (plugin.getConfig().contains("ignoreWorlds")) {
						// Same comma-split matching as ignorePlayers, applied to the vehicle's
						// world name.
						if (Arrays.asList(plugin.getConfig().getString("ignoreWorlds").split(",")).contains(e.getWorld().getName())) {
							remove = false;
						}
					}
					
					if (remove) {
						List<MetadataValue> values = e.getMetadata("lastUsedTime");
						int lastused;

						// A vehicle with no "lastUsedTime" is never removed.
						if (values.size() != 0) {
							// Idle time in whole seconds; e.g. 3,000,000 ms gives 3000 s.
							lastused = (int) ((System.currentTimeMillis() - values.get(0).asLong()) / 1000);
							
							// A setting of 0 disables removal. The comparison is strict: with 600,
							// a vehicle idle for 600 s stays and one idle for 601 s is removed,
							// unless someone is riding it.
							if (plugin.getConfig().getInt("secondsAfterRemove") != 0 && lastused > plugin.getConfig().getInt("secondsAfterRemove") && e.getPassenger() == null) {
								e.remove();
							}
						}
					}
				}
			}
		}
	}
	
	public void cancel() {
		plugin.getServer().getScheduler().cancelTask(id);
	}
}
