package adventure.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The engine's jobs, run on the real assets through handleCommand. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    GameEngine engine;
    List<String> output = new ArrayList<>();

    @Before
    public void setUp() {
        GameDataStore.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        engine = GameDataStore.getInstance().loadStrings(context);
        engine.commandsEnabled = true;
        engine.listener = new GameEngine.GameListener() {
            public void onRefresh() { }
            public void onStateChanged() { }
            public void onItemsChanged() { }
            public void onRoomChanged() { }
            public void onExitsChanged() { output.add("END"); }
            public void onFlush() {
                for (Phrase p : engine.textOutput.pendingEvents) output.add(p.text);
            }
        };
    }

    String run(String command) {
        output.clear();
        engine.handleCommand(command);
        return String.join("\n", output);
    }

    @Test
    public void newGameDescribesTheStartRoom() {
        engine.describeLocation(true);
        String text = String.join("\n", output);
        assertTrue(text, text.contains("You stand in the hall"));
        assertTrue(text, text.contains("You see a brass lamp and an iron key."));
        assertTrue(text, text.contains("Exits:"));
    }

    @Test
    public void playsThrough() {
        System.out.println(run("take key"));
        System.out.println(run("east"));
        System.out.println(run("down"));
        System.out.println(run("unlock door"));
        System.out.println(run("open door"));
        System.out.println(run("down"));
        System.out.println(run("hint"));
        System.out.println(run("xyzzy"));
    }
}
