// Stand-in for the Bukkit API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Plugin owningPlugin;
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.owningPlugin = owningPlugin;
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}

	/**
	 * Throws for non-numbers, whereas Bukkit parses strings and gives 0 otherwise.
	 */
	public long asLong() {
		return ((Number) value).longValue();
	}

	public Plugin getOwningPlugin() {
		return owningPlugin;
	}
}
