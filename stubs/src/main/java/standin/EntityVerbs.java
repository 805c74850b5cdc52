// Stand-in host: the console verbs about entities, items and the current player's body (spawn entities
// look hit attack give hold offhand equip inv use interact die respawn). The current player is
// WorldVerbs.player(); entities are named by their id number (#12 or 12).
package standin;

import static standin.WorldVerbs.*;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class EntityVerbs {
    private EntityVerbs() {}

    public static void register() {
        Console.register("spawn", "spawn <entity> [x y z] [owner NAME]", EntityVerbs::spawn);
        Console.register("entities", "entities", a -> {
            for (ServerLevel l : server().getAllLevels())
                for (Entity e : l.entityList()) Out.line("entities", describe(e));
        });
        Console.register("look", "look #ID", a -> look(entity(a[0])));
        Console.register("hit", "hit #ID [amount] [arrow|explosion|generic]", EntityVerbs::hit);
        Console.register("attack", "attack #ID", a -> {
            Entity e = entity(a[0]);
            ServerPlayer p = alive(player());
            if (e instanceof Monster m) m.performAttack(p);
            else ((Mob) e).doHurtTarget(p);
        });
        Console.register("give", "give <item> [count]", a -> {
            ServerPlayer p = player();
            ItemStack stack = new ItemStack(item(a[0]), count(a));
            String what = stack.getCount() + " [" + stack.getHoverName().getString() + "]";
            if (!p.getInventory().add(stack)) p.drop(stack, false);
            Out.line("inv", p, "Gave " + what + " to " + p.getScoreboardName());
        });
        Console.register("hold", "hold <slot 0-8>", a -> {
            ServerPlayer p = player();
            int slot = Integer.parseInt(a[0]);
            if (!Inventory.isHotbarSlot(slot)) throw new IllegalArgumentException("hotbar slots are 0-8");
            p.getInventory().selected = slot;
            // The game finds a changed held item only in the player's tick, so its
            // LivingEquipmentChangeEvent comes a tick later there; here the check runs at once, so
            // the event fires before the verb prints.
            p.detectEquipmentUpdates();
            Out.line("inv", p, "holding slot " + slot + ": " + show(p.getMainHandItem()));
        });
        Console.register("offhand", "offhand <item> [count]", a -> wear(EquipmentSlot.OFFHAND, new ItemStack(item(a[0]), count(a))));
        Console.register("equip", "equip head|chest|legs|feet <item>", a -> {
            EquipmentSlot slot = EquipmentSlot.byName(a[0].toLowerCase(Locale.ROOT));
            if (!slot.isArmor()) throw new IllegalArgumentException("armor slots are head, chest, legs, feet");
            wear(slot, new ItemStack(item(a[1])));
        });
        Console.register("inv", "inv", a -> inv(player()));
        Console.register("use", "use", a -> use(alive(player())));
        Console.register("interact", "interact #ID", a -> {
            ServerPlayer p = alive(player());
            Entity target = entity(a[0]);
            Player client = localOf(p);
            if (client != null) client.interactOn(target, InteractionHand.MAIN_HAND);
            InteractionResult r = p.interactOn(target, InteractionHand.MAIN_HAND);
            if (!r.consumesAction() && r != InteractionResult.FAIL) r = p.interactOn(target, InteractionHand.OFF_HAND);
            Out.line("world", p, "interacted with " + target + ": " + r);
        });
        Console.register("die", "die", a -> player().kill());
        Console.register("respawn", "respawn", a -> {
            ServerPlayer p = player();
            if (p.isAlive()) throw new IllegalStateException(p.getScoreboardName() + " is not dead");
            ServerPlayer n = server().getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
            Out.line("world", n, "respawned in " + where(n));
        });
    }

    private static void spawn(String[] a) {
        ServerPlayer p = server().getPlayerList().getPlayerCount() > 0 ? player() : null;
        ServerLevel level = p != null ? p.serverLevel() : server().overworld();
        Entity e = Console.registered(BuiltInRegistries.ENTITY_TYPE, a[0]).create(level);
        int i = 1;
        if (a.length >= 4 && !a[1].equals("owner")) { e.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])); i = 4; }
        else if (p != null) e.setPos(p.getX(), p.getY(), p.getZ());
        else e.setPos(0.5, 64, 0.5);
        if (a.length > i + 1 && a[i].equals("owner")) ((TamableAnimal) e).tame(named(a[i + 1]));
        // The game's summon command also runs Mob.finalizeSpawn after this event when the spawn is
        // not cancelled. Only the event is posted here, so a mob spawned this way gets no
        // spawn-time equipment or random variant.
        if (e instanceof Mob mob && NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, e.getX(), e.getY(), e.getZ(), MobSpawnType.COMMAND)).isSpawnCancelled())
            Out.line("spawn", a[0] + " was not spawned (cancelled)");
        else if (!level.addFreshEntity(e)) Out.line("spawn", a[0] + " did not join the level (cancelled)");
        else if (!(e instanceof LivingEntity)) Out.line("spawn #" + e.getId(), describe(e));
    }

    private static void look(Entity e) {
        String tag = "look #" + e.getId();
        Out.line(tag, describe(e) + (e.hasCustomName() ? ", named '" + e.getCustomName().getString() + "'" : ""));
        if (e instanceof LivingEntity l) {
            for (AttributeInstance ai : l.getAttributes().getSyncableAttributes()) {
                StringBuilder sb = new StringBuilder(ai.getAttribute().getRegisteredName()).append(" = ").append(num(ai.getValue())).append(" (base ").append(num(ai.getBaseValue()));
                for (AttributeModifier m : ai.getModifiers()) sb.append("; ").append(m.id()).append(' ').append(m.operation()).append(' ').append(num(m.amount()));
                Out.line(tag, sb.append(')').toString());
            }
            Out.line(tag, "effects: " + (l.getActiveEffects().isEmpty() ? "none" : String.join(", ", l.getActiveEffects().stream().map(Object::toString).toList())));
            for (EquipmentSlot s : EquipmentSlot.values()) if (!l.getItemBySlot(s).isEmpty()) Out.line(tag, s.getName() + ": " + show(l.getItemBySlot(s)));
        }
        if (e instanceof OwnableEntity o && o.getOwnerUUID() != null)
            Out.line(tag, "owner: " + (o.getOwner() != null ? o.getOwner().getName().getString() : o.getOwnerUUID().toString()));
        Out.line(tag, "data: " + e.getPersistentData());
        // A player's attachments; for the local player also its client copy's (filled only by packets).
        HolderLookup.Provider registries = new HolderLookup.Provider() {};
        if (e instanceof Player) Out.line(tag, "attachments: " + e.serializeAttachments(registries));
        Player lp = e instanceof ServerPlayer sp ? localOf(sp) : null;
        if (lp != null) Out.line(tag, "client attachments: " + lp.serializeAttachments(registries));
    }

    private static void hit(String[] a) {
        Entity target = entity(a[0]);
        ServerPlayer p = alive(player());
        Float amount = null;
        String kind = "";
        for (int i = 1; i < a.length; i++) {
            if (a[i].matches("arrow|explosion|generic")) kind = a[i];
            else amount = Float.parseFloat(a[i]);
        }
        if (kind.isEmpty() && amount == null) { p.attack(target); return; }
        DamageSources sources = p.damageSources();
        DamageSource src = switch (kind) {
            case "arrow" -> {
                Projectile arrow = new Projectile(EntityType.ARROW, p.level());
                arrow.setOwner(p);
                arrow.setPos(p.getX(), p.getY() + 1.5, p.getZ());
                yield sources.arrow(arrow, p);
            }
            case "explosion" -> sources.explosion(null, p);
            case "generic" -> sources.generic();
            default -> sources.playerAttack(p);
        };
        target.hurt(src, amount != null ? amount : kind.equals("arrow") ? 6.0F : 10.0F);
    }

    private static void use(ServerPlayer p) {
        Player client = localOf(p);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            Out.line("world", p, "used " + show(stack) + (hand == InteractionHand.OFF_HAND ? " (off hand)" : ""));
            if (client != null) useItem(client, hand);
            if (useItem(p, hand).consumesAction()) return;
        }
        if (p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty()) Out.line("world", p, "nothing in hand to use");
    }

    /** One side's item use: RightClickItem (cancellable), the cooldown, then Item.use (its result stack replaces the held one). */
    private static InteractionResult useItem(Player player, InteractionHand hand) {
        // The game turns away spectators and items on cooldown before it posts RightClickItem, so
        // there those cases post no event. Here the event is posted first, and spectator mode is
        // not checked.
        PlayerInteractEvent.RightClickItem ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (ev.isCanceled()) return ev.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(player.level(), player, hand);
        if (!player.level().isClientSide() && r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }

    private static void inv(ServerPlayer p) {
        String tag = "inv " + p.getScoreboardName();
        Inventory inv = p.getInventory();
        Out.line(tag, "selected slot " + inv.selected + ", xp level " + p.experienceLevel + " (" + p.totalExperience + " points), health "
                + num(p.getHealth()) + "/" + num(p.getMaxHealth()));
        boolean empty = true;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).isEmpty()) continue;
            empty = false;
            String where = i < 36 ? "slot " + i : i < 40 ? EquipmentSlot.values()[2 + i - 36].getName() : "offhand";
            Out.line(tag, where + ": " + show(inv.getItem(i)));
        }
        if (empty) Out.line(tag, "empty");
    }

    /** Puts the stack in the current player's slot (LivingEquipmentChangeEvent follows). */
    private static void wear(EquipmentSlot slot, ItemStack stack) {
        ServerPlayer p = player();
        p.setItemSlot(slot, stack);
        Out.line("inv", p, "wearing in " + slot.getName() + ": " + show(p.getItemBySlot(slot)));
        p.detectEquipmentUpdates();
    }

    private static ServerPlayer alive(ServerPlayer p) {
        if (!p.isAlive()) throw new IllegalStateException(p.getScoreboardName() + " is dead (respawn)");
        return p;
    }

    /** The client's player when p is the local player, else null. */
    private static Player localOf(ServerPlayer p) {
        Player lp = Minecraft.getInstance().player;
        return lp != null && lp.getUUID().equals(p.getUUID()) ? lp : null;
    }

    private static Entity entity(String word) {
        int id = Integer.parseInt(word.replace("#", ""));
        for (ServerLevel l : server().getAllLevels()) if (l.getEntity(id) != null) return l.getEntity(id);
        throw new IllegalArgumentException("no entity #" + id);
    }

    private static Item item(String id) { return Console.registered(BuiltInRegistries.ITEM, id); }
    private static int count(String[] a) { return a.length > 1 ? Integer.parseInt(a[1]) : 1; }

    private static String describe(Entity e) {
        String s = "#" + e.getId() + " " + EntityType.getKey(e.getType()) + " '" + e.getName().getString() + "' in " + where(e);
        return e instanceof LivingEntity l ? s + ", health " + num(l.getHealth()) + "/" + num(l.getMaxHealth()) + (l.isAlive() ? "" : " (dead)") : s;
    }

    static String where(Entity e) {
        return e.level().dimension().location() + " at " + (int) Math.floor(e.getX()) + " " + (int) Math.floor(e.getY()) + " " + (int) Math.floor(e.getZ());
    }

    private static String show(ItemStack s) { return s.isEmpty() ? "nothing" : s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " [" + s.getHoverName().getString() + "]"; }
    private static String num(double v) { return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v); }
}
