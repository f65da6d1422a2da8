// Stand-in for Minecraft's StateDefinition: the properties a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    private StateDefinition(List<Property<?>> props) {
        this.properties = props;
    }

    public Collection<Property<?>> getProperties() { return properties; }

    public static class Builder<O, S> {
        private final List<Property<?>> props = new ArrayList<>();

        public Builder(O owner) { }

        public Builder<O, S> add(Property<?>... ps) {
            for (Property<?> p : ps) {
                if (props.stream().anyMatch(q -> q.getName().equals(p.getName()))) throw new IllegalArgumentException("Duplicate property " + p);
                props.add(p);
            }
            return this;
        }

        /**
         * Only records the property list; Minecraft's create also builds every combination of
         * values as a state.
         */
        public StateDefinition<O, S> create() { return new StateDefinition<>(List.copyOf(props)); }
    }
}
