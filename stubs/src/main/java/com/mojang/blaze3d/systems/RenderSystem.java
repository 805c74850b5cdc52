// Stand-in of Minecraft's RenderSystem: nothing is rendered, so these do nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
}
