/*
 * Robolectric tests that walk the menus through Player: the sound toggle on home, the moves
 * between home, Selections, Levels and Play, which levels are locked for a given saved progress,
 * and how many cards each level deals.
 */
package misara.com.fruitfinder;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    @Test
    public void homeTurnsSoundOffAndOnAndOpensSelections() {
        Player player = new Player();
        assertTrue(player.screen() instanceof MainActivity);
        Button sound = (Button) player.screen().findViewById(R.id.sound);
        assertEquals("Sound: On", sound.getText());
        player.tap(sound);
        // Player's constructor sets the flag to true, so the first tap turns it off.
        assertFalse(Utils.soundstatus);
        assertEquals("Sound: Off", sound.getText());
        player.tap(sound);
        assertTrue(Utils.soundstatus);
        assertEquals("Sound: On", sound.getText());
        assertTrue(player.tap(R.id.play) instanceof Selections);
    }

    @Test
    public void selectionsOpenLevelsOrEndlessAndGoBackHome() {
        Player player = new Player();
        player.tap(R.id.play);
        assertTrue(player.back() instanceof MainActivity);
        player.tap(R.id.play);
        assertTrue(player.tap(R.id.normal) instanceof Levels);
        assertTrue(player.back() instanceof MainActivity);
        player.tap(R.id.play);
        assertTrue(player.tap(R.id.endless) instanceof Play);
        assertTrue(Utils.endlessMode);
        assertEquals(16, Utils.cardsno);
    }

    @Test
    public void levelsOpenUpToTheSavedProgress() {
        // Saved 0 writes no progress, so only level 1 (index 0) is open.
        Player player = Player.levels(0);
        Levels levels = (Levels) player.screen();
        for (int a = 0; a < 10; a++)
            assertEquals(a > 0, Player.shows(levels.levels[a], R.mipmap.lock));
        // Tapping a locked level starts nothing, so the same Levels screen stays on top.
        assertSame(levels, player.tap(levels.levels[1]));

        player = Player.levels(7);
        levels = (Levels) player.screen();
        for (int a = 0; a < 10; a++)
            assertEquals(a >= 7, Player.shows(levels.levels[a], R.mipmap.lock));
        assertSame(levels, player.tap(levels.levels[7]));
        assertTrue(player.tap(levels.levels[6]) instanceof Play);
        // Index 6 is level 7, the highest open one.
        assertEquals(7, Utils.currentlevel);
    }

    @Test
    public void eachLevelRangeDealsItsBoardSize() {
        // Levels 1 to 3 deal 8 cards, 4 to 6 deal 12 and 7 to 10 deal 16; the pairs test both ends
        // of each range.
        int[][] levelAndCards = {{1, 8}, {3, 8}, {4, 12}, {6, 12}, {7, 16}, {10, 16}};
        for (int[] pair : levelAndCards) {
            Player.level(pair[0], 10);
            assertEquals(pair[0], Utils.currentlevel);
            assertEquals(pair[1], Utils.cardsno);
        }
        // Back from Levels skips Selections and returns home.
        assertTrue(Player.levels(0).back() instanceof MainActivity);
    }
}
