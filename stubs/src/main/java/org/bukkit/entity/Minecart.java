// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

public class Minecart extends Vehicle {
	public Minecart(World world) {
		super(world);
	}
}
