/*
 * Tracks who placed each minecart or boat and who last used it and when, storing these as metadata
 * on the vehicle entity, and reports that record to players in selection mode who right-click a
 * vehicle. Placement is caught in two steps: a right-click that looks like placing a cart or boat
 * stores the player in a static field, and the next matching VehicleCreateEvent copies that
 * player's name into "PlaceBy" and clears the field. Exiting a vehicle, or right-clicking one
 * outside selection mode, stamps "lastUsed" and "lastUsedTime", and RemoveNonUsed reads the
 * timestamp to find idle vehicles.
 */
package me.talsator.AbandonedCarts;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class Listen implements Listener {

	public final AbandonedCarts plugin;

	/**
	 * Static, so it is shared by every Listen instance; it holds the player from the last rail
	 * click with one of the three accepted item ids until the next cart creation uses it.
	 */
	public static Player lastcartplace = null;
	public static Player lastboatplace = null;

	public Listen(AbandonedCarts plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void VEvent(VehicleExitEvent event) {
		Vehicle v = event.getVehicle();

		if ((v instanceof Minecart || v instanceof Boat) && event.getExited() instanceof Player) {
			Player player = (Player) event.getExited();

			v.setMetadata("lastUsed", new FixedMetadataValue(plugin, player.getName()));
			// Epoch milliseconds; RemoveNonUsed subtracts this from the current time to get the
			// idle time.
			v.setMetadata("lastUsedTime", new FixedMetadataValue(plugin, System.currentTimeMillis()));
		}
	}

	@EventHandler
	public void Cmd(PlayerInteractEntityEvent event) {
		// A name in selectPlayers switches right-clicks to inspection, and the event is cancelled
		// so the click does nothing else to the vehicle.
		if (AbandonedCarts.selectPlayers.contains(event.getPlayer().getName())) {
			if (event.getRightClicked() != null) {
				Entity v = event.getRightClicked();

				// StorageMinecart and PoweredMinecart are Minecart subtypes in Bukkit, so in
				// effect this accepts any Minecart or Boat.
				if (v instanceof StorageMinecart || v instanceof Minecart || v instanceof PoweredMinecart || v instanceof Boat) {

					// "none" marks a missing value, so a stored name equal to "none" in any letter
					// case is treated as absent too.
					String name = "none";
					String placed = "none";

					event.setCancelled(true);

					List<MetadataValue> values = event.getRightClicked().getMetadata("lastUsed");

					List<MetadataValue> placeByValues = event.getRightClicked().getMetadata("PlaceBy");

					// Only the first metadata value under the key is read.
					if (values.size() == 0) {
						event.getPlayer().sendRawMessage(ChatColor.RED + "[AC] Nobody used this vehicle.");
					} else {
						name = values.get(0).asString();
					}
					if (placeByValues.size() == 0) {
						event.getPlayer().sendRawMessage(ChatColor.RED + "[AC] Who placed this? That will be secret forever.");
						if (!name.equalsIgnoreCase("none")) {
							event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AC] This vehicle used by " + ChatColor.YELLOW + name + ".");
						}
					} else {
						placed = placeByValues.get(0).asString();
						// This branch runs when at least one side is missing, and it prints only
						// the sides that are known; with a placer but no user, only the "placed
						// by" line appears.
						if (name.equalsIgnoreCase("none") || placed.equalsIgnoreCase("none")) {
							if (!name.equalsIgnoreCase("none")) {
								event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AC] This vehicle used by " + ChatColor.YELLOW + name + ".");
							}
							if (!placed.equalsIgnoreCase("none")) {
								event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AC] This vehicle placed by " + ChatColor.YELLOW + placed + ".");
							}
						} else {

							// When the same player, ignoring case, placed and last used the
							// vehicle, the two facts are merged into one line.
							if (name.equalsIgnoreCase(placed)) {
								event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AC] This vehicle used/placed by " + ChatColor.YELLOW + name);
							} else {
								event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AC] This vehicle placed by " + ChatColor.YELLOW + placed + ChatColor.GREEN + ", used by " + ChatColor.YELLOW + name);
							}
						}
					}
				}
			}
			return;
		} else {
			// Outside selection mode, a right-click on a vehicle counts as use and restarts its
			// idle clock.
			Entity v = event.getRightClicked();

			if (v instanceof StorageMinecart || v instanceof Minecart || v instanceof PoweredMinecart || v instanceof Boat) {
				if (event.getPlayer() instanceof Player) {
					event.getRightClicked().setMetadata("lastUsed", new FixedMetadataValue(plugin, event.getPlayer().getName()));
					event.getRightClicked().setMetadata("lastUsedTime", new FixedMetadataValue(plugin, System.currentTimeMillis()));
				}
			}
		}
	}

	@EventHandler
	public void Inter(PlayerInteractEvent event) {
		// Clicks on air have no block, and returning here keeps the calls to getType below from
		// failing on null.
		if (event.getClickedBlock() == null) {
			return;
		}
		// Matches the material's enum name against the three rail names, ignoring case.
		if (event.getClickedBlock().getType().toString().equalsIgnoreCase("Rails") || event.getClickedBlock().getType().toString().equalsIgnoreCase("Powered_Rail") || event.getClickedBlock().getType().toString().equalsIgnoreCase("Detector_Rail")) {
			if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && (event.getPlayer().getItemInHand().getTypeId() == 328 || event.getPlayer().getItemInHand().getTypeId() == 342 || event.getPlayer().getItemInHand().getTypeId() == 343)) {
				// Only the player is remembered here; the name is attached later, when the vehicle
				// is created.
				lastcartplace = event.getPlayer();
			}
		}

		// Unlike carts, a boat placement is recorded on a right-click of any block type.
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && (event.getPlayer().getItemInHand().getType() == Material.BOAT)) {
			lastboatplace = event.getPlayer();
		}
	}

	@EventHandler
	public void CEvent(VehicleCreateEvent event) {
		Vehicle v = event.getVehicle();

		if (v instanceof StorageMinecart || v instanceof Minecart || v instanceof PoweredMinecart || v instanceof Boat) {

			if (v instanceof Boat) {
				if (lastboatplace != null) {
					v.setMetadata("PlaceBy", new FixedMetadataValue(plugin, lastboatplace.getName()));
					// Clearing the field means one placement click tags at most one vehicle; a
					// vehicle created without a preceding click gets no "PlaceBy".
					lastboatplace = null;
				}
			} else {
				if (lastcartplace != null) {
					v.setMetadata("PlaceBy", new FixedMetadataValue(plugin, lastcartplace.getName()));
					lastcartplace = null;
				}
			}
			// Every new vehicle gets a timestamp, so a vehicle that is never used ages from the
			// moment it was created.
			v.setMetadata("lastUsedTime", new FixedMetadataValue(plugin, System.currentTimeMillis()));
		}
	}

}
