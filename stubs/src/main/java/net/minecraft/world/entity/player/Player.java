// Stand-in of Minecraft's Player: name and offline uuid, inventory as equipment, cooldowns, xp, open menu,
// messages and sounds (printed as "[chat NAME]", "[actionbar NAME]", "[sound NAME]"), attack and interact.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import standin.Out;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** The open menu, or null when none is open (the real game falls back to the inventory menu). */
    public AbstractContainerMenu containerMenu;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private String lastActionbar;
    private int lastActionbarTick = -1000;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }

    /** Chat line, or action bar line (an action bar text repeated within 3 seconds is shown once). */
    public void displayClientMessage(Component message, boolean actionBar) {
        String text = message.getString();
        if (actionBar) {
            int age = tickCount - lastActionbarTick;
            if (text.equals(lastActionbar) && age > 0 && age < 60) return;
            lastActionbar = text;
            lastActionbarTick = tickCount;
        }
        Out.line((actionBar ? "actionbar " : "chat ") + name, text);
    }

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        Out.line("sound " + name, "minecraft".equals(sound.getLocation().getNamespace()) ? sound.getLocation().getPath() : sound.getLocation().toString());
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            default -> inventory.getItem(Inventory.INVENTORY_SIZE + slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            default -> inventory.setItem(Inventory.INVENTORY_SIZE + slot.getIndex(), stack);
        }
    }

    public void attack(Entity target) {
        detectEquipmentUpdates();
        // Deals the flat ATTACK_DAMAGE value; vanilla also scales by attack cooldown, adds
        // critical hits, sweeping, knockback and enchantment bonuses.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (ev.isCanceled()) return ev.getCancellationResult();
        // Returns the entity's result directly; vanilla, when that passes, lets the held item act
        // on a living target.
        return target.interact(this, hand);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // dropAround and includeThrowerName are ignored here; vanilla scatters the item, sets a
        // pickup delay and records the thrower.
        ItemEntity e = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        if (captureDrops != null) captureDrops.add(e);
        else if (!level().isClientSide()) level().addFreshEntity(e);
        return e;
    }

    public void giveExperiencePoints(int xp) {
        // Only levels up here; vanilla also loses levels for negative xp and clamps the total at
        // zero.
        totalExperience += xp;
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) { experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel(); experienceLevel++; experienceProgress /= getXpNeededForNextLevel(); }
    }

    public int getXpNeededForNextLevel() { return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2; }

    /**
     * Always drops everything here; vanilla keeps the inventory under keepInventory and destroys
     * vanishing-cursed items.
     */
    @Override protected void dropEquipment() { inventory.dropAll(); }
    /**
     * Ignores keepInventory, under which vanilla gives no xp.
     */
    @Override protected int getExperienceReward() { return isSpectator() ? 0 : Math.min(experienceLevel * 7, 100); }

    // ---- menus (NeoForge IPlayerExtension; ServerPlayer really opens them) ----
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return OptionalInt.empty(); }
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }
    public void closeContainer() { if (containerMenu != null) containerMenu.removed(this); containerMenu = null; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel); tag.putInt("XpTotal", totalExperience); tag.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel"); totalExperience = tag.getInt("XpTotal"); experienceProgress = tag.getFloat("XpP");
    }
}
