// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {
	public final List<String> messages = new ArrayList<String>();
	private final String name;
	private final Set<String> permissions;
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	public Player(World world, String name, String... permissions) {
		super(world);
		this.name = name;
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	public void sendRawMessage(String message) {
		sendMessage(message);
	}

	/**
	 * Checks only names passed to the constructor; Bukkit also applies permission defaults and op
	 * status.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public boolean performCommand(String commandLine) {
		return getWorld().server.dispatchCommand(this, commandLine);
	}

	public void rightClick(Block block) {
		callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block));
	}

	public PlayerInteractEntityEvent rightClick(Entity entity) {
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(this, entity);
		callEvent(event);
		if (!event.isCancelled() && entity instanceof Vehicle && entity.getPassenger() == null)
			entity.setPassenger(this);
		return event;
	}
}
