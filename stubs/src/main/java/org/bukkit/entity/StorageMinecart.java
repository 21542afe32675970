// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class StorageMinecart extends Minecart {
	private final Inventory inventory = new Inventory(27);

	public StorageMinecart(World world) {
		super(world);
	}

	public Inventory getInventory() {
		return inventory;
	}
}
