// Stand-in for the Bukkit API.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;

public class VehicleCreateEvent extends VehicleEvent {
	public VehicleCreateEvent(Vehicle vehicle) {
		super(vehicle);
	}
}
