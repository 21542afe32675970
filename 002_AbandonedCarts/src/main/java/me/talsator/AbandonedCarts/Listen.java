/*
 * Records which player last left a minecart and reports that name to a player who right-clicks the
 * cart while the plugin's select flag is on. Exiting stores the name as "lastExited" metadata. The
 * inspecting click reads it, removes it and clears the flag, so each selection answers one click.
 */
package me.talsator.AbandonedCarts;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class Listen implements Listener {
    
    public final AbandonedCarts plugin;
    
    public Listen(AbandonedCarts plugin){this.plugin = plugin;}
    
    // Remembers the name of the last player who left a minecart
    @EventHandler
    public void VEvent(VehicleExitEvent event){
        Vehicle v = event.getVehicle();
        System.out.println(v.toString());
        // A minecart is recognised only by its toString() being exactly "CraftMinecart", and only
        // players are recorded.
        if("CraftMinecart".equals(v.toString()) && event.getExited() instanceof Player){
            Player player = (Player) event.getExited();
            // A later exit by another player replaces this value.
            v.setMetadata("lastExited", new FixedMetadataValue(plugin, player.getName()));
        }
    }
    
    @EventHandler
    public void Cmd(PlayerInteractEntityEvent event){
        if(plugin.select && event.getRightClicked() != null && "CraftMinecart".equals(event.getRightClicked().toString())){
            String name = "none";
            // Cancelled so the inspecting click does not act on the cart as a normal interaction.
            event.setCancelled(true);
            List<MetadataValue> values = event.getRightClicked().getMetadata("lastExited");
            if(values.size() == 0){
                event.getPlayer().sendRawMessage(ChatColor.RED + "[AbandonedCarts] " + "Nobody used this minecart.");
                plugin.select = false;
                return;
            } else{
                // Only the first value is reported; removing it makes a second inspection say
                // nobody used the cart.
                name = values.get(0).asString();
                event.getRightClicked().removeMetadata("lastExited", plugin);
            }
            for(MetadataValue value : values){
                if(value.getOwningPlugin().getDescription().getName().equalsIgnoreCase("AbandonedCarts")){
                }
            }
            event.getPlayer().sendRawMessage(ChatColor.GREEN + "[AbandonedCarts] " +"This minecart last used by " + ChatColor.YELLOW + name);
            // The flag is cleared on both paths, so another selection must be started before the
            // next inspection.
            plugin.select = false;
        }
    }
    
}
