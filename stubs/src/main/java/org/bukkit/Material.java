// Stand-in for the Bukkit API: the materials that the plug-in and the stand-in world use.
package org.bukkit;

public enum Material { AIR, WATER, STONE, ELYTRA }
