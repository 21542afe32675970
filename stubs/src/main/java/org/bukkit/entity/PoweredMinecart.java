// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

public class PoweredMinecart extends Minecart {
	public PoweredMinecart(World world) {
		super(world);
	}
}
