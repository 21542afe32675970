// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

public class Boat extends Vehicle {
	public Boat(World world) {
		super(world);
	}
}
