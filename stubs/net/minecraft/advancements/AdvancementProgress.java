// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
    /**
     * Every criterion must be done here, and an empty list counts as done; Minecraft tests
     * requirement groups and reports empty ones as not done.
     */
    public boolean isDone() { return done.size() == criteria.size(); }

    public Iterable<String> getRemainingCriteria() {
        List<String> left = new ArrayList<>(criteria);
        left.removeAll(done);
        return left;
    }
}
