// Stand-in of Minecraft's TooltipFlag: the stand-in shows normal tooltips only.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
