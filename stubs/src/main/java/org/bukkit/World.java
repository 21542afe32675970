// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.vehicle.VehicleCreateEvent;

public class World {
	public final Server server;
	private final String name;
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	/**
	 * Takes a ready-made entity instead of Bukkit's location and class.
	 */
	public <T extends Entity> T spawn(T entity) {
		entities.add(entity);
		if (entity instanceof Vehicle)
			server.getPluginManager().callEvent(new VehicleCreateEvent((Vehicle) entity));
		return entity;
	}

	public void remove(Entity entity) {
		entities.remove(entity);
	}
}
