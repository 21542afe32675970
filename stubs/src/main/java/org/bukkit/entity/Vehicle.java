// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.event.vehicle.VehicleExitEvent;

public class Vehicle extends Entity {
	public Vehicle(World world) {
		super(world);
	}

	/**
	 * Fires the exit event even when empty, with null exited; Bukkit's eject then does nothing.
	 */
	public void eject() {
		Entity exited = getPassenger();
		setPassenger(null);
		callEvent(new VehicleExitEvent(this, exited));
	}
}
