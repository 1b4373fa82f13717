/*
 * Plays the real program in MicroEmulator, started headless once in this JVM: the real
 * ShooterMIDlet, canvas, loop thread and resources. Tests press keys through the canvas's own
 * handlers and wait on its loop; where a test needs a particular situation it places it in the
 * world's fields while the loop is stopped, then lets the loop act.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * JUnit makes a new instance for each test, while the emulator and the MIDlet stay shared in
 * static state; each test therefore starts with choose, which first returns to the start screen,
 * so the tests do not depend on each other's order.
 */
public class ShooterTest
{
    private static final int left = -3;
    private static final int right = -4;
    private static final int fire = -5;
    /**
     * The same code as the canvas's left soft key i, which carries Options unless o is changed, so
     * pressing it toggles the pause.
     */
    private static final int softLeft = -6;
    private static ShooterMIDlet midlet;
    private ShooterCanvas canvas;

    @BeforeClass
    public static void startEmulator() {
        // The record store lives in memory, so the game saved by one run is never seen by the next
        // run. The system class loader loads the MIDlet's class, so it is the class this test
        // sees, which the cast below needs.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ShooterMIDlet" });
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof ShooterMIDlet);
        midlet = (ShooterMIDlet)MIDletBridge.getCurrentMIDlet();
        // startApp ends by showing the start list, so this also waits until the first start has
        // finished building.
        waitFor("the start screen", () -> current() == midlet.startList);
    }

    /**
     * Like a boolean supplier, but it may throw checked exceptions, so conditions can call field
     * and prev directly.
     */
    interface Condition
    {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 5 ms and fails after 20 seconds. The condition is tested before the clock, so
     * one that holds at once never waits.
     */
    static void waitFor(final String what, final Condition condition) {
        final long end = System.currentTimeMillis() + 20000L;
        while (!holds(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(5);
        }
    }

    /**
     * A failing reflection call inside a condition ends the test with that error instead of
     * counting as false.
     */
    static boolean holds(final Condition condition) {
        try {
            return condition.holds();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    static void pause(final long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Reads an int field of a world node (Sprite or Enemy, private to the canvas).
     */
    static int field(final Object node, final String name) throws Exception {
        // getDeclaredField finds only fields declared in the node's own runtime class, not
        // inherited ones, and getInt needs the field to be an int.
        final Field field = node.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(node);
    }

    /**
     * The canvas's lists are linked through prev, so a test walks them from the head until it
     * reaches null.
     */
    static Object prev(final Object node) throws Exception {
        final Field field = node.getClass().getDeclaredField("prev");
        field.setAccessible(true);
        return field.get(node);
    }

    /**
     * Goes back to the start screen the way the game does, then picks a difficulty (or Continue,
     * index 3) and waits for the loaded stage to run.
     */
    void choose(final int index) {
        // Sends g as the canvas does when a game ends, unless the start list is already showing,
        // as after the first start or after a restart.
        if (midlet.canvas != null && current() != midlet.startList) {
            midlet.commandAction(midlet.canvas.g, midlet.canvas);
            waitFor("the start screen", () -> current() == midlet.startList);
            // Gives the canvas's loop, which stops once the canvas is hidden, time to finish
            // before the next load, as place does.
            pause(300);
        }
        midlet.startList.setSelectedIndex(index, true);
        // The same command an implicit list fires on selection, so commandAction passes the index
        // to load: 0 to 2 start a difficulty and 3 continues.
        midlet.commandAction(List.SELECT_COMMAND, midlet.startList);
        // Read again on every choose because a restart builds a new canvas in startApp.
        this.canvas = midlet.canvas;
        this.waitForPlay();
    }

    void waitForPlay() {
        // scrollY above 0 shows that the loaded stage's loop has moved the view at least once.
        waitFor("the game canvas", () -> current() == this.canvas && this.canvas.running && this.canvas.scrollY > 0);
    }

    /**
     * Stops the loop, places a situation and starts the loop again, as hideNotify and showNotify
     * do when the canvas is hidden and shown.
     */
    void place(final Runnable situation) {
        // Stops the loop, then waits so that a tick in progress has ended before the situation
        // changes fields that the loop thread reads.
        this.canvas.hideNotify();
        pause(300);
        situation.run();
        this.canvas.showNotify();
    }

    /**
     * Spawn rows for enemies and items: these enter at the top of the view a few ticks later.
     */
    short rowAhead() {
        // The row at the view's far edge, rounded up, plus two. For example, with scrollY 100,
        // height 208 and a 32-pixel HUD: (100 + 208 - 32 + 17) / 17 = 17, so the row is 19.
        return (short)((this.canvas.scrollY + this.canvas.getHeight() - this.canvas.hudImage.getHeight() + 17) / 17 + 2);
    }

    /**
     * Replaces the stage's spawns with the given enemies (type, variant, column) and items (kind,
     * column), all on the row just ahead of the view.
     */
    void spawnAhead(final short[][] enemies, final short[][] items) {
        // One row for every spawn, so all of them enter together.
        final short row = this.rowAhead();
        for (int k = 0; k < enemies.length; ++k) {
            enemies[k] = new short[] { enemies[k][0], enemies[k][1], enemies[k][2], row };
        }
        for (int k = 0; k < items.length; ++k) {
            items[k] = new short[] { items[k][0], items[k][1], row };
        }
        // The canvas gets new arrays, so the stage's own later spawns no longer appear and only
        // the placed ones meet the ship.
        this.canvas.enemySpawns = enemies;
        this.canvas.itemSpawns = items;
    }

    @Test
    public void choosingADifficultyLoadsAndRunsStageOne() {
        this.choose(1);
        assertEquals(1, this.canvas.level);
        assertEquals(1, this.canvas.difficulty);
        assertEquals(3, this.canvas.lives);
        // The first dimension of the map; stageMap[0].length is the stage's length in rows, as the
        // stage-clear test uses.
        assertEquals(7, this.canvas.stageMap.length);
        final int scrollY = this.canvas.scrollY;
        waitFor("the view to scroll", () -> this.canvas.scrollY >= scrollY + 10);
    }

    @Test
    public void arrowAndNumberKeysMoveTheShipUntilReleased() {
        this.choose(0);
        final int x = this.canvas.playerX;
        this.canvas.keyPressed(right);
        waitFor("the ship to move right", () -> this.canvas.playerX >= x + 8);
        this.canvas.keyReleased(right);
        final int stopped = this.canvas.playerX;
        // After the release the ship must keep its place over several ticks, not just slow down.
        pause(300);
        assertEquals(stopped, this.canvas.playerX);
        this.canvas.keyPressed('2');
        // A rise shows as a growing distance between the ship and scrollY.
        waitFor("the ship to rise", () -> this.canvas.playerY - this.canvas.scrollY >= 40);
        this.canvas.keyReleased('2');
        this.canvas.keyPressed('4');
        waitFor("the ship to move left", () -> this.canvas.playerX <= stopped - 8);
        this.canvas.keyReleased('4');
        assertEquals(0, this.canvas.playerVelY);
        assertEquals(0, this.canvas.playerVelX);
    }

    @Test
    public void releasingAKeyLeavesTheLaterDirectionMoving() {
        this.choose(0);
        this.canvas.keyPressed(left);
        this.canvas.keyPressed(right);
        this.canvas.keyReleased(left);
        // The right key was pressed last and is still held, so its speed of 4 remains after left
        // is let go.
        assertEquals(4, this.canvas.playerVelX);
        this.canvas.keyPressed('8');
        this.canvas.keyPressed('2');
        this.canvas.keyReleased('8');
        assertEquals(4, this.canvas.playerVelY);
        this.canvas.keyReleased(right);
        this.canvas.keyReleased('2');
        assertEquals(0, this.canvas.playerVelX);
        assertEquals(0, this.canvas.playerVelY);
    }

    @Test
    public void autoFireVolleysKillAnAirEnemyForPoints() throws Exception {
        this.choose(0);
        this.place(() -> {
            // Enemy type 0x02, variant 1, in column 3.
            this.spawnAhead(new short[][] { { 0x02, 1, 3 } }, new short[0][]);
            this.canvas.weaponType = 1;
        });
        waitFor("a volley", () -> this.canvas.playerShots != null);
        // Weapon type 1 fires two parallel shots, 6 right and 7 left of the ship's centre.
        assertEquals(13, field(prev(this.canvas.playerShots), "x") - field(this.canvas.playerShots, "x"));
        // The score starts at 0 in a new game, so 100 points can only come from the kill.
        waitFor("the kill", () -> this.canvas.h >= 100);
        waitFor("the enemy to be removed", () -> this.canvas.enemies == null);
    }

    @Test
    public void aLandedBombDestroysAGroundEnemy() {
        // Hard difficulty; the bomb's timing does not depend on the difficulty.
        this.choose(2);
        final int[] enemyY = new int[1];
        this.place(() -> {
            this.spawnAhead(new short[][] { { 0x04, 4, 3 } }, new short[0][]);
            // A ground enemy's bottom edge sits on its spawn row, and 0x04 keeps it there.
            enemyY[0] = this.canvas.enemySpawns[0][3] * 17 + 17;
        });
        // A bomb lands 20 ticks and 70 world pixels above where the ship dropped it.
        waitFor("the bomb's moment", () -> this.canvas.scrollY >= enemyY[0] - 104);
        // Fire is pressed once, at the moment above. For example, a spawn row of 19 puts the enemy
        // at 19 * 17 + 17 = 340, so the key goes down once scrollY reaches 236.
        this.canvas.keyPressed(fire);
        waitFor("the ground enemy destroyed", () -> this.canvas.h >= 300);
        waitFor("the ground enemy removed", () -> this.canvas.groundEnemies == null);
    }

    @Test
    public void enemiesMoveAndFireByTheirFlagsAndGroundBulletsBurstAtTwenty() throws Exception {
        this.choose(0);
        this.place(() -> {
            // An air enemy with flags 0x10 and 0x08 in column 0, and a ground enemy with flags
            // 0x04 and 0x01 in column 5.
            this.spawnAhead(new short[][] { { 0x10 | 0x08, 2, 0 }, { 0x04 | 0x01, 4, 5 } }, new short[0][]);
            // Keeps the ship's shots from ending the enemies before the checks below have seen
            // them act.
            this.canvas.weaponLevel = 0;
            this.canvas.invulnTimer = -10;
        });
        waitFor("the air enemy", () -> this.canvas.enemies != null);
        // The enemy spawned in column 0, so x growing past 3 shows a sideways move.
        waitFor("the sideways sweep", () -> field(this.canvas.enemies, "x") > 3);
        waitFor("an aimed shot", () -> this.canvas.aimedShots != null);
        waitFor("a ground bullet", () -> this.canvas.enemyBullets != null);
        // A burst at age 20 is the only explosion drawn from strip 1.
        waitFor("a ground bullet's burst", () -> {
            boolean burst = false;
            for (Object explosion = this.canvas.explosions; explosion != null; explosion = prev(explosion)) {
                burst |= field(explosion, "dy") == 1;
            }
            return burst;
        });
    }

    @Test
    public void pickingUpItemsAppliesEachKind() {
        this.choose(0);
        this.place(() -> {
            // Four items of kinds 4, 3, 5 and 7, all in column 3, so the ship meets them within a
            // few ticks of each other.
            this.spawnAhead(new short[0][], new short[][] { { 4, 3 }, { 3, 3 }, { 5, 3 }, { 7, 3 } });
            this.canvas.health = 50;
            // Puts the ship 200 pixels into the view, on the path of the items as they come down.
            this.canvas.playerY = this.canvas.scrollY + 200;
        });
        waitFor("the pickups", () -> this.canvas.h >= 100);
        // Exactly 100: the pickups together scored 100 points and nothing else scored in the
        // meantime.
        assertEquals(100, this.canvas.h);
        assertEquals(60, this.canvas.health);
        assertEquals(2, this.canvas.weaponType);
        assertEquals(2, this.canvas.weaponLevel);
        assertTrue(this.canvas.invulnTimer > 80);
        assertEquals(5, this.canvas.bonusCount);
    }

    @Test
    public void rammingCostsHealthDeathRespawnsByKeyAndTheLastLifeEndsTheGame() {
        this.choose(0);
        this.place(() -> {
            // Enemy type 0 flies straight into the ship placed below it.
            this.spawnAhead(new short[][] { { 0, 1, 3 } }, new short[0][]);
            this.canvas.weaponLevel = 0;
            // With 10 health a single collision is enough to kill the ship.
            this.canvas.health = 10;
            this.canvas.playerY = this.canvas.scrollY + 200;
        });
        waitFor("the ramming death", () -> this.canvas.playerDead);
        assertEquals(0, this.canvas.health);
        assertEquals(2, this.canvas.lives);
        // The game does not count as in play while the ship is dead, so leaving the program now
        // would save nothing.
        assertFalse(this.canvas.isPlaying());
        waitFor("the death explosions", () -> this.canvas.deathTimer == 0);
        this.canvas.keyPressed('5');
        // The respawn happens inside keyPressed, so the state has changed as soon as the call
        // returns.
        assertFalse(this.canvas.playerDead);
        assertEquals(100, this.canvas.health);
        this.place(() -> {
            // Set while the loop is stopped, so the loop's next tick sees zero health and uses up
            // the last life.
            this.canvas.lives = 1;
            this.canvas.health = 0;
        });
        waitFor("the last death", () -> this.canvas.playerDead && this.canvas.lives == 0 && this.canvas.deathTimer == 0);
        this.canvas.keyPressed('5');
        // After the last life the key sends the game back to the start list instead of respawning.
        waitFor("the start screen", () -> current() == midlet.startList);
    }

    @Test
    public void rowZeroItemsApplyAtStageStartAndAgainOnRespawn() {
        this.choose(0);
        // Stage 1 has a kind-0 item on row 0: one weapon level above the default 2.
        assertEquals(3, this.canvas.weaponLevel);
        this.place(() -> {
            // A weapon level that the respawn must put back to the stage's starting value.
            this.canvas.weaponLevel = 7;
            this.canvas.health = 0;
        });
        // No key is pressed in this test; the respawn comes without one.
        waitFor("the death", () -> this.canvas.playerDead);
        // The respawn returns scrollY to 0; once it moves again, that tick has ended.
        waitFor("the respawn after the wait", () -> !this.canvas.playerDead && this.canvas.scrollY > 0 && this.canvas.scrollY < 100);
        assertEquals(3, this.canvas.weaponLevel);
        assertEquals(2, this.canvas.lives);
    }

    @Test
    public void passing5000PointsGivesOneExtraLifePerThreshold() {
        this.choose(0);
        // 12000 passes two thresholds. Starting from 5000, the first pass gives a life and moves
        // nextLifeScore to 10000, the second gives another and moves it to 15000, so the lives go
        // from 3 to 5.
        this.place(() -> this.canvas.h = 12000);
        waitFor("the extra lives", () -> this.canvas.nextLifeScore == 15000);
        // Waits longer to show that no third life follows once 15000 is the next threshold.
        pause(300);
        assertEquals(5, this.canvas.lives);
        assertEquals(15000, this.canvas.nextLifeScore);
    }

    @Test
    public void theBossMovesByItsPatternAndFallsFor1000Points() throws Exception {
        this.choose(0);
        // Stops the loop before the next stage loads on the load thread, so the two threads do not
        // both change the canvas.
        this.canvas.hideNotify();
        pause(300);
        // Sends else_ as the canvas does on a stage clear, so the MIDlet loads the next stage.
        midlet.commandAction(this.canvas.else_, this.canvas);
        waitFor("stage 2", () -> this.canvas.level == 2);
        this.waitForPlay();
        this.place(() -> {
            // The boss parts are on rows 36 and 37; the rows before them are skipped.
            this.canvas.scrollY = 36 * 17 - (this.canvas.getHeight() - this.canvas.hudImage.getHeight() + 17) - 2;
            // Places the ship 26 pixels into the view.
            this.canvas.playerY = this.canvas.scrollY + 26;
            this.canvas.invulnTimer = -10;
        });
        waitFor("the boss", () -> this.canvas.boss != null);
        assertEquals(4, this.canvas.bossPartCount);
        waitFor("the boss's sweep to the right", () -> field(this.canvas.boss, "x") > 34);
        final int h = this.canvas.h;
        // Set without stopping the loop, because the boss must keep moving; a single field write
        // is enough here.
        this.canvas.weaponLevel = 500;
        waitFor("the defeat countdown", () -> this.canvas.bossWaitTimer > 0);
        waitFor("the boss to fall", () -> this.canvas.boss == null);
        // At least 1000, since other kills may have scored before the boss fell.
        assertTrue(this.canvas.h - h >= 1000);
    }

    @Test
    public void clearingStageOneLoadsStageTwoAndClearingThatShowsTheEndScreen() {
        this.choose(0);
        for (int stage = 1; stage <= 2; ++stage) {
            this.place(() -> {
                this.spawnAhead(new short[0][], new short[0][]);
                // Ten pixels before the stage's last row, so the clear comes within a few ticks.
                this.canvas.scrollY = this.canvas.stageMap[0].length * 17 - 10;
                this.canvas.playerY = this.canvas.scrollY + 26;
            });
            waitFor("the clear", () -> this.canvas.stageCleared);
            // running goes false when the stage ends, before the next stage loads or the end
            // screen shows.
            waitFor("the ship to fly off", () -> !this.canvas.running);
            if (stage == 1) {
                waitFor("stage 2", () -> this.canvas.level == 2);
                this.waitForPlay();
                // The new stage starts with the flag cleared.
                assertFalse(this.canvas.stageCleared);
            }
        }
        // There is no stage 3 file: the end screen shows, and a key returns to the start.
        waitFor("the end screen", () -> this.canvas.gameOver && current() == this.canvas);
        this.canvas.keyPressed('5');
        waitFor("the start screen", () -> current() == midlet.startList);
    }

    @Test
    public void theOptionsKeyPausesAndResumesAndCodesApplyWhilePaused() {
        this.choose(0);
        this.canvas.keyPressed(softLeft);
        // In this canvas the Options key also stops the loop.
        assertTrue(this.canvas.l);
        pause(300);
        final int scrollY = this.canvas.scrollY;
        pause(300);
        assertEquals(scrollY, this.canvas.scrollY);
        this.canvas.keyPressed(softLeft);
        assertFalse(this.canvas.l);
        waitFor("the loop to run again", () -> this.canvas.scrollY > scrollY);
        this.canvas.keyPressed(softLeft);
        // This key sequence is typed while the game is paused; it sets the weapon level to 5 and
        // closes the pause.
        for (final char key : "44039".toCharArray()) {
            this.canvas.keyPressed(key);
        }
        assertEquals(5, this.canvas.weaponLevel);
        assertFalse(this.canvas.l);
        final int resumed = this.canvas.scrollY;
        waitFor("the loop to run after the code", () -> this.canvas.scrollY > resumed);
    }

    @Test
    public void aGameLeftInPlayIsSavedAndContinuesWithItsStageLivesAndScore() throws Exception {
        this.choose(2);
        // The level and the saved lives and score are set directly; the record holds the saved
        // values, not the current lives and score.
        this.canvas.level = 2;
        this.canvas.savedLives = 7;
        this.canvas.savedScore = 4321;
        // The canvas is current and the game is in play, so destroyApp writes the record.
        midlet.destroyApp(true);
        final RecordStore recordStore = RecordStore.openRecordStore("savedgame", false);
        final byte[] record = recordStore.getRecord(1);
        recordStore.closeRecordStore();
        // difficulty, level and lives as bytes, then the score and the next extra life as ints
        assertEquals(11, record.length);
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(2, in.readByte());
        assertEquals(2, in.readUnsignedByte());
        assertEquals(7, in.readUnsignedByte());
        assertEquals(4321, in.readInt());
        assertEquals(5000, in.readInt());
        // The next start offers Continue.
        midlet.canvas = null;
        midlet.startApp();
        waitFor("the new start screen", () -> current() == midlet.startList);
        // Index 3, after the three difficulties, which is the index continueIndex selects.
        assertEquals("Continue", midlet.startList.getString(3));
        // The start list is already showing, so choose picks Continue without sending g.
        this.choose(3);
        assertEquals(2, this.canvas.level);
        assertEquals(2, this.canvas.difficulty);
        assertEquals(7, this.canvas.lives);
        assertEquals(4321, this.canvas.h);
        assertEquals(1, this.canvas.stageType);
    }

    @Test
    public void hidingTheCanvasStopsTheLoopAndShowingItRestartsIt() {
        this.choose(0);
        this.canvas.keyPressed(right);
        // Showing another screen makes the platform hide the canvas, which stops the loop.
        Display.getDisplay(midlet).setCurrent(midlet.loadingForm);
        waitFor("the loop to stop", () -> !this.canvas.running);
        // Hiding the canvas also clears a held move, so it does not continue after the canvas is
        // shown again.
        assertEquals(0, this.canvas.playerVelX);
        pause(300);
        final int scrollY = this.canvas.scrollY;
        pause(300);
        assertEquals(scrollY, this.canvas.scrollY);
        Display.getDisplay(midlet).setCurrent(this.canvas);
        waitFor("the loop to run again", () -> this.canvas.running && this.canvas.scrollY > scrollY);
    }

    @Test
    public void theHudAndThePauseTextAreDrawn() {
        this.choose(0);
        final int height = this.canvas.getHeight();
        final int[] pixel = new int[1];
        this.place(() -> {
            this.canvas.health = 50;
            // Pressed while the loop is stopped; the Options key then shows a paused frame, and
            // that frame stays in the back buffer for the reads below.
            this.canvas.keyPressed(softLeft);
        });
        // The Options label at the left bottom corner, then the health bar health / 5 wide.
        final int label = this.canvas.hudImage.getWidth() + 2;
        // A pixel of the Options label, one pixel in from the left edge and two from the bottom.
        this.canvas.backBuffer.getRGB(pixel, 0, 1, 1, height - 2, 1, 1);
        assertEquals(0x3c3c3c, pixel[0] & 0xffffff);
        // With health 50 the bar is 10 pixels wide from label + 19, so its last red pixel is at
        // label + 28 and label + 29 is past its end.
        this.canvas.backBuffer.getRGB(pixel, 0, 1, label + 19 + 9, height - 4, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        this.canvas.backBuffer.getRGB(pixel, 0, 1, label + 19 + 10, height - 4, 1, 1);
        assertNotEquals(0xff0000, pixel[0] & 0xffffff);
        // The pause text in black at the centre.
        final int[] line = new int[119];
        boolean text = false;
        // Searches the 20 rows above the centre, 119 pixels wide, for any black pixel of the text.
        for (int y = height / 2 - 20; y < height / 2 && !text; ++y) {
            this.canvas.backBuffer.getRGB(line, 0, 119, 0, y, 119, 1);
            for (int x = 0; x < 119; ++x) {
                text |= (line[x] & 0xffffff) == 0;
            }
        }
        assertTrue("the pause text", text);
        // With Options on the right soft key the label moves to the right corner.
        this.canvas.o = this.canvas.b;
        // Draws once by hand, so the frame shows the label's new corner without running the loop.
        this.canvas.drawGame(this.canvas.backGraphics);
        // Restored before the key press below; otherwise the left soft key would no longer be
        // Options and the game would stay paused.
        this.canvas.o = this.canvas.i;
        this.canvas.backBuffer.getRGB(pixel, 0, 1, 118, height - 2, 1, 1);
        assertEquals(0x3c3c3c, pixel[0] & 0xffffff);
        // Closes the pause again.
        this.canvas.keyPressed(softLeft);
    }
}
