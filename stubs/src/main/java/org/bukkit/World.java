// Stand-in for a Minecraft world: water up to y=62 where x >= 0 (stone below y=40), stone up
// to y=62 where x < 0, air above. Particles are printed, one line a call.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.Block;

public class World {
    public Block getBlockAt(int x, int y, int z) {
        return new Block(y, y > 62 ? Material.AIR : x < 0 || y < 40 ? Material.STONE : Material.WATER);
    }

    public void spawnParticle(Particle type, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double speed) {
        System.out.println(String.format(Locale.ROOT, "particle %s at %.2f %.2f %.2f count %d offset %.2f %.2f %.2f speed %.4f",
                type, x, y, z, count, offsetX, offsetY, offsetZ, speed));
    }
}
