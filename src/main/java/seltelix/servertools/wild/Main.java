package seltelix.servertools.wild;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	//=========================================
	// SERVER
	//=========================================
	
	//Listener
	private final EventListener eventListener = new EventListener(this);

		
	//=========================================
	// GENERAL
	//=========================================
	
	//Config Variables
	private boolean enabled=false;
	private boolean onlyWildWorlds = true;
	private ArrayList<String> worlds;
	private String defaultWorld;
	private int maxRange;
	private int maxTicks;

	
	//Messages
	private String notInWildWorldMSG = "Wild is not enabled in this world.";
	private String noPermMSG = "You do not have permission.";
	private String disabledMSG = "Wild is disabled.";
	private String teleportingMSG = "Finding a location in the wild...";
	private String teleportFailedMSG = "Could not find a good spot.";
	private String teleportSuccessMSG = "Teleported to <x>, <y>, <z>.";
	
	//Other variables
	protected ArrayList<String> playersTeleporting;
	
    //On enable 
	public void onEnable() {
		
		//Config loading
		this.getConfig().options().copyDefaults(true);
		// copyDefaults plus saveConfig writes any missing default keys back to the config file.
		this.saveConfig();
		
		playersTeleporting = new ArrayList<String>();
		
		//Bind events
		PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(eventListener, this);
        
		// Config options
		try {
			FileConfiguration config = this.getConfig();
			
			enabled = config.getBoolean("Enabled");
			onlyWildWorlds = config.getBoolean("MustBeInWildWorld");
			maxRange = config.getInt("MaxRange");
			if(maxRange<1) {
				//Default of 1 million blocks
				maxRange=1000000;
			}
			maxTicks = config.getInt("MaxTicks");
			// Clamps to 20..300 ticks, which is 1 to 15 seconds at 20 ticks per second.
			if(maxTicks<20) {
				//One second minimum
				maxTicks=20;
			}
			if(maxTicks>300) {
				//15 second maximum
				maxTicks=300;
			}
			worlds = this.safeGetConfigStringList(config, "Worlds");
			defaultWorld = this.safeGetConfigString(config, "DefaultWorld");
			
			notInWildWorldMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.NotInWildWorld"));
			noPermMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.NoPermission"));
			disabledMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.Disabled"));
			teleportingMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.Teleporting"));
			teleportFailedMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.TeleportFailed"));
			teleportSuccessMSG = ChatColor.translateAlternateColorCodes('&', this.safeGetConfigString(config, "Messages.TeleportSuccess"));
		}	catch(Exception ex) {
			// Any failure while reading leaves the command disabled, even if Enabled was read as
			// true.
			enabled=false;
			
			//Oh well...
			out("Failed to load config.");
		}
			
		
		if(!enabled) {
			out("[ServerTools] Wild for MC 1.17 disabled.");
		} else {
			out("[ServerTools] Wild for MC 1.17 enabled.");
		}
	}

	//On disable
	public void onDisable() {

	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("wild")) {
			//Make sure a player is running the command
			if(sender instanceof Player) {
				Player player = (Player)sender;
				//Check for permission
				if(player.hasPermission("servertools.wild")) {
					if(enabled) {
						World world = player.getWorld();
						//Get a suggested world. 
						if(!worlds.contains(world.getName()) && 
								!defaultWorld.equalsIgnoreCase("") &&
								!onlyWildWorlds) {
							try {
								World suggested = Bukkit.getWorld(defaultWorld);
								if(suggested != null) {
									world = suggested;
								}
							} catch (Exception ex) {
								//Nothing - just use the player's world and leave it.
							}
						}
						
						//Run an action.
						if(worlds.contains(world.getName())) {
							//Teleport the player
							if(args.length>0 && player.hasPermission("servertools.wild.biome")) {
								wild(world, player, args[0]);
							} else {
								wild(world, player, null);
							}
							
							return true;
						} else if(!notInWildWorldMSG.equalsIgnoreCase("")){
							player.sendMessage(notInWildWorldMSG);
							return false;
						}
					} else if(!disabledMSG.equalsIgnoreCase("")) {
						player.sendMessage(disabledMSG);
						return false;
					}
				} else if(!noPermMSG.equalsIgnoreCase("")) {
					player.sendMessage(noPermMSG);
					return false;
				}
			} else {
				sender.sendMessage("You must be a player to use that command!");
				return false;
			}
		}
		return false;
	}
	
	public void wild(World world, Player player, String filter) {
		//Runnable on the next tick, on the main thread, where blocks may be read.
		
		//First, add to player list.
		final String name = player.getName();
		// A name stays in the list until its search ends. Every exit of the task below removes it,
		// and repeat requests meanwhile are ignored.
		if(playersTeleporting.contains(name)) {
			return;
		} else {
			playersTeleporting.add(name);
		}
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				//Max time, at 50 ms a tick: ticks do not advance while this runs.
				long end = System.currentTimeMillis() + maxTicks * 50L;
				
				//Filter
				String search = null;
				if(filter==null) {
					search=null;
				} else {
					search = filter.toLowerCase();
				}
				  
				//Message
				if(!teleportingMSG.equalsIgnoreCase("")) {
					player.sendMessage(teleportingMSG);
				}
				
				//Run through the while loop, as long as time isn't exceeded.
				int radius = maxRange;
				
				//Grab the location of the center of the world
				WorldBorder border = world.getWorldBorder();
				Location center = border.getCenter();
				
				//Grab the size of the world border to ensure the player can't walk past it.
				Double size = (border.getSize()/2)-100;
				int intsize = size.intValue();
				if(intsize < radius) {
					radius = intsize;
				}
				
				//A search radius below 50 is too small, so give up.
				if(radius<50) {
					if(!teleportFailedMSG.equalsIgnoreCase("")) {
						player.sendMessage(teleportFailedMSG);
					}
					playersTeleporting.remove(name);
					return;
				}
				
				//Get height offset and environment
				World.Environment env = world.getEnvironment();
				
				Integer attempts = 0;
				// Keeps sampling while time remains or until at least 64 attempts are made, so a
				// short MaxTicks still gets 64 tries. Skipped biome samples count as attempts too.
				while(end>System.currentTimeMillis() || attempts<64) {
					//Attempt counting.
					attempts++;
					
					//Random location
					Integer x = betweenXAndY(-radius, radius) + center.getBlockX();
					Integer z = betweenXAndY(-radius, radius) + center.getBlockZ();
					
					//Start at the top.
					Integer y = world.getMaxHeight()-3;
					if(env==World.Environment.NETHER) {
						//Skip heaven block.
						y = 125;
					}
					
					//Place a floor. No not from above. BELOW.
					Integer floor = world.getMinHeight();
					// The overworld search stops above y 50. Other environments go down to the
					// world minimum. The lowest stand height checked is floor + 1.
					if(env==World.Environment.NORMAL) {
						//Don't search below height 50 in the overworld.
						floor = 50;
					}
					
					//Grab the block at the location.
					Block block = (new Location(world,x,y,z)).getBlock();
					
					//Skip locations outside the requested biome.
					if(filter!=null) {
						// Matched as a substring of the lowercased biome name at the starting
						// height, so "forest" matches any name containing it.
						if(!block.getBiome().name().toLowerCase().contains(search)) {
							//Quit to prevent an unnecessary computations.
							continue;
						}
					}
					
					//Search downward for a safe spot.
					while(y>floor) {
						// The block at y-1 must be solid and y, y+1, y+2 must be clear, so the
						// player stands on y with two spare blocks overhead.
						if(isSolid(x, y-1, z, world) && isAirAbove(x, y-1, z, world, 3)) {
							//Found a good spot. 
							//Set up the location and teleport them.
							Location loc = new Location(world,x.doubleValue()+0.5, y.doubleValue()+0.25, z.doubleValue()+0.5);
							//Set the player's rotation to something random.
							Integer rot = betweenXAndY(0, 360);
							loc.setYaw(rot.floatValue());
							// If the direct call throws, the teleport is queued for the next
							// main-thread tick. The success message below is then sent before it
							// runs.
							syncTeleport(player, loc);
							
							//Remove from list
							playersTeleporting.remove(name);
							
							//Once teleported, sends a nice message to the player to let them know.
							if(!teleportSuccessMSG.equalsIgnoreCase("")) {
								player.sendMessage(teleportSuccessMSG.replace("<x>", x.toString()).replace("<y>", y.toString()).replace("<z>", z.toString()));
							}
							
							//Quit.
							return;
						}
						//So, go down from there.
						y--;
					}
				}
				
				//There we go. When it ends - this all happens. 
				//If it fails.
				if(!teleportFailedMSG.equalsIgnoreCase("")) {
					player.sendMessage(teleportFailedMSG);
				}
				
				playersTeleporting.remove(name);
			}
		}, 1L);
		
		return;
	}
	
	//Getters
	public EventListener getEventListener() {
		return eventListener;
	}
	
	//Simple, not-annoying output method that doesn't require a try/catch.
	private void out(Object output) {
		try {
			System.out.println(output);
		} catch(Exception ex) {
			try {
				System.out.println(output.toString());
			} catch(Exception ex2) {
				return;
			}
		}
	}
	
	//Config options without errors.
	private String safeGetConfigString(FileConfiguration file, String path) {
		try {
			return file.getString(path);
		} catch(Exception ex) {
			return "";
		}
	}
	
	private ArrayList<String> safeGetConfigStringList(FileConfiguration file, String path) {
		try {
			return new ArrayList<String>(file.getStringList(path));
		} catch(Exception ex) {
			return new ArrayList<String>();
		}
	}
	
	//Returns an integer between X and Y.
	private Integer betweenXAndY(Integer x, Integer y) {
		// r lies in [x, y), and intValue truncates toward zero. So betweenXAndY(0, 360) yields 0
		// to 359.
		Double r = Math.random() * (y - x) + x;
		return (r.intValue());
	}
	
	//Tells me if a given position in block-space is solid or not.
	private boolean isSolid(int x, int y, int z, World world) {
		//Get block
		Location loc = new Location(world,x,y,z);
		Block block = loc.getBlock();
		
		//Return condition
		if(!block.isEmpty() && !block.isLiquid() && !block.isPassable()) {
			return true;
		} return false;
	}
	
	//Teleports a player, falling back to the main thread if needed.
	private void syncTeleport(Player player, Location location) {
		
		//Try to teleport directly first.
		try {
			player.teleport(location);
		} catch(Exception ex) {
			//Run synchronously
			Bukkit.getScheduler().scheduleSyncDelayedTask( this, new Runnable() {
				@Override
				public void run() {
					player.teleport(location);
				}
			}, 1L);
		}
	}
	
	//Does the block, in block-space, have air or that is passable above it.
	private boolean isAirAbove(int x, int y, int z, World world, int amount) {
		for(int i=1; i<=amount; i++) {
			Location loc = new Location(world,x,y+i,z);
			Block block = loc.getBlock();
			
			// A block counts as clear when it is empty, or passable and not liquid.
			if(!block.isEmpty() && (!block.isPassable() || block.isLiquid())) {
				return false;
			}
		}
		return true;
	}
}
