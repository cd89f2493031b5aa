/* Stand-in for Ponder's scene registration helper (Ponder is not served): records each storyboard with the components it teaches. */
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;

public class PonderSceneRegistrationHelper<T> {
    public final List<StoryBoardEntry<T>> entries = new ArrayList<>();

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) { return new MultiSceneBuilder(List.of(components)); }

    @FunctionalInterface
    public interface PonderStoryBoard {
        void program(SceneBuilder scene, SceneBuildingUtil util);
    }

    public static class StoryBoardEntry<T> {
        public final String schematic;
        public final PonderStoryBoard board;
        public final List<T> components;
        public final List<String> before = new ArrayList<>(), after = new ArrayList<>();

        StoryBoardEntry(String schematic, PonderStoryBoard board, List<T> components) {
            this.schematic = schematic;
            this.board = board;
            this.components = components;
        }

        public StoryBoardEntry<T> orderBefore(String other) { before.add(other); return this; }

        public StoryBoardEntry<T> orderAfter(String other) { after.add(other); return this; }
    }

    public class MultiSceneBuilder {
        private final List<T> components;

        MultiSceneBuilder(List<T> components) { this.components = components; }

        public MultiSceneBuilder addStoryBoard(String schematic, PonderStoryBoard board) { return addStoryBoard(schematic, board, entry -> { }); }

        public MultiSceneBuilder addStoryBoard(String schematic, PonderStoryBoard board, Consumer<StoryBoardEntry<T>> extras) {
            StoryBoardEntry<T> entry = new StoryBoardEntry<>(schematic, board, components);
            extras.accept(entry);
            entries.add(entry);
            return this;
        }
    }
}
