// Stand-in for the Bukkit API: a few particle types, the plug-in's defaults among them.
package org.bukkit;

public enum Particle { DRAGON_BREATH, WATER_BUBBLE, WATER_WAKE, FLAME, CLOUD }
