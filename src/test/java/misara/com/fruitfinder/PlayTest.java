/*
 * Robolectric tests of the game screen, reached through Player at a chosen level and saved
 * progress: dealing, turning and matching with sounds, saving progress on a win, the per-level
 * countdown and how it holds across stop and recreate, the end dialogs, the peek eyes, and endless
 * mode. The helpers read Play's fields directly and let time pass on the main looper.
 */
package misara.com.fruitfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    /**
     * Shadows of every MediaPlayer the app creates, in creation order; JUnit makes a new test
     * instance per test, so the list starts empty each time.
     */
    final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void knowTheSound() {
        // The host's part: Robolectric plays no file until it is told the sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    /** Two slots still to be turned whose faces match, or differ. */
    static int[] pair(Play play, boolean match) {
        // Scans slot pairs i<j in order and returns the first two with lock 0 whose deck entries
        // are equal, or differ, as match asks; null once none are left, which ends clear's loop.
        for (int i = 0; i < Utils.cardsno; i++)
            for (int j = i + 1; j < Utils.cardsno; j++)
                if (play.lock[i] == 0 && play.lock[j] == 0 && play.cardDeck.get(i).equals(play.cardDeck.get(j)) == match)
                    return new int[]{i, j};
        return null;
    }

    static void match(Player player, Play play) {
        int[] pair = pair(play, true);
        player.tap(play.cards[pair[0]]);
        player.tap(play.cards[pair[1]]);
        // Gives whatever the match set off time to run before the next tap; turnMismatchAndMatch
        // shows matched cards gone within 300 ms.
        Player.wait(1200);
    }

    static void clear(Player player, Play play) {
        while (pair(play, true) != null)
            match(player, play);
    }

    static boolean faceUp(Play play, int slot) {
        // A slot is face up when its image has the same pixels as the face mipmap that its deck
        // entry indexes.
        return Player.shows(play.cards[slot], play.faces[play.cardDeck.get(slot)]);
    }

    static String title() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was made or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static String clock(Play play) {
        return play.showcompscore.getText().toString();
    }

    @Test
    public void dealShowsOneBackPerCardAndEachFaceTwice() {
        // Level 1 deals 8 of the 16 card views; the deck holds faces 0 to 3, twice each.
        Play play = (Play) Player.level(1, 0).screen();
        for (int i = 0; i < 16; i++)
            assertEquals(i < 8, Player.shows(play.cards[i], R.mipmap.cardback));
        assertEquals(8, play.cardDeck.size());
        for (int face = 0; face < 4; face++)
            assertEquals(2, Collections.frequency(play.cardDeck, face));
    }

    @Test
    public void turnMismatchAndMatch() {
        Player player = Player.level(1, 0);
        Play play = (Play) player.screen();
        int[] differ = pair(play, false);
        player.tap(play.cards[differ[0]]);
        assertTrue(faceUp(play, differ[0]));
        assertEquals(STARTED, sounds.get(0).getState());
        player.tap(play.cards[differ[0]]);
        // Tapping a face-up card again does nothing, not even a new sound.
        assertEquals(1, sounds.size());
        player.tap(play.cards[differ[1]]);
        assertTrue(faceUp(play, differ[1]));
        int other = pair(play, false)[0];
        // With two cards up, a third tap is ignored; the pair turns back within 500 ms.
        player.tap(play.cards[other]);
        assertFalse(faceUp(play, other));
        Player.wait(500);
        assertTrue(Player.shows(play.cards[differ[0]], R.mipmap.cardback));
        assertTrue(Player.shows(play.cards[differ[1]], R.mipmap.cardback));

        Utils.soundstatus = false;
        int[] same = pair(play, true);
        player.tap(play.cards[same[0]]);
        // With sound off the player is still created but left prepared, not started.
        assertEquals(PREPARED, sounds.get(sounds.size() - 1).getState());
        player.tap(play.cards[same[1]]);
        // A match scores 10; the pair stays visible for a moment and is hidden within 300 ms.
        assertEquals(10, play.score);
        assertTrue(shown(play.cards[same[1]]));
        Player.wait(300);
        assertFalse(shown(play.cards[same[0]]));
        assertFalse(shown(play.cards[same[1]]));
    }

    @Test
    public void winSavesTheNextLevelWithoutLoweringIt() {
        Player player = Player.level(1, 0);
        clear(player, (Play) player.screen());
        // Winning level 1 shows a dialog titled Play and saves 2 under currentlevel in the prefs
        // named level.
        assertEquals("Play", title());
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("level", 0).getInt("currentlevel", 0));
        Levels levels = (Levels) player.answer(DialogInterface.BUTTON_NEGATIVE);
        // levelsarray[a] is true for an open level: index 1 (level 2) is now open, index 2 still
        // locked.
        assertTrue(levels.levelsarray[1]);
        assertFalse(levels.levelsarray[2]);

        player = Player.level(1, 5);
        clear(player, (Play) player.screen());
        // Winning level 1 with 5 saved leaves 5 rather than lowering it.
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("level", 0).getInt("currentlevel", 0));
    }

    @Test
    public void countdownPerLevelEndsInGameOver() {
        // Each pair is a level and its starting seconds; one second in, the clock shows one less.
        // The loop ends on level 10, whose 15 s then run out.
        int[][] levelAndSeconds = {{1, 40}, {4, 30}, {7, 25}, {10, 15}};
        Player player = null;
        Play play = null;
        for (int[] pair : levelAndSeconds) {
            player = Player.level(pair[0], 10);
            play = (Play) player.screen();
            Player.seconds(1);
            assertEquals("0 : " + (pair[1] - 1), clock(play));
        }
        // 14 left minus 13 leaves 1 s, so no dialog yet; the next second reaches 0 and ends the
        // game.
        Player.seconds(13);
        assertNull(title());
        Player.seconds(1);
        assertEquals("Game Over", title());
        Player.seconds(1);
        // After game over the clock stays at 0 : 0, even once the screen stops and comes back.
        assertEquals("0 : 0", clock(play));
        player.controller.pause().stop();
        player.controller.restart().resume();
        Player.seconds(2);
        assertEquals("0 : 0", clock(play));
    }

    @Test
    public void countdownWaitsWhilePlayIsStopped() {
        Player player = Player.level(1, 0);
        Play play = (Play) player.screen();
        Player.seconds(5);
        // Level 1 starts at 40 s: 40 − 5 = 35.
        assertEquals("0 : 35", clock(play));
        player.controller.pause().stop();
        Player.seconds(60);
        // Sixty running seconds would end a 35 s game, so no dialog means the clock stood still.
        assertNull(title());
        String stopped = clock(play);
        player.controller.restart().resume();
        Player.seconds(1);
        // The seconds are read from index 4 on, past "0 : "; after resuming, one second takes
        // exactly one off the stopped value.
        assertEquals("0 : " + (Integer.parseInt(stopped.substring(4)) - 1), clock(play));

        player = Player.level(1, 0);
        play = (Play) player.screen();
        player.controller.pause().stop();
        Player.seconds(2);
        player.controller.restart().resume();
        Player.seconds(1);
        // Stopped right after the start, the clock loses only the one resumed second: 40 − 1 = 39.
        assertEquals("0 : 39", clock(play));

        // A turned screen is a new Play with a new clock, and the old one's clock ends with it.
        player = Player.level(10, 10);
        // Level 10 starts at 15 s, so 10 are left at the recreate; 10 more would end the old
        // clock, yet no dialog shows and the new one reads 15 − 10 = 5.
        Player.seconds(5);
        player.controller.recreate();
        play = (Play) player.screen();
        Player.seconds(10);
        assertNull(title());
        assertEquals("0 : 5", clock(play));
    }

    @Test
    public void dialogsPlayAgainOrReturnToLevels() {
        Player player = Player.level(4, 10);
        Play play = (Play) player.screen();
        clear(player, play);
        // Play again gives a new Play for the same level with entry_num back to 0; level 4 starts
        // at 30 s, so 3 s later it reads 27.
        Play again = (Play) player.answer(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(play, again);
        assertEquals(4, Utils.currentlevel);
        assertEquals(0, again.entry_num);
        Player.seconds(3);
        assertEquals("0 : 27", clock(again));
        clear(player, again);
        // Answering 0 sends back to the dialog, which also leads to Levels.
        assertTrue(player.answer(0) instanceof Levels);

        player = Player.level(10, 10);
        Player.seconds(15);
        assertEquals("Game Over", title());
        // The replay restarts at 15 s: 15 − 2 = 13, and 13 more reach game over again.
        again = (Play) player.answer(DialogInterface.BUTTON_POSITIVE);
        Player.seconds(2);
        assertEquals("0 : 13", clock(again));
        Player.seconds(13);
        assertTrue(player.answer(DialogInterface.BUTTON_NEGATIVE) instanceof Levels);

        player = Player.level(1, 0);
        assertTrue(player.back() instanceof Levels);
    }

    @Test
    public void eyesPeekAtUnturnedCardsForTwoSeconds() {
        Player player = Player.level(1, 0);
        Play play = (Play) player.screen();
        player.tap(play.cards[0]);
        // Card 0 is turned first so that the peek can be seen to leave it up.
        player.tap(play.eye1);
        assertFalse(shown(play.eye1));
        // One eye is used: it hides and the count drops from 3 to 2, while all 8 cards show their
        // faces.
        assertEquals("2", play.eyesLeft.getText().toString());
        for (int i = 0; i < 8; i++)
            assertTrue(faceUp(play, i));
        Player.wait(2000);
        assertTrue(faceUp(play, 0));
        for (int i = 1; i < 8; i++)
            assertTrue(Player.shows(play.cards[i], R.mipmap.cardback));

        // Rows are a level, then 1 where eye1, eye2 or eye3 is hidden: level 2 hides eye2, level 3
        // hides eye1 and eye3.
        int[][] levelAndHidden = {{2, 0, 1, 0}, {3, 1, 0, 1}};
        for (int[] hidden : levelAndHidden) {
            play = (Play) Player.level(hidden[0], 10).screen();
            assertEquals(hidden[1] == 0, shown(play.eye1));
            assertEquals(hidden[2] == 0, shown(play.eye2));
            assertEquals(hidden[3] == 0, shown(play.eye3));
        }

        player = Player.level(1, 0);
        play = (Play) player.screen();
        clear(player, play);
        // With the board cleared an eye does nothing: it stays shown and the count stays 3.
        player.tap(play.eye2);
        assertTrue(shown(play.eye2));
        assertEquals("3", play.eyesLeft.getText().toString());
    }

    @Test
    public void endlessCountsUpAndRecyclesPairs() {
        Player player = Player.level(3, 3);
        player.back();
        player.back();
        player.tap(R.id.play);
        Play play = (Play) player.tap(R.id.endless);
        // Endless shows all three eyes, and its clock counts up from 0 and goes on after a stop
        // and restart.
        assertTrue(shown(play.eye1) && shown(play.eye2) && shown(play.eye3));
        Player.seconds(1);
        assertEquals("0 : 1", clock(play));
        Player.seconds(1);
        assertEquals("0 : 2", clock(play));
        player.controller.pause().stop();
        player.controller.restart().resume();
        Player.seconds(1);
        assertEquals("0 : 3", clock(play));

        match(player, play);
        int[] last = pair(play, true);
        match(player, play);
        // The second match recycles: a card of that pair comes back face down with lock 0.
        assertTrue(shown(play.cards[last[0]]) && Player.shows(play.cards[last[0]], R.mipmap.cardback));
        assertEquals(0, play.lock[last[0]]);
        // A card turned between a recycling match and the reshuffle keeps the face that it shows.
        match(player, play);
        for (int round = 0; round < 4; round++) {
            int[] two = pair(play, true);
            player.tap(play.cards[two[0]]);
            player.tap(play.cards[two[1]]);
            Player.wait(500);
            int up = pair(play, false)[0];
            int face = play.cardDeck.get(up);
            player.tap(play.cards[up]);
            Player.wait(700);
            // The partner is looked up by the face the turned card showed, and tapping it must
            // still score 10.
            int partner = 0;
            while (partner == up || play.lock[partner] != 0 || play.cardDeck.get(partner) != face)
                partner++;
            int score = play.score;
            player.tap(play.cards[partner]);
            assertEquals(score + 10, play.score);
            Player.wait(1200);
        }
        for (int pairs = 2; pairs < 12; pairs++)
            match(player, play);
        // Twelve matches in all still open no dialog.
        assertNull(title());
        String seen = "";
        for (int s = 0; s < 60; s++) {
            Player.seconds(1);
            seen += clock(play) + ",";
        }
        // The clock must pass from 0 : 59 to 1 : 0 somewhere in these sixty seconds; seen is the
        // failure message.
        assertTrue(seen, seen.contains("0 : 59,1 : 0,1 : 1,"));

        // Back from endless returns to Selections and turns endless mode off.
        assertTrue(player.back() instanceof Selections);
        assertFalse(Utils.endlessMode);
    }
}
