// Stand-in of Minecraft's DamageType: the message id of a kind of damage (kept in BuiltInRegistries.DAMAGE_TYPE).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
