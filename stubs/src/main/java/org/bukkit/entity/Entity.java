// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Entity {
	private final UUID uniqueId = UUID.randomUUID();
	private final World world;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
	private Entity passenger;

	public Entity(World world) {
		this.world = world;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public World getWorld() {
		return world;
	}

	public void remove() {
		world.remove(this);
	}

	public Entity getPassenger() {
		return passenger;
	}

	public void setPassenger(Entity passenger) {
		this.passenger = passenger;
	}

	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = getMetadata(key);
		values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
		metadata.put(key, values);
	}

	public List<MetadataValue> getMetadata(String key) {
		return new ArrayList<MetadataValue>(metadata.getOrDefault(key, new ArrayList<MetadataValue>()));
	}

	/**
	 * Clears this plugin's values under every key; Bukkit's removeMetadata takes a key and clears
	 * only that one.
	 */
	public void removeMetadata(Plugin owningPlugin) {
		for (List<MetadataValue> values : metadata.values())
			values.removeIf(value -> value.getOwningPlugin() == owningPlugin);
	}

	protected void callEvent(Event event) {
		world.server.getPluginManager().callEvent(event);
	}
}
