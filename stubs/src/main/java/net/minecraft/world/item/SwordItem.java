// Stand-in of Minecraft's SwordItem: adds its attack damage in the main hand. (The real one takes a
// Tier; the stand-in takes the damage it adds to the player's base 1.)
package net.minecraft.world.item;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(float attackDamage, Properties properties) { super(properties.stacksTo(1)); this.attackDamage = attackDamage; }

    @Override
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        if (slot == EquipmentSlot.MAINHAND) out.accept(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage, AttributeModifier.Operation.ADD_VALUE));
    }
}
