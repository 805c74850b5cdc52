// Stand-in of Minecraft's AdvancementProgress: which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.*;

/**
 * isDone needs at least one criterion; grantProgress ignores names that update() never set.
 */
public class AdvancementProgress {
    private final List<String> criteria = new ArrayList<>();
    private final Set<String> done = new LinkedHashSet<>();

    public void update(Collection<String> names) { criteria.clear(); criteria.addAll(names); }

    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }
    public boolean grantProgress(String c) { return criteria.contains(c) && done.add(c); }
    public Iterable<String> getRemainingCriteria() { return criteria.stream().filter(c -> !done.contains(c)).toList(); }
    public Iterable<String> getCompletedCriteria() { return List.copyOf(done); }
}
