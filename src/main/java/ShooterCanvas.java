/*
 * Runs a vertically scrolling shooter on a MIDP canvas. loadStage reads a numbered stage resource
 * into stageMap, enemySpawns and itemSpawns. The GameLoop thread then advances the world once per
 * tick: it moves everything, spawns the map row that scrolls into view, runs the boss and enemies,
 * resolves hits and unlinks finished nodes, and finally calls drawBuffer(null) to render into a
 * 119-pixel-wide back buffer that paint only copies to the screen. World y grows upward, so an
 * object is drawn at getHeight() - hud height - (y - scrollY), and anything whose y drops below
 * scrollY has left the view. Key handlers only set speeds and request flags, which the loop
 * consumes on its next tick, and paintLock keeps a render and a copy of the back buffer from
 * overlapping.
 */
import com.bsg.bsmenu2lite.nokia.BSCanvas;
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShooterCanvas extends BSCanvas
{
    private static final boolean sfxEnabled = true;
    private static final boolean musicEnabled = true;
    private static final boolean touchEnabled = true;
    private static final boolean fullscreenMode = true;
    private static final boolean vibrateEnabled = true;
    private static final boolean pauseOnHide = true;
    private static final int animMask = 4;
    private static final int tileSize = 17;
    private static final int sparkleStep = 7;
    private static final int fireDelayTicks = 3;
    private static final int maxShotSpawn = 12;
    private static final int initialLives = 10;
    private static final int bulletSpeed = 20;
    private static final int defaultWeapon = 2;
    private static final int bossSpawnRow = 5;
    private static final int maxHealth = 100;
    private static final int lifeScoreStep = 5000;
    private static final int weaponNone = 0;
    private static final int weaponSingle = 1;
    private static final int weaponDouble = 2;
    private static final int flagBit4 = 4;
    private static final int flagBit8 = 8;
    private static final int flagBit16 = 16;
    private static final int flagBit32 = 32;
    private static final int flagBit64 = 64;
    private static final int flagBit128 = 128;
    private static final int flagBit256 = 256;
    private static final int typeWater = 0;
    private static final int typeLand = 1;
    private static final int typeTurret = 2;
    private static final int typeCloud = 3;
    private static final int typeItem = 4;
    private static final int typeBoss = 5;
    private static final int typeBomb = 6;
    private static final int typeShield = 7;
    /**
     * Compared with cheatBuffer after every key typed while the inherited flag l is set.
     * keyPressed picks the effect by index: 0 sets invulnTimer to -10, 1 sets weaponLevel to 5, 2
     * requests the screen-wide blast, 3 selects weapon type 2 and 4 ends the stage. Reordering the
     * entries reassigns these effects.
     */
    private static final String[] cheatCodes = { "27667", "44039", "76278", "68584", "53448" };
    public static final Command okCommand = new Command("", 1, 1);
    int[][] enemyFlickerLines = { { 4, -13, 16, -16, 17, -16, 29, -13 }, new int[0], { 8, -16 }, { 8, -16 }, new int[0], new int[0], new int[0], new int[0] };
    /**
     * Flicker-line anchors for the boss, row stageType - 1, measured from boss.x and from the top
     * edge of bossImage as drawGame places it. With four rows, a boss may only appear on stages
     * whose stageType is 1 to 4. A y of 0 draws on the top edge and -15 draws 15 pixels below it.
     */
    int[][] bossFlickerLines = { { 4, 0, 12, 0, 38, 0, 46, 0 }, { 8, -15, 16, -6, 17, -6, 50, -6, 51, -6, 59, -15 }, new int[0], { 4, 0, 12, 0, 21, 0, 29, 0, 55, 0, 63, 0, 72, 0, 80, 0 } };
    /**
     * Animation phase, advanced once per render and reset by drawGame as soon as it reaches 4, so
     * it cycles 1, 2, 3, 0. Flicker lines are drawn on the left at phase 0 and on the right at
     * phase 2, and nowhere on the odd phases.
     */
    int frameTick;
    /**
     * Replaces enemyFlickerLines for variant 0 while that enemy's vx is non-zero. The drawing loop
     * takes its bound from enemyFlickerLines but indexes this table, so each row here must be at
     * least as long as the matching row there.
     */
    int[][] movingFlickerLines = { { 7, -13, 16, -16, 17, -16, 26, -13 }, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], new int[0] };
    /**
     * One row per weaponType, in triplets of (dx, dy, x offset from the player's centre), one
     * triplet per shot in a volley. Row 0 fires one straight shot, row 1 two parallel shots 6
     * right and 7 left of centre, row 2 a three-way spread. dy is a world speed, so 12 outruns the
     * 2-pixel scroll by 10 pixels per tick on screen.
     */
    int[][] bulletPatterns = { { 0, 12, 0 }, { 0, 12, 6, 0, 12, -7 }, { -2, 10, -5, 2, 10, 4, 0, 12, 0 } };
    /**
     * Start time of the current tick, taken before the update so the closing sleep can subtract
     * the time that the update and the render took.
     */
    long lastFrameTime;
    /**
     * Milliseconds the last drawGame call took. Flicker lines are skipped once a render takes 100
     * ms or more, and the loop subtracts this value from its 100 ms frame budget.
     */
    long frameDuration;
    /**
     * Index of the last map row whose land, enemies and items were spawned. resetGame sets it to 0
     * and spawning only happens when the row changes, so row 0 never spawns from the loop; its
     * items are applied directly in loadStage and on respawn instead.
     */
    short lastRow;
    /**
     * World position of the player's top-left: x from the left of the map, y growing upward with
     * the stage. The player's box spans playerX to playerX + 17 and playerY - 17 to playerY.
     */
    int playerX;
    int playerY;
    /**
     * World y of the bottom edge of the view. It starts at 0 and grows by exactly 2 each active
     * tick. Any node whose y falls below it has scrolled off and is unlinked, which is why other
     * code marks nodes dead by setting y to -17 or -18.
     */
    int scrollY;
    /**
     * Horizontal speed: the loop adds it to playerX, and drawGame uses it to pick
     * the player's banking frame. Keys set it to -4, 0 or 4.
     */
    int playerVelX;
    /**
     * Vertical speed: the loop adds 2 + playerVelY to playerY, so 0 holds the
     * player still on screen, 4 rises 4 pixels per tick relative to the view, and -4 sinks 4
     * pixels per tick.
     */
    int playerVelY;
    /**
     * Ticks until the next automatic volley. The loop sets it to 3 after firing and counts down
     * once per tick, so the player fires on every third tick.
     */
    int shotCooldown;
    /**
     * Bound handed to a(...) when an enemy's fire delay is drawn. loadStage sets it to 20 - level
     * / 2, for example 18 on level 5; resetGame sets it to 20.
     */
    int fireDelayRange;
    /**
     * Player health from 0 to 100. Health items cap it at 100, reaching 0 costs a life, and the
     * HUD bar is health / 5 pixels wide.
     */
    int health;
    /**
     * Tick count modulo 10. Homing enemies only re-aim on the tick where it wraps to 0, so once
     * every ten ticks.
     */
    int tickCounter;
    /**
     * Row of bulletPatterns used for the player's volleys. It also scales the hp of a newly built
     * boss as weaponType + 1.
     */
    int weaponType;
    /**
     * Damage of each player shot, copied into the shot's hp when it is fired, and a factor in the
     * hp of a new boss. Pickups raise it by one, or reset it to 2 when the weapon type changes.
     */
    int weaponLevel;
    /**
     * A positive value counts down once per tick and blocks damage until it reaches 0. A negative
     * value is never counted down and also blocks damage, because every damage check requires
     * exactly 0. The first cheat code uses -10 this way, which lasts until resetGame clears it.
     */
    int invulnTimer;
    /**
     * Number of the stage resource in use. loadStage increments it before opening "/" + level, so
     * level 0 from startLevel loads resource "/1".
     */
    int level;
    /**
     * Remaining lives. The HUD shows only the last two digits.
     */
    int lives;
    /**
     * Death explosion bursts still to come. Set to 12 when health reaches 0 and lowered every
     * second tick; the player stays drawn until it reaches 0.
     */
    int deathTimer;
    /**
     * Ticks between death bursts, always 2. After the last burst it becomes a 50-tick wait before
     * the player respawns or the game ends.
     */
    int stateTimer;
    /**
     * Countdown of the boss's destruction, starting at 40. While it is non-zero the boss pattern
     * is halted and one explosion per tick is spawned over the boss parts.
     */
    int bossWaitTimer;
    /**
     * Boss movement pattern read from the stage resource. An odd value adds the left-right sweep,
     * a value above 1 adds the up-down phases, and 0 leaves the boss moving only with the scroll.
     */
    int bossPattern;
    /**
     * Number of boss parts (variant 5 spawns) counted when the boss is built. It sets the health
     * bar scale and bounds the walk that picks which part explodes.
     */
    int bossPartCount;
    /**
     * Copy of h taken when a stage starts. saveState writes this rather than the live value, so a
     * restored game restarts the current stage with the value it had on entry.
     */
    int savedScore;
    int savedLives;
    /**
     * Value h must exceed to earn the next extra life. It rises by 5000 each time and starts at
     * 5000 in startLevel.
     */
    int nextLifeScore;
    /**
     * Boss hp plus the hp of every live part, recomputed each tick. It is forced to 1000 while any
     * part has not yet appeared, so the boss cannot count as beaten early.
     */
    int bossHealthTotal;
    /**
     * Scales kill points as 100 * (difficulty + 1) and contact damage as 20 + 10 * (difficulty -
     * 1). Difficulty 0 therefore loses 10 health per ramming tick and difficulty 2 loses 30.
     */
    int difficulty;
    /**
     * Charges that let a landed bomb keep bouncing after its second bounce. Item kind 7 adds 5,
     * and each first landing of a bomb uses one.
     */
    int bonusCount;
    /**
     * Last byte of the stage resource. A non-zero value loads /b<stageType>.png as the boss image
     * and selects the boss's row in bossFlickerLines.
     */
    int stageType;
    /**
     * Set by the screen-clearing item or blast. The next render fills the play area with white
     * once and clears the flag, giving a one-frame flash.
     */
    boolean flashRequested;
    /**
     * Makes the next paint clear the whole canvas to white before copying the back buffer, which
     * covers the margins left beside the 119-pixel buffer.
     */
    boolean firstPaint;
    /**
     * Freezes all world updates. The loop then moves the player off the top of the view and fires
     * else_ once it is gone.
     */
    boolean stageCleared;
    /**
     * Set when no further stage resource loads. drawGame then leaves the back buffer alone, so the
     * end screen stays up, and any key fires g.
     */
    boolean gameOver;
    boolean playerDead;
    /**
     * Set by loadStage. Until then neither the loop nor drawBuffer touch the world or the back
     * buffer.
     */
    boolean ready;
    /**
     * Request for the screen-wide blast, consumed by the next tick.
     */
    boolean bombRequested;
    /**
     * Request to drop a bomb, set by the fire key and consumed by the next tick, so at most one
     * bomb is dropped per tick.
     */
    boolean fireRequested;
    /**
     * Keeps the GameLoop thread alive. Clearing it (hideNotify, stage exit) ends the thread after
     * its current tick, and showNotify starts a new thread only while it is false.
     */
    boolean running;
    /**
     * Holds the last five characters typed while l is set. It starts with five characters, so the
     * substring in keyPressed never gets a negative index. resetGame and releaseImages also
     * synchronize on it.
     */
    String cheatBuffer = "00000";
    Image hudImage;
    Image playerImage;
    Image enemyImage;
    /**
     * Two explosion strips loaded from /e.png and /f.png. A node's dy selects the strip and its dx
     * selects the 17-pixel frame column.
     */
    Image[] explosionImages;
    /**
     * 119 pixels wide, which is seven 17-pixel map columns, and as tall as the canvas. All
     * rendering goes here; paint only copies it, centred.
     */
    Image backBuffer;
    Image shotImage;
    Image enemyShotImage;
    Image powerImage;
    Image shieldImage;
    /**
     * Strip of 4-pixel-wide numerals in which numeral d starts at column 4 * d, plus a 40-pixel
     * slice at column 40 that the HUD draws at its left end.
     */
    Image digitImage;
    Image bossImage;
    Image waterImage;
    Image landImage;
    Image cloudImage;
    Image bombImage;
    Image aimShotImage;
    Image sparkImage;
    Graphics backGraphics;
    /**
     * Built once from fixed byte data with format 1 of the Nokia Sound class. Each is handed to
     * a(...) at one event: levelClearSound when the stage is cleared, extraLifeSound when the
     * death explosion ends, hitSound on an item pickup and explosionSound when the player takes
     * damage.
     */
    Sound levelClearSound = new Sound(new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 70, 4, -32, 86, 5, -96, 98, 0, 0 }, 1);
    Sound extraLifeSound = new Sound(new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 98, 5, -96, 86, 4, -32, 70, 0, 0 }, 1);
    Sound gameOverSound = new Sound(new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 70, 5, 96, 98, 10, 35, 4, -106, -126, -120, -80, 0, 0 }, 1);
    Sound hitSound = new Sound(new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 8, -39, 116, -100, -128, 0 }, 1);
    Sound explosionSound = new Sound(new byte[] { 2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 8, -39, 116, 26, -128, 0 }, 1);
    /**
     * Held by both branches of drawBuffer, so the loop's render into the back buffer and paint's
     * copy of it never overlap.
     */
    Object paintLock = new Object();
    /**
     * Map read from the stage resource, indexed [column][row]. stageMap.length is the column count
     * and stageMap[0].length the row count; a cell value of 1 spawns a land tile when its row
     * comes into view.
     */
    byte[][] stageMap;
    /**
     * One row per enemy: type flags, variant, column and map row. The enemy appears when its row
     * becomes the top row of the view.
     */
    short[][] enemySpawns;
    /**
     * One row per item: kind, column and map row. Row 0 entries are applied to the player directly
     * and never spawn.
     */
    short[][] itemSpawns;
    /**
     * Per variant: width, height, and the x of the variant's frame in the enemy sheet. Kill
     * effects spawn one explosion per 17-pixel cell, so variant 0 at 34 by 17 gets two and variant
     * 7 at 17 by 51 gets three.
     */
    short[][] enemySizes = { { 34, 17, 0 }, { 17, 17, 34 }, { 17, 17, 51 }, { 17, 17, 68 }, { 17, 17, 85 }, { 17, 17, 85 }, { 17, 34, 85 }, { 17, 51, 102 } };
    /**
     * Air enemies, boss parts included. Linked through nextEnemy toward older nodes and prevEnemy
     * toward newer ones. Player shots hit them and they can ram the player.
     */
    Enemy enemies;
    /**
     * Enemies of variants 4, 6 and 7, linked like enemies. Only landed bombs can destroy them, and
     * their shots go to enemyBullets.
     */
    Enemy groundEnemies;
    Enemy cursorEnemy;
    /**
     * Shared cursor for all enemy loops. Because it is shared, nested enemy walks such as the boss
     * marker loops use locals instead.
     */
    Enemy tmpEnemy;
    /**
     * Control node for the boss, kept out of every list. It holds the pattern phase, the extra hp
     * and the top-left of the formation. Its nextEnemy chain holds one marker per part, and each
     * marker's prevEnemy points at the live part in enemies.
     */
    Enemy boss;
    /**
     * Shots fired by the player, newest at the head. Each node's hp is its damage and dx, dy its
     * world speed.
     */
    Sprite playerShots;
    /**
     * Shots fired by air enemies. They fly in a straight line and are spent on contact with the
     * player.
     */
    Sprite aimedShots;
    /**
     * Explosion nodes drawn above the player. dx is the frame column, counting down until it
     * reaches -1, and dy picks the strip in explosionImages.
     */
    Sprite explosions;
    /**
     * Pickups. dx holds the item kind, which also picks the frame column in powerImage.
     */
    Sprite items;
    /**
     * Shared cursor and scratch node for all sprite lists. The loops reassign it freely, so it
     * holds no value between steps.
     */
    Sprite tmpSprite;
    Sprite iterSprite;
    /**
     * Clouds, drawn above enemies and below items. They gain one world pixel every other tick, so
     * they drift down the screen 1.5 pixels per tick.
     */
    Sprite clouds;
    /**
     * Land tiles spawned from stageMap cells with value 1. They gain one world pixel per tick.
     */
    Sprite landTiles;
    /**
     * Bombs dropped by the fire key. The low byte of dx counts ticks until landing, the bits above
     * it count bounces, and dy is the world speed.
     */
    Sprite bombs;
    /**
     * Explosion nodes from bomb landings and bomb kills. They are drawn below the air enemies,
     * unlike explosions.
     */
    Sprite hitEffects;
    /**
     * Shots from ground enemies. hp counts their age in ticks; at 20 they burst, and only then can
     * they hurt the player.
     */
    Sprite enemyBullets;
    /**
     * This canvas, passed as the second argument of the commandAction calls made from GameLoop.
     */
    ShooterCanvas game = this;
    
    /**
     * Runs when the canvas becomes visible; it sleeps 200 ms first. While l is clear it starts a
     * GameLoop thread only if none is marked running, so repeated notifications never start two
     * loops. While l is set no loop runs, and the frame is rendered once instead.
     */
    public void showNotify() {
        this.firstPaint = true;
        try {
            Thread.sleep(200L);
        }
        catch (Exception ex) {}
        if (!super.l) {
            if (!this.running) {
                this.running = true;
                new Thread(new GameLoop()).start();
            }
        }
        else {
            this.drawBuffer(null);
        }
    }
    
    /**
     * Clearing running makes the loop thread exit after its current tick. Zeroing both speeds
     * means a key that was held when the canvas was hidden does not keep the player moving once
     * the loop restarts.
     */
    public void hideNotify() {
        this.running = false;
        this.playerVelY = 0;
        this.playerVelX = 0;
    }
    
    /**
     * Returns the current stage to its start without touching level, lives, h, difficulty, the
     * stage data or clouds. Every moving list is dropped and scrollY goes back to 0, so the stage
     * replays from its first row. The player is placed only if the back buffer exists, so callers
     * create the buffer first.
     */
    public void resetGame() {
        synchronized (this.cheatBuffer) {
            if (this.backBuffer != null) {
                // Centres the player in the buffer, (119 - 17) >> 1 = 51, one tile above the HUD
                // height in world y.
                this.playerX = (this.backBuffer.getWidth() - 17 >> 1);
                this.playerY = this.hudImage.getHeight() + 17;
            }
            this.scrollY = 0;
            this.playerVelX = (this.playerVelY = 0);
            this.lastRow = 0;
            this.health = 100;
            this.shotCooldown = (this.tickCounter = 0);
            this.weaponType = 0;
            this.weaponLevel = 2;
            this.fireDelayRange = 20;
            this.invulnTimer = (this.stateTimer = (this.bossWaitTimer = (this.bossPartCount = (this.bonusCount = 0))));
            this.stageCleared = (this.gameOver = (this.playerDead = false));
            this.groundEnemies = (this.boss = (this.tmpEnemy = (this.cursorEnemy = null)));
            this.hitEffects = (this.enemyBullets = (this.playerShots = (this.landTiles = (this.bombs = (this.aimedShots = (this.explosions = (this.items = (this.tmpSprite = (this.iterSprite = null)))))))));
            this.enemies = null;
            this.flashRequested = false;
            System.gc();
        }
    }
    
    /**
     * Reads back the record saveState wrote: a signed byte for difficulty, unsigned bytes for
     * level and lives, then h and nextLifeScore as ints. level is decremented because loadStage
     * increments it again, so a saved 3 reloads resource "/3". Clearing hudImage makes loadStage
     * reload every image. Any read error is swallowed, leaving whatever fields were already read
     * and loading no stage.
     */
    public void loadState(final byte[] array, final Gauge gauge) {
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            this.difficulty = dataInputStream.readByte();
            this.level = dataInputStream.readUnsignedByte();
            --this.level;
            this.lives = dataInputStream.readUnsignedByte();
            super.h = dataInputStream.readInt();
            this.nextLifeScore = dataInputStream.readInt();
            dataInputStream.close();
            byteArrayInputStream.close();
            this.hudImage = null;
            this.loadStage(gauge);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drops every image and the back buffer's Graphics, requests a collection, then pauses 500 ms.
     * loadStage recreates them because it finds hudImage and backBuffer null again.
     */
    public void releaseImages() {
        synchronized (this.cheatBuffer) {
            this.lives += 0;
        }
        this.sparkImage = (this.landImage = (this.cloudImage = (this.bombImage = (this.aimShotImage = null))));
        this.backBuffer = (this.waterImage = null);
        this.backGraphics = null;
        this.bossImage = (this.hudImage = (this.playerImage = (this.enemyImage = null)));
        this.explosionImages = null;
        this.shotImage = (this.enemyShotImage = (this.powerImage = (this.shieldImage = (this.digitImage = null))));
        System.gc();
        try {
            Thread.sleep(500L);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Platform paint: it never renders the world. It only clears the canvas on first paint and
     * copies the back buffer that the loop thread fills.
     */
    protected void paint(final Graphics graphics) {
        if (this.firstPaint) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.firstPaint = false;
        }
        this.drawBuffer(graphics);
    }
    
    /**
     * The argument chooses the role. With null, called from the loop, it requests a repaint and
     * renders the world into the back buffer. With a real Graphics, called from paint, it copies
     * the buffer centred. Both branches hold paintLock, and nothing happens before ready is set.
     */
    private void drawBuffer(final Graphics graphics) {
        if (this.ready) {
            if (graphics == null) {
                this.repaint();
                synchronized (this.paintLock) {
                    this.drawGame(this.backGraphics);
                }
            }
            else {
                // Centres the buffer horizontally; on a 128-pixel canvas the offset is (128 - 119)
                // >> 1 = 4.
                graphics.translate(this.getWidth() - this.backBuffer.getWidth() >> 1, 0);
                synchronized (this.paintLock) {
                    graphics.drawImage(this.backBuffer, 0, 0, 0);
                }
                graphics.translate(-(this.getWidth() - this.backBuffer.getWidth()) >> 1, 0);
            }
        }
    }
	
	
    /**
     * Renders one frame back to front: water, land, ground enemies, sparks, bomb effects, bombs,
     * ground shots, clouds, items, boss, air enemies, player shots, player, explosions, air-enemy
     * shots, boss bars, text overlays and HUD. Every world object goes through screen y =
     * getHeight() - hud height - (y - scrollY). The time it takes is stored for the loop. While
     * gameOver is set nothing is drawn.
     */
    protected void drawGame(final Graphics graphics) {
        final long currentTimeMillis = System.currentTimeMillis();
        ++this.frameTick;
        if ((this.frameTick & animMask) != 0) {
            this.frameTick = 0;
        }
        if (!this.gameOver) {
            graphics.setClip(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
            final int n = this.scrollY / 17;
            final int min = Math.min((this.scrollY + this.getHeight() - this.hudImage.getHeight() + 17) / 17, this.stageMap[0].length);
            // Water scrolls at half the world speed. With scrollY 100 and a 64-pixel water image,
            // the two copies sit at y 50 and -14, the second filling the gap above the first.
            graphics.drawImage(this.waterImage, 0, (this.scrollY >> 1) % this.waterImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(this.waterImage, 0, (this.scrollY >> 1) % this.waterImage.getHeight() - this.waterImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            for (Sprite sprite = this.landTiles; sprite != null; sprite = sprite.prev) {
                graphics.drawImage(this.landImage, sprite.x, this.getHeight() - this.hudImage.getHeight() - (sprite.y - this.scrollY), Graphics.LEFT | Graphics.TOP);
            }
            // Each ground enemy is clipped to its own size and the sheet is shifted left by its
            // frame x. Variant 6 is also shifted up 17 pixels, so its frame comes from the band
            // below the sheet's top band.
            for (Enemy tmpEnemy = this.groundEnemies; tmpEnemy != null; tmpEnemy = tmpEnemy.nextEnemy) {
                graphics.setClip(tmpEnemy.x, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy.y - this.scrollY), this.enemySizes[tmpEnemy.variant][0], this.enemySizes[tmpEnemy.variant][1]);
                graphics.drawImage(this.enemyImage, tmpEnemy.x - this.enemySizes[tmpEnemy.variant][2], this.getHeight() - this.hudImage.getHeight() - (tmpEnemy.y - this.scrollY) - ((tmpEnemy.variant == 6) ? 17 : 0), Graphics.LEFT | Graphics.TOP);
            }
            // sparkImage copies for air enemies other than boss parts, 17 pixels right of and 8
            // pixels above each enemy. They are drawn before the enemies so they end up beneath
            // them.
            for (Enemy tmpEnemy2 = this.enemies; tmpEnemy2 != null; tmpEnemy2 = tmpEnemy2.nextEnemy) {
                if (tmpEnemy2.variant != 5) {
                    graphics.setClip(tmpEnemy2.x + 17, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy2.y - this.scrollY) - 8, this.enemySizes[tmpEnemy2.variant][0], this.enemySizes[tmpEnemy2.variant][1]);
                    graphics.drawImage(this.sparkImage, tmpEnemy2.x - this.enemySizes[tmpEnemy2.variant][2] + 17, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy2.y - this.scrollY) - 8, Graphics.LEFT | Graphics.TOP);
                }
            }
            // The player is drawn while alive and during the death explosions, and disappears once
            // deathTimer reaches 0.
            if (!this.playerDead || this.deathTimer != 0) {
                graphics.setClip(this.playerX + 17, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY) - 8, 17, 17);
                // The player's spark uses the sheet column of variant 5, x 85.
                graphics.drawImage(this.sparkImage, this.playerX - this.enemySizes[5][2] + 17, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY) - 8, Graphics.LEFT | Graphics.TOP);
            }
            for (Sprite sprite2 = this.hitEffects; sprite2 != null; sprite2 = sprite2.prev) {
                graphics.setClip(sprite2.x - 8, this.getHeight() - this.hudImage.getHeight() - (sprite2.y - this.scrollY) - 8, 17, 17);
                // A 17 by 17 frame centred on the node's point. dx picks the column, so dx 4 shows
                // the frame at x 68.
                graphics.drawImage(this.explosionImages[sprite2.dy], sprite2.x - sprite2.dx * 17 - 8, this.getHeight() - this.hudImage.getHeight() - (sprite2.y - this.scrollY) - 8, Graphics.TOP | Graphics.LEFT);
            }
            for (Sprite sprite3 = this.bombs; sprite3 != null; sprite3 = sprite3.prev) {
                graphics.setClip(sprite3.x, this.getHeight() - this.hudImage.getHeight() - (sprite3.y - this.scrollY), this.bombImage.getHeight(), this.bombImage.getHeight());
                // Bomb frames are as wide as the image is tall. The frame index is (20 - low byte
                // of dx - 1) / 6: low bytes 20 to 14 give frame 0, 13 to 8 frame 1, 7 to 2 frame
                // 2, and 1 or 0 frame 3. Bounce nodes start at low byte 1 and so show frame 3.
                graphics.drawImage(this.bombImage, sprite3.x - (20 - (sprite3.dx & 0xFF) - 1) / 6 * this.bombImage.getHeight(), this.getHeight() - this.hudImage.getHeight() - (sprite3.y - this.scrollY), Graphics.LEFT | Graphics.TOP);
            }
            for (Sprite sprite4 = this.enemyBullets; sprite4 != null; sprite4 = sprite4.prev) {
                graphics.setClip(sprite4.x - (this.aimShotImage.getHeight() >> 1), this.getHeight() - this.hudImage.getHeight() - (sprite4.y + (this.aimShotImage.getHeight() >> 1) - this.scrollY), this.aimShotImage.getHeight(), this.aimShotImage.getHeight());
                // Frame index (hp - 2) / 6: ages 0 to 7 give frame 0, 8 to 13 frame 1, 14 to 19
                // frame 2. A bullet reaching age 20 bursts and is unlinked before the render, so
                // no fourth frame is shown.
                graphics.drawImage(this.aimShotImage, sprite4.x - (sprite4.hp - 2) / 6 * this.aimShotImage.getHeight() - (this.aimShotImage.getHeight() >> 1), this.getHeight() - this.hudImage.getHeight() - (sprite4.y - this.scrollY) - (this.aimShotImage.getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
            }
            graphics.setClip(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
            for (Sprite sprite5 = this.clouds; sprite5 != null; sprite5 = sprite5.prev) {
                graphics.drawImage(this.cloudImage, sprite5.x - sprite5.dx * 17, this.getHeight() - this.hudImage.getHeight() - (sprite5.y - this.scrollY), Graphics.LEFT | Graphics.TOP);
            }
            // Items are drawn only while the bottom row of the view, scrollY / 17, is still inside
            // the map.
            if (n < this.stageMap[0].length) {
                for (Sprite sprite6 = this.items; sprite6 != null; sprite6 = sprite6.prev) {
                    graphics.setClip(sprite6.x, this.getHeight() - this.hudImage.getHeight() - (sprite6.y - this.scrollY), 17, 17);
                    graphics.drawImage(this.powerImage, sprite6.x - sprite6.dx * 17, this.getHeight() - this.hudImage.getHeight() - (sprite6.y - this.scrollY), Graphics.LEFT | Graphics.TOP);
                }
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            if (this.boss != null) {
                // Places the image top at the boss's screen y + 17 - image height. boss.y is the
                // top of the lowest part, so the image's bottom lines up with the bottom of that
                // part.
                graphics.drawImage(this.bossImage, this.boss.x, this.getHeight() - this.hudImage.getHeight() - (this.boss.y - this.scrollY) - this.bossImage.getHeight() + 17, Graphics.LEFT | Graphics.TOP);
            }
            graphics.setColor(16777215);
            // flickering engine lines on the boss
            if (this.boss != null && this.frameTick % 2 == 0 && this.frameDuration < 100L) {
                // Each pair offsets from the boss image's top-left, and stageType must be 1 to 4
                // here. Phase 0 draws each line from 3 to 1 pixels left of its anchor, phase 2
                // from 3 to 1 pixels right.
                for (int i = 0; i < this.bossFlickerLines[this.stageType - 1].length; i += 2) {
                    if (this.frameTick == 0) {
                        graphics.drawLine(this.boss.x + this.bossFlickerLines[this.stageType - 1][i] - 3, this.getHeight() - this.hudImage.getHeight() - (this.boss.y - this.scrollY) - this.bossFlickerLines[this.stageType - 1][i + 1] - this.bossImage.getHeight() + 17, this.boss.x + this.bossFlickerLines[this.stageType - 1][i] - 1, this.getHeight() - this.hudImage.getHeight() - (this.boss.y - this.scrollY) - this.bossFlickerLines[this.stageType - 1][i + 1] - this.bossImage.getHeight() + 17);
                    }
                    else if (this.frameTick == 2) {
                        graphics.drawLine(this.boss.x + this.bossFlickerLines[this.stageType - 1][i] + 3, this.getHeight() - this.hudImage.getHeight() - (this.boss.y - this.scrollY) - this.bossFlickerLines[this.stageType - 1][i + 1] - this.bossImage.getHeight() + 17, this.boss.x + this.bossFlickerLines[this.stageType - 1][i] + 1, this.getHeight() - this.hudImage.getHeight() - (this.boss.y - this.scrollY) - this.bossFlickerLines[this.stageType - 1][i + 1] - this.bossImage.getHeight() + 17);
                    }
                }
            }
            for (Enemy tmpEnemy3 = this.enemies; tmpEnemy3 != null; tmpEnemy3 = tmpEnemy3.nextEnemy) {
                if (tmpEnemy3.variant != 5) {
                    // Clipped to the enemy's size. state picks the frame band 17 pixels per step:
                    // 0 when moving left, 1 when still, 2 when moving right.
                    graphics.setClip(tmpEnemy3.x, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY), this.enemySizes[tmpEnemy3.variant][0], this.enemySizes[tmpEnemy3.variant][1]);
                    graphics.drawImage(this.enemyImage, tmpEnemy3.x - this.enemySizes[tmpEnemy3.variant][2], this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - tmpEnemy3.state * 17, Graphics.LEFT | Graphics.TOP);
                    // Flicker lines appear only on phases 0 and 2, and only while the previous
                    // render took under 100 ms.
                    if (this.frameTick % 2 == 0 && this.frameDuration < 100L) {
                        for (int j = 0; j < this.enemyFlickerLines[tmpEnemy3.variant].length; j += 2) {
                            // A moving variant 0 takes its anchors from movingFlickerLines; the
                            // bound still comes from enemyFlickerLines.
                            if (tmpEnemy3.variant == 0 && tmpEnemy3.vx != 0) {
                                if (this.frameTick == 0) {
                                    graphics.drawLine(tmpEnemy3.x + this.movingFlickerLines[tmpEnemy3.variant][j] - 3, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.movingFlickerLines[tmpEnemy3.variant][j + 1], tmpEnemy3.x + this.movingFlickerLines[tmpEnemy3.variant][j] - 1, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.movingFlickerLines[tmpEnemy3.variant][j + 1]);
                                }
                                else {
                                    if (this.frameTick != 2) {
                                        continue;
                                    }
                                    graphics.drawLine(tmpEnemy3.x + this.movingFlickerLines[tmpEnemy3.variant][j] + 3, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.movingFlickerLines[tmpEnemy3.variant][j + 1], tmpEnemy3.x + this.movingFlickerLines[tmpEnemy3.variant][j] + 1, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.movingFlickerLines[tmpEnemy3.variant][j + 1]);
                                }
                            }
                            else if (this.frameTick == 0) {
                                graphics.drawLine(tmpEnemy3.x + this.enemyFlickerLines[tmpEnemy3.variant][j] - 3, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.enemyFlickerLines[tmpEnemy3.variant][j + 1], tmpEnemy3.x + this.enemyFlickerLines[tmpEnemy3.variant][j] - 1, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.enemyFlickerLines[tmpEnemy3.variant][j + 1]);
                            }
                            else {
                                if (this.frameTick != 2) {
                                    continue;
                                }
                                graphics.drawLine(tmpEnemy3.x + this.enemyFlickerLines[tmpEnemy3.variant][j] + 3, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.enemyFlickerLines[tmpEnemy3.variant][j + 1], tmpEnemy3.x + this.enemyFlickerLines[tmpEnemy3.variant][j] + 1, this.getHeight() - this.hudImage.getHeight() - (tmpEnemy3.y - this.scrollY) - this.enemyFlickerLines[tmpEnemy3.variant][j + 1]);
                            }
                        }
                    }
                }
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            for (Sprite sprite7 = this.playerShots; sprite7 != null; sprite7 = sprite7.prev) {
                // Player shots are drawn centred on their point.
                graphics.drawImage(this.shotImage, sprite7.x, this.getHeight() - this.hudImage.getHeight() - (sprite7.y - this.scrollY), Graphics.HCENTER | Graphics.VCENTER);
            }
            if (!this.playerDead || this.deathTimer != 0) {
                graphics.setClip(this.playerX, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY), 17, 17);
                // The frame column comes from playerVelX: -4 gives column 0, 0 gives 17 and 4
                // gives 34, so the sprite banks toward its direction of travel.
                graphics.drawImage(this.playerImage, this.playerX - 17 - this.playerVelX * 17 / 4, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY), Graphics.LEFT | Graphics.TOP);
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setColor(16777215);
                if (this.frameTick == 0) {
                    // A 3-pixel line on the player's top edge, 8 pixels in, alternating sides with
                    // the phase like the enemies' lines.
                    graphics.drawLine(this.playerX + 8 - 3, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY), this.playerX + 8 - 1, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY));
                }
                else if (this.frameTick == 2) {
                    graphics.drawLine(this.playerX + 8 + 3, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY), this.playerX + 8 + 1, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY));
                }
                // The shield shows continuously while invulnTimer is above 20 and on even values
                // below that, so it blinks for the last 20 ticks. The cheat value -10 is even, so
                // the shield stays on.
                if (this.invulnTimer != 0 && (this.invulnTimer > 20 || this.invulnTimer % 2 == 0)) {
                    graphics.drawImage(this.shieldImage, this.playerX - 1, this.getHeight() - this.hudImage.getHeight() - (this.playerY - this.scrollY) - 1, Graphics.LEFT | Graphics.TOP);
                }
            }
            for (Sprite sprite8 = this.explosions; sprite8 != null; sprite8 = sprite8.prev) {
                // Explosions are drawn after the player, so they cover it.
                graphics.setClip(sprite8.x - 8, this.getHeight() - this.hudImage.getHeight() - (sprite8.y - this.scrollY) - 8, 17, 17);
                graphics.drawImage(this.explosionImages[sprite8.dy], sprite8.x - sprite8.dx * 17 - 8, this.getHeight() - this.hudImage.getHeight() - (sprite8.y - this.scrollY) - 8, Graphics.LEFT | Graphics.TOP);
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            for (Sprite i = this.aimedShots; i != null; i = i.prev) {
                graphics.drawImage(this.enemyShotImage, i.x, this.getHeight() - this.hudImage.getHeight() - (i.y - this.scrollY), Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.boss != null) {
                graphics.setColor(16719904);
                // Bar height is bossHealthTotal scaled to the play area over boss.hp + 5 per part,
                // 5 being each part's starting hp, capped at the play height. Example: boss.hp 450
                // with four parts fills the bar at 470 and half of it at 235. The forced 1000
                // while parts are missing fills it completely.
                graphics.fillRect(0, 0, 2, Math.min(this.bossHealthTotal * (this.getHeight() - this.hudImage.getHeight()) / (this.boss.hp + this.bossPartCount * 5), this.getHeight() - this.hudImage.getHeight()));
                graphics.fillRect(this.backBuffer.getWidth() - 2, 0, 2, Math.min(this.bossHealthTotal * (this.getHeight() - this.hudImage.getHeight()) / (this.boss.hp + this.bossPartCount * 5), this.getHeight() - this.hudImage.getHeight()));
            }
            // One-frame white flash over the play area after the screen-clearing item or blast.
            if (this.flashRequested) {
                this.flashRequested = false;
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight() - this.hudImage.getHeight());
            }
            // While l is set, int_[0] is drawn at the centre in the font built from void_[0].
            if (super.l) {
                graphics.setColor(0);
                graphics.setFont(super.do__3(super.void_[0]));
                graphics.drawString(super.int_[0], this.backBuffer.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE);
            }
            // int_[1] appears at the bottom of the play area once the last life's explosions are
            // over.
            if (this.playerDead && this.lives == 0 && this.deathTimer == 0) {
                graphics.setColor(0);
                graphics.setFont(super.do__3(super.void_[1]));
                graphics.drawString(super.int_[1], this.backBuffer.getWidth() >> 1, this.getHeight() - this.hudImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
            }
            // int_[2] with the level number sits just above a line one font height over the HUD,
            // and int_[3] just below that line.
            if (this.stageCleared) {
                graphics.setColor(0);
                graphics.setFont(super.do__3(super.void_[2]));
                graphics.drawString(super.int_[2] + " " + this.level, this.backBuffer.getWidth() >> 1, this.getHeight() - this.hudImage.getHeight() - graphics.getFont().getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                graphics.drawString(super.int_[3], this.backBuffer.getWidth() >> 1, this.getHeight() - this.hudImage.getHeight() - graphics.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
            }
            graphics.setColor(16777215);
            graphics.fillRect(0, this.getHeight() - this.hudImage.getHeight(), this.backBuffer.getWidth(), this.hudImage.getHeight());
            // When o equals i the HUD image is drawn at the left, so every HUD element shifts
            // right by its width plus 2.
            final int n2 = (super.o == super.i) ? (this.hudImage.getWidth() + 2) : 0;
            graphics.setClip(0 + n2, this.getHeight() - 7, 40, 6);
            // Shows the 40-pixel slice of digitImage that starts at column 40.
            graphics.drawImage(this.digitImage, 0 + n2 - 40, this.getHeight() - 7, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(7 + n2, this.getHeight() - 7, 4, 6);
            // Lives as two 4-pixel numerals, numeral d taken from column 4 * d. Twelve lives put 1
            // at x 7 and 2 at x 12; only the last two digits are shown.
            graphics.drawImage(this.digitImage, 7 + n2 - this.lives / 10 % 10 * 4, this.getHeight() - 7, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(12 + n2, this.getHeight() - 7, 4, 6);
            graphics.drawImage(this.digitImage, 12 + n2 - this.lives % 10 * 4, this.getHeight() - 7, Graphics.LEFT | Graphics.TOP);
            graphics.setColor(255, 0, 0);
            graphics.setClip(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
            // Health bar 4 pixels high and health / 5 wide: 100 gives 20 pixels, 35 gives 7.
            graphics.fillRect(19 + n2, this.getHeight() - 6, this.health / 5, 4);
            int n3 = 1;
            // Prints h as seven digits, least significant first, into slots that run right to left
            // from x 73. For example, h 4250 shows as 0004250. n3 peaks at 1000000, so larger
            // values show only their last seven digits.
            for (int k = 0; k < 7; ++k) {
                final int n4 = super.h / n3 % 10 << 2;
                graphics.setClip(43 + n2 + (6 - k) * 5, this.getHeight() - 7, 4, 6);
                graphics.drawImage(this.digitImage, 43 + n2 + (6 - k) * 5 - n4, this.getHeight() - 7, Graphics.LEFT | Graphics.TOP);
                n3 *= 10;
            }
            graphics.setClip(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
            // The HUD image goes at the right when o equals b and at the left when o equals i.
            if (super.o == super.b) {
                graphics.drawImage(this.hudImage, this.backBuffer.getWidth() - this.hudImage.getWidth(), this.getHeight() - this.hudImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
            else if (super.o == super.i) {
                graphics.drawImage(this.hudImage, 0, this.getHeight() - this.hudImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        // Stored for the loop's frame timing and for the flicker-line cutoff.
        this.frameDuration = System.currentTimeMillis() - currentTimeMillis;
    }
    
    /**
     * False once health hits 0 or after gameOver, including during the death explosions.
     */
    public boolean isPlaying() {
        return !this.gameOver && !this.playerDead;
    }
    
    /**
     * Calls the superclass first, then dispatches on state. After gameOver any key fires g. While
     * dead, a key acts only after the explosions, respawning or firing g. While l is set keys feed
     * the cheat buffer. Otherwise game actions are checked first, and raw number keys serve as a
     * fallback for keys with no game action.
     */
    public void keyPressed(final int n) {
        super.keyPressed(n);
        if (this.gameOver) {
            super.if_.commandAction(super.g, this);
        }
        else if (this.playerDead) {
            // Respawn by key: hideNotify stops the loop, the 500 ms sleep lets that thread finish
            // its tick before resetGame clears the lists it walks, the row-0 items apply again,
            // and showNotify starts a fresh loop.
            if (this.deathTimer == 0) {
                if (this.lives > 0) {
                    this.hideNotify();
                    try {
                        Thread.sleep(500L);
                    }
                    catch (Exception ex) {}
                    this.resetGame();
                    for (int i = 0; i < this.itemSpawns.length; ++i) {
                        if (this.itemSpawns[i][2] == 0) {
                            if (this.itemSpawns[i][0] == 0) {
                                ++this.weaponLevel;
                            }
                            else if (this.itemSpawns[i][0] == 2) {
                                this.weaponType = 1;
                            }
                            else if (this.itemSpawns[i][0] == 3) {
                                this.weaponType = 2;
                            }
                        }
                    }
                    this.showNotify();
                }
                else {
                    super.if_.commandAction(super.g, this);
                }
            }
        }
        else if (super.l) {
            // cheat codes are typed while paused; the last five keys are compared
            this.cheatBuffer += (char)n;
            // Keeps only the last five characters for the comparison below.
            this.cheatBuffer = this.cheatBuffer.substring(this.cheatBuffer.length() - 5);
            for (int i = 0; i < this.cheatCodes.length; ++i) {
                if (this.cheatBuffer.compareTo(this.cheatCodes[i]) == 0) {
                    if (i == 0) {
                        // -10 is never counted down and is not 0, so it blocks damage until
                        // resetGame clears it.
                        this.invulnTimer = -10;
                    }
                    else if (i == 1) {
                        this.weaponLevel = 5;
                    }
                    else if (i == 2) {
                        this.bombRequested = true;
                    }
                    else if (i == 3) {
                        this.weaponType = 2;
                    }
                    else if (i == 4) {
                        this.stageCleared = true;
                        // Placing the player 2 * getHeight() + 17 above scrollY puts it past the
                        // exit line, so the loop ends the stage on its next tick.
                        this.playerY = this.scrollY + this.getHeight() * 2 + 17;
                    }
                    // On a match, new_.a(false) is called and showNotify runs again, which starts
                    // a loop if none is running.
                    super.new_.a(false);
                    this.showNotify();
                    break;
                }
            }
        }
        else if (this.getGameAction(n) != 0) {
            // MIDP game actions: DOWN (6) and UP (1) set the vertical speed held in playerVelY,
            // RIGHT (5) and LEFT (2) set the horizontal speed in playerVelX, and FIRE (8) requests
            // a bomb.
            switch (this.getGameAction(n)) {
                case Canvas.DOWN: {
                    this.playerVelY = -4;
                    break;
                }
                case Canvas.UP: {
                    this.playerVelY = 4;
                    break;
                }
                case Canvas.RIGHT: {
                    this.playerVelX = 4;
                    break;
                }
                case Canvas.LEFT: {
                    this.playerVelX = -4;
                    break;
                }
                case Canvas.FIRE: {
                    this.fireRequested = true;
                    break;
                }
            }
        }
        else {
            // Fallback by raw key code: '2' moves up, '8' down, '4' left, '6' right, and '5' drops
            // a bomb unless the stage is cleared.
            switch (n) {
                case Canvas.KEY_NUM5: {
                    if (!this.stageCleared) {
                        this.fireRequested = true;
                        break;
                    }
                    break;
                }
                case Canvas.KEY_NUM8: {
                    this.playerVelY = -4;
                    break;
                }
                case Canvas.KEY_NUM2: {
                    this.playerVelY = 4;
                    break;
                }
                case Canvas.KEY_NUM6: {
                    this.playerVelX = 4;
                    break;
                }
                case Canvas.KEY_NUM4: {
                    this.playerVelX = -4;
                    break;
                }
            }
        }
    }
    
    /**
     * Each release zeroes a speed only if that speed still holds the value its own key set. If
     * RIGHT was pressed after LEFT, releasing LEFT leaves the rightward movement running.
     */
    public void keyReleased(final int n) {
        if (this.getGameAction(n) != 0) {
            switch (this.getGameAction(n)) {
                case Canvas.DOWN: {
                    if (this.playerVelY == -4) {
                        this.playerVelY = 0;
                        break;
                    }
                    break;
                }
                case Canvas.UP: {
                    if (this.playerVelY == 4) {
                        this.playerVelY = 0;
                        break;
                    }
                    break;
                }
                case Canvas.RIGHT: {
                    if (this.playerVelX == 4) {
                        this.playerVelX = 0;
                        break;
                    }
                    break;
                }
                case Canvas.LEFT: {
                    if (this.playerVelX == -4) {
                        this.playerVelX = 0;
                        break;
                    }
                    break;
                }
            }
        }
        else {
            switch (n) {
                case Canvas.KEY_NUM8: {
                    if (this.playerVelY == -4) {
                        this.playerVelY = 0;
                        break;
                    }
                    break;
                }
                case Canvas.KEY_NUM2: {
                    if (this.playerVelY == 4) {
                        this.playerVelY = 0;
                        break;
                    }
                    break;
                }
                case Canvas.KEY_NUM6: {
                    if (this.playerVelX == 4) {
                        this.playerVelX = 0;
                        break;
                    }
                    break;
                }
                case Canvas.KEY_NUM4: {
                    if (this.playerVelX == -4) {
                        this.playerVelX = 0;
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Starts a new game. It clears the world and images, ignoring any error from that, then sets 3
     * lives, h 0, the first extra life at 5000 and level 0, which loadStage turns into stage 1.
     */
    public void startLevel(final int difficulty, final Gauge gauge) {
        try {
            this.resetGame();
            this.releaseImages();
        }
        catch (Exception ex) {}
        this.difficulty = difficulty;
        this.level = 0;
        this.lives = 3;
        super.h = 0;
        this.hudImage = null;
        this.nextLifeScore = 5000;
        this.loadStage(gauge);
    }
    
    /**
     * Writes the 11-byte record that loadState reads back: difficulty, level and savedLives as
     * single bytes, then savedScore and nextLifeScore as ints. write keeps only the low 8 bits, so
     * a level or life count above 255 wraps. Images are released afterwards, so loadStage must run
     * before the next render. Returns null on any failure.
     */
    public byte[] saveState(final Gauge gauge) {
        try {
            gauge.setValue(50);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(this.difficulty);
            dataOutputStream.write(this.level);
            dataOutputStream.write(this.savedLives);
            dataOutputStream.writeInt(this.savedScore);
            dataOutputStream.writeInt(this.nextLifeScore);
            dataOutputStream.close();
            gauge.setValue(100);
            this.releaseImages();
            return byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Loads the images when hudImage is null, creates the back buffer once, resets the world and
     * advances level. It then reads resource "/" + level: column and row counts, the map column by
     * column, enemy spawns (a short type, then variant, column and row bytes), item spawns (kind,
     * column, row bytes), and finally bossPattern and stageType. A missing or short resource leads
     * to the end screen instead. Either way it ends by firing char_.
     */
    public void loadStage(final Gauge gauge) {
        gauge.setValue(10);
        // Snapshot for saveState, taken before the stage starts so that a saved game restarts this
        // stage with these values.
        this.savedScore = super.h;
        this.savedLives = this.lives;
        if (this.hudImage == null) {
            try {
                this.hudImage = Image.createImage("/options.png");
                this.explosionImages = new Image[2];
                this.explosionImages[0] = Image.createImage("/e.png");
                this.explosionImages[1] = Image.createImage("/f.png");
                gauge.setValue(20);
                gauge.setValue(30);
                this.enemyImage = Image.createImage("/a.png");
                this.powerImage = Image.createImage("/p.png");
                gauge.setValue(40);
                this.playerImage = Image.createImage("/player.png");
                this.shieldImage = Image.createImage("/shield.png");
                gauge.setValue(50);
                this.shotImage = Image.createImage("/shot.png");
                this.enemyShotImage = Image.createImage("/ashot.png");
                this.digitImage = Image.createImage("/sb.png");
                this.waterImage = Image.createImage("/water.png");
                this.cloudImage = Image.createImage("/cloud.png");
                this.bombImage = Image.createImage("/d.png");
                this.aimShotImage = Image.createImage("/agshot.png");
                this.landImage = Image.createImage("/land.png");
                this.sparkImage = Image.createImage("/s.png");
                gauge.setValue(60);
            }
            catch (Exception ex) {}
        }
        // The back buffer is created only once. On later stages firstPaint is set instead, so the
        // next paint clears the canvas margins.
        if (this.backBuffer == null) {
            try {
                this.backBuffer = Image.createImage(119, this.getHeight());
                this.backGraphics = this.backBuffer.getGraphics();
            }
            catch (Exception ex2) {}
        }
        else {
            this.firstPaint = true;
        }
        this.bossImage = null;
        gauge.setValue(70);
        // Must come after the back buffer exists, because resetGame places the player from the
        // buffer width and the HUD height.
        this.resetGame();
        ++this.level;
        this.ready = true;
        // Level 5 gives 20 - 2 = 18.
        this.fireDelayRange = 20 - (this.level >> 1);
        System.gc();
        try {
            // A missing resource gives a null stream, and the first read then throws, which sends
            // control to the end screen below.
            final InputStream resourceAsStream = this.getClass().getResourceAsStream("/" + this.level);
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            gauge.setValue(80);
            // Both counts are read before the array is created; the first becomes the column
            // count.
            this.stageMap = new byte[dataInputStream.readUnsignedByte()][dataInputStream.readUnsignedByte()];
            for (int i = 0; i < this.stageMap.length; ++i) {
                for (int j = 0; j < this.stageMap[0].length; ++j) {
                    this.stageMap[i][j] = dataInputStream.readByte();
                }
            }
            this.enemySpawns = new short[dataInputStream.readUnsignedShort()][4];
            for (int k = 0; k < this.enemySpawns.length; ++k) {
                this.enemySpawns[k][0] = dataInputStream.readShort();
                this.enemySpawns[k][1] = (short)dataInputStream.readUnsignedByte();
                this.enemySpawns[k][2] = (short)dataInputStream.readUnsignedByte();
                this.enemySpawns[k][3] = (short)dataInputStream.readUnsignedByte();
            }
            this.itemSpawns = new short[dataInputStream.readUnsignedShort()][3];
            for (int l = 0; l < this.itemSpawns.length; ++l) {
                this.itemSpawns[l][0] = (short)dataInputStream.readUnsignedByte();
                this.itemSpawns[l][1] = (short)dataInputStream.readUnsignedByte();
                this.itemSpawns[l][2] = (short)dataInputStream.readUnsignedByte();
            }
            // read() returns -1 at end of stream, so a resource without these two bytes leaves
            // both fields at -1.
            this.bossPattern = dataInputStream.read();
            this.stageType = dataInputStream.read();
            gauge.setValue(90);
            if (this.stageType != 0) {
                try {
                    this.bossImage = Image.createImage("/b" + this.stageType + ".png");
                }
                catch (Exception ex3) {}
            }
            resourceAsStream.close();
            // Row 0 never spawns from the loop, so its items take effect here: kind 0 raises
            // weaponLevel, and kinds 2 and 3 select weapon types 1 and 2.
            for (int n = 0; n < this.itemSpawns.length; ++n) {
                if (this.itemSpawns[n][2] == 0) {
                    if (this.itemSpawns[n][0] == 0) {
                        ++this.weaponLevel;
                    }
                    else if (this.itemSpawns[n][0] == 2) {
                        this.weaponType = 1;
                    }
                    else if (this.itemSpawns[n][0] == 3) {
                        this.weaponType = 2;
                    }
                }
            }
            this.clouds = null;
            // Scatters the opening clouds. For every world y from the HUD height up to the top of
            // the view plus one cloud height, a cloud is added whenever a(cloud height >> 1)
            // returns 0. Its x may start up to one cloud width left of the map.
            for (int n2 = this.hudImage.getHeight(); n2 < this.getHeight() - this.hudImage.getHeight() + this.cloudImage.getHeight(); ++n2) {
                if (this.a(this.cloudImage.getHeight() >> 1) == 0) {
                    this.tmpSprite = new Sprite(this.a(this.getWidth() + this.cloudImage.getWidth()) - this.cloudImage.getWidth(), n2, 0, 0, 0);
                    this.tmpSprite.prev = this.clouds;
                    this.clouds = this.tmpSprite;
                    if (this.clouds.prev != null) {
                        this.clouds.prev.next = this.clouds;
                    }
                }
            }
        }
        catch (Exception ex4) {
            // no further stage resource: show the end screen
            this.gameOver = true;
            // Builds a fresh 119-pixel buffer holding /end.png and a boxed int_[4] text at the
            // bottom. gameOver keeps drawGame from drawing over it.
            try {
                this.resetGame();
                this.releaseImages();
                this.gameOver = true;
                this.backBuffer = Image.createImage(119, this.getHeight());
                this.backGraphics = this.backBuffer.getGraphics();
                this.backGraphics.drawImage(Image.createImage("/end.png"), 0, 0, 0);
                this.backGraphics.setFont(super.do__3(super.void_[4]));
                this.backGraphics.setColor(16777215);
                // The box is the text width plus 4 by the font height plus 4, centred horizontally
                // and resting on the bottom edge. It is filled first, then outlined.
                this.backGraphics.fillRect(this.backBuffer.getWidth() - (super.do__3(super.void_[4]).stringWidth(super.int_[4]) + 4) >> 1, this.backBuffer.getHeight() - super.do__3(super.void_[4]).getHeight() - 4, super.do__3(super.void_[4]).stringWidth(super.int_[4]) + 4, super.do__3(super.void_[4]).getHeight() + 4);
                this.backGraphics.setColor(0);
                this.backGraphics.drawRect(this.backBuffer.getWidth() - (super.do__3(super.void_[4]).stringWidth(super.int_[4]) + 4) >> 1, this.backBuffer.getHeight() - super.do__3(super.void_[4]).getHeight() - 4, super.do__3(super.void_[4]).stringWidth(super.int_[4]) + 4 - 1, super.do__3(super.void_[4]).getHeight() + 4 - 1);
                this.backGraphics.drawString(super.int_[4], this.backBuffer.getWidth() >> 1, this.backBuffer.getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
            }
            catch (Exception ex5) {}
        }
        gauge.setValue(100);
        // Fired after a normal load and after the end screen alike.
        super.if_.commandAction(super.char_, this);
    }
    
    /**
     * The game's only update thread. Each pass of run is one tick of about 100 ms that changes the
     * canvas's shared world fields and then renders through drawBuffer(null).
     */
    private class GameLoop extends Thread
    {
        private final ShooterCanvas outer;
        
        private GameLoop() {
            super();
            this.outer = ShooterCanvas.this;
        }
        
        // integer square root by Newton's method, at most 16 iterations
        int isqrt(final int n) {
            // Inputs below 2, 0 included, return 1. Example: 2500 starts at 1250 and goes 626,
            // 314, 160, 87, 57, 50, 50, stopping when two guesses agree. Callers divide the result
            // by 3 or 4 and test the quotient for zero before dividing by it.
            if (n < 2) {
                return 1;
            }
            int root = n + 1 >> 1;
            int previous = 0;
            for (int i = 0; i < 16 && previous != root; ++i) {
                previous = root;
                root = root + n / root >> 1;
            }
            return root;
        }
        
        /**
         * Loops until running is cleared. The update is skipped while stageCleared or gameOver is
         * set. Its order matters: all nodes move, the new top row spawns, the boss and enemies
         * act, hits are resolved, and only then are dead and off-screen nodes unlinked. A node
         * marked dead this tick is therefore still walked by the later loops.
         */
        @Override
        public synchronized void run() {
            while (this.outer.running) {
                if (this.outer.ready) {
                    this.outer.lastFrameTime = System.currentTimeMillis();
                    if (!this.outer.stageCleared && !this.outer.gameOver) {
                        // Wraps at 10; 0 is the re-aim tick for homing enemies.
                        ++this.outer.tickCounter;
                        this.outer.tickCounter %= 10;
                        // Only positive values count down, so a negative value from the cheat
                        // stays put.
                        if (this.outer.invulnTimer > 0) {
                            --this.outer.invulnTimer;
                        }
						
                        if (this.outer.playerDead) {
                            this.outer.playerVelX = (this.outer.playerVelY = 0);
                        }
						
						//movement
                        // The extra 2 matches the scroll, so with playerVelY 0 the player holds
                        // its screen position; with 4 it rises 4 pixels per tick on screen.
                        this.outer.playerY += 2 + this.outer.playerVelY;
                        this.outer.playerX += this.outer.playerVelX;
                        this.outer.scrollY += 2;
                        
						// Keeps the player between 17 above the view's bottom and the top of the
						// play area. Reaching a limit also cancels the vertical speed.
						if (this.outer.playerY < this.outer.scrollY + 17) {
                            this.outer.playerY = this.outer.scrollY + 17;
                            this.outer.playerVelY = 0;
                        }
                        else if (this.outer.playerY > this.outer.scrollY + this.outer.getHeight() - this.outer.hudImage.getHeight()) {
                            this.outer.playerY = this.outer.scrollY + this.outer.getHeight() - this.outer.hudImage.getHeight();
                            this.outer.playerVelY = 0;
                        }
                        
						// The right limit is the smaller of the canvas width and the map width,
						// less 17. A 128-pixel canvas and 7 columns give min(111, 102) = 102.
						if (this.outer.playerX < 0) {
                            this.outer.playerX = 0;
                            this.outer.playerVelX = 0;
                        }
                        else if (this.outer.playerX > this.outer.getWidth() - 17 || this.outer.playerX > this.outer.stageMap.length * 17 - 17) {
                            this.outer.playerX = Math.min(this.outer.getWidth() - 17, this.outer.stageMap.length * 17 - 17);
                            this.outer.playerVelX = 0;
                        }
						
						//movement player shot
                        for (this.outer.tmpSprite = this.outer.playerShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            this.outer.tmpSprite.x += this.outer.tmpSprite.dx;
                            this.outer.tmpSprite.y += this.outer.tmpSprite.dy;
                        }
						
						//movement bomb ally
                        for (this.outer.tmpSprite = this.outer.bombs; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            if (this.outer.scrollY % 4 == 0) {
                                this.outer.tmpSprite.y += this.outer.tmpSprite.dy;
                            }
                            else {
                                this.outer.tmpSprite.y += this.outer.tmpSprite.dy - 1;
                            }
                            --this.outer.tmpSprite.dx;
                        }
						
						//movement enemy shot
                        for (this.outer.tmpSprite = this.outer.aimedShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            this.outer.tmpSprite.x += this.outer.tmpSprite.dx;
                            this.outer.tmpSprite.y += this.outer.tmpSprite.dy;
                        }
						
                        // Each tick ages a ground bullet by one in hp; age 20 is its burst.
                        for (this.outer.tmpSprite = this.outer.enemyBullets; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            this.outer.tmpSprite.x += this.outer.tmpSprite.dx;
                            this.outer.tmpSprite.y += this.outer.tmpSprite.dy;
                            ++this.outer.tmpSprite.hp;
                        }
						
                        // Clouds gain a pixel only on ticks where scrollY % 4 is 2.
                        for (this.outer.tmpSprite = this.outer.clouds; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            if (this.outer.scrollY % 4 != 0) {
                                ++this.outer.tmpSprite.y;
                            }
                        }

                        // Land tiles gain one pixel per tick, so they slide down the screen at 1
                        // pixel per tick against the scroll.
                        for (this.outer.tmpSprite = this.outer.landTiles; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            ++this.outer.tmpSprite.y;
                        }
						
						// spawn cloud
                        final short n = (short)((this.outer.scrollY + this.outer.getHeight() - this.outer.hudImage.getHeight() + 17) / 17);
                        // A cloud is added just above the top of the view whenever a(cloud height
                        // >> 1) returns 0.
                        if (this.outer.a(this.outer.cloudImage.getHeight() >> 1) == 0) {
                            this.outer.tmpSprite = new Sprite(this.outer.a(this.outer.getWidth() + this.outer.cloudImage.getWidth()) - this.outer.cloudImage.getWidth(), this.outer.scrollY + this.outer.getHeight() - this.outer.hudImage.getHeight() + this.outer.cloudImage.getHeight(), 0, 0, 0);
                            this.outer.tmpSprite.prev = this.outer.clouds;
                            this.outer.clouds = this.outer.tmpSprite;
                            if (this.outer.clouds.prev != null) {
                                this.outer.clouds.prev.next = this.outer.clouds;
                            }
                        }
						
                        if (this.outer.fireRequested) {
                            //throw bomb logic
							this.outer.fireRequested = false;
                            // New bomb centred on the player: 20 ticks to landing, world speed 4,
                            // no bounces yet.
                            this.outer.tmpSprite = new Sprite(this.outer.playerX + 8 - this.outer.bombImage.getHeight() / 2, this.outer.playerY, 20, 4, 0);
                            this.outer.tmpSprite.prev = this.outer.bombs;
                            this.outer.bombs = this.outer.tmpSprite;
                            if (this.outer.bombs.prev != null) {
                                this.outer.bombs.prev.next = this.outer.bombs;
                            }
                        }
						
                        // A row spawns only when the top row changes and is still inside the map.
                        // At 2 pixels per tick the scroll stays in each 17-pixel row for eight or
                        // nine ticks, and lastRow keeps the row from spawning again.
                        if (n != this.outer.lastRow && n < this.outer.stageMap[0].length) {
                            this.outer.lastRow = n;
                            for (int i = 0; i < this.outer.stageMap.length; ++i) {
                                if (this.outer.stageMap[i][this.outer.lastRow] == 1) {
                                    // Land tiles are centred in their 17-pixel column and start
                                    // one tile height above the top of the view.
                                    this.outer.tmpSprite = new Sprite(i * 17 + (17 - this.outer.landImage.getWidth() >> 1), this.outer.scrollY - this.outer.hudImage.getHeight() + this.outer.landImage.getHeight() + this.outer.getHeight(), 0, 0, 0);
                                    this.outer.tmpSprite.prev = this.outer.landTiles;
                                    this.outer.landTiles = this.outer.tmpSprite;
                                    if (this.outer.landTiles.prev != null) {
                                        this.outer.landTiles.prev.next = this.outer.landTiles;
                                    }
                                }
                            }
                            for (int i = 0; i < this.outer.enemySpawns.length; ++i) {
                                if (this.outer.enemySpawns[i][3] == this.outer.lastRow) {
                                    // The Enemy constructor turns column and row into pixels, and
                                    // y is the top of a box reaching height pixels downward.
                                    this.outer.tmpEnemy = new Enemy(this.outer.enemySpawns[i]);
                                    // Ground enemies (variants 4, 6 and 7) keep y raised by their
                                    // height, so their bottom edge sits on the spawn row; air
                                    // enemies take the raise back off below.
                                    this.outer.tmpEnemy.y += this.outer.enemySizes[this.outer.tmpEnemy.variant][1];
                                    if (this.outer.enemySpawns[i][1] == 4 || this.outer.enemySpawns[i][1] == 6 || this.outer.enemySpawns[i][1] == 7) { //ground enemies
                                        this.outer.tmpEnemy.nextEnemy = this.outer.groundEnemies;
                                        this.outer.groundEnemies = this.outer.tmpEnemy;
                                        if (this.outer.groundEnemies.nextEnemy != null) {
                                            this.outer.groundEnemies.nextEnemy.prevEnemy = this.outer.groundEnemies;
                                        }
                                    }
                                    else {
                                        this.outer.tmpEnemy.y -= this.outer.enemySizes[this.outer.tmpEnemy.variant][1];
                                        this.outer.tmpEnemy.nextEnemy = this.outer.enemies;
                                        this.outer.enemies = this.outer.tmpEnemy;
                                        if (this.outer.enemies.nextEnemy != null) {
                                            this.outer.enemies.nextEnemy.prevEnemy = this.outer.enemies;
                                        }
                                        // The first variant-5 spawn builds the boss. The control
                                        // node starts at 16383 * 17 on both axes so the minimum
                                        // over the parts replaces it. Its hp is 100 * (weaponType
                                        // + 1) * weaponLevel, for example 900 for type 2 at level
                                        // 3, halved to 450 when stageType is 1.
                                        if (this.outer.boss == null && this.outer.enemySpawns[i][1] == 5) {
                                            (this.outer.boss = new Enemy(new short[] { 0, 5, 16383, 16383 })).hp = 100 * (this.outer.weaponType + 1) * this.outer.weaponLevel;
                                            if (this.outer.stageType == 1) {
                                                this.outer.boss.hp >>= 1;
                                            }
                                            // -1 keeps the movement pattern idle until the boss
                                            // has come into view.
                                            this.outer.boss.fireTimer = -1;
                                            Enemy enemy = null;
                                            // Markers: a fresh copy of every variant-5 spawn,
                                            // chained behind the boss through nextEnemy and kept
                                            // out of the enemies list. They only track where each
                                            // part belongs.
                                            for (int j = 0; j < this.outer.enemySpawns.length; ++j) {
                                                if (this.outer.enemySpawns[j][1] == 5) {
                                                    this.outer.tmpEnemy = new Enemy(this.outer.enemySpawns[j]);
                                                    this.outer.tmpEnemy.nextEnemy = enemy;
                                                    enemy = this.outer.tmpEnemy;
                                                }
                                            }
                                            this.outer.boss.nextEnemy = enemy;
                                            // Boss x and y become the smallest marker x and y, and
                                            // bossPartCount counts the markers.
                                            for (Enemy enemy2 = this.outer.boss.nextEnemy; enemy2 != null; enemy2 = enemy2.nextEnemy) {
                                                this.outer.boss.x = Math.min(this.outer.boss.x, enemy2.x);
                                                this.outer.boss.y = Math.min(this.outer.boss.y, enemy2.y);
                                                ++this.outer.bossPartCount;
                                            }
                                        }
                                        // Links the part just spawned to its marker by exact
                                        // position. This works because markers and parts both
                                        // start at column * 17, row * 17, and the boss cannot move
                                        // until every marker has its part.
                                        if (this.outer.enemies.variant == 5) {
                                            for (Enemy enemy3 = this.outer.boss.nextEnemy; enemy3 != null; enemy3 = enemy3.nextEnemy) {
                                                if (enemy3.x == this.outer.enemies.x && enemy3.y == this.outer.enemies.y) {
                                                    enemy3.prevEnemy = this.outer.enemies;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
							
                            for (int i = 0; i < this.outer.itemSpawns.length; ++i) {
                                if (this.outer.itemSpawns[i][2] == this.outer.lastRow) {
                                    // Items start at their column and one row above their spawn
                                    // row, with the kind stored in dx.
                                    this.outer.tmpSprite = new Sprite(this.outer.itemSpawns[i][1] * 17, (this.outer.itemSpawns[i][2] + 1) * 17, this.outer.itemSpawns[i][0], 0, 0);
                                    this.outer.tmpSprite.prev = this.outer.items;
                                    this.outer.items = this.outer.tmpSprite;
                                    if (this.outer.items.prev != null) {
                                        this.outer.items.prev.next = this.outer.items;
                                    }
                                }
                            }
                        } // end spawn enemy
						
                        if (this.outer.boss != null) {
                            // Nothing in the shown code lowers boss.hp. Parts of variant 5 stay
                            // hittable at or below 0 hp, so the boss falls once the parts' hp has
                            // gone far enough negative to cancel boss.hp.
                            this.outer.bossHealthTotal = this.outer.boss.hp;
                            boolean b = true;
                            for (this.outer.tmpEnemy = this.outer.boss.nextEnemy; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                // A missing part forces 1000 and clears b, which freezes the
                                // pattern, the movement and the defeat check until every part is
                                // on screen.
                                if (this.outer.tmpEnemy.prevEnemy == null) {
                                    this.outer.bossHealthTotal = 1000;
                                    b = false;
                                }
                                else {
                                    this.outer.bossHealthTotal += this.outer.tmpEnemy.prevEnemy.hp;
                                }
                            }
							
                            // Once scrollY - 17 + getHeight() + hud height exceeds the bottom of
                            // the boss image, the boss gets vy 2, which keeps pace with the
                            // scroll, and fireTimer leaves -1 so the pattern can begin.
                            if (this.outer.scrollY - 17 + this.outer.getHeight() + this.outer.hudImage.getHeight() > this.outer.boss.y + this.outer.bossImage.getHeight()) {
                                this.outer.boss.vy = 2;
                                if (this.outer.boss.fireTimer == -1) {
                                    this.outer.boss.fireTimer = 0;
                                }
                            }
							
                            // vx is cleared every tick but vy keeps its last value, so a sideways
                            // sweep stops as soon as its phase ends.
                            this.outer.boss.vx = 0;
                            // Four-phase cycle kept in fireTimer. Phase 0 sweeps right by 1 until
                            // the image meets the buffer's right edge, phase 1 sets vy 1 until the
                            // scrollY + 8 test holds, phase 2 sweeps left to x 0, and phase 3 sets
                            // vy 3 until the entry test holds again. An odd bossPattern enables
                            // the sweeps and a value above 1 the vertical phases; a disabled phase
                            // is passed through at once.
                            if (b && this.outer.bossWaitTimer == 0 && this.outer.bossPattern > 0) {
                                if (this.outer.boss.fireTimer == 0) {
                                    if (this.outer.bossPattern % 2 == 1) {
                                        this.outer.boss.vx = 1;
                                        if (this.outer.boss.x + this.outer.bossImage.getWidth() + this.outer.boss.vx >= this.outer.backBuffer.getWidth()) {
                                            this.outer.boss.fireTimer = 1;
                                        }
                                    }
                                    else {
                                        this.outer.boss.fireTimer = 1;
                                    }
                                }
                                else if (this.outer.boss.fireTimer == 1) {
                                    if (this.outer.bossPattern > 1) {
                                        this.outer.boss.vy = 1;
                                        if (this.outer.scrollY + 8 + this.outer.bossImage.getHeight() >= this.outer.boss.y + this.outer.boss.vy) {
                                            this.outer.boss.fireTimer = 2;
                                        }
                                    }
                                    else {
                                        this.outer.boss.fireTimer = 2;
                                    }
                                }
                                else if (this.outer.boss.fireTimer == 2) {
                                    if (this.outer.bossPattern % 2 == 1) {
                                        this.outer.boss.vx = -1;
                                        if (this.outer.boss.x + this.outer.boss.vx <= 0) {
                                            this.outer.boss.fireTimer = 3;
                                        }
                                    }
                                    else {
                                        this.outer.boss.fireTimer = 3;
                                    }
                                }
                                else if (this.outer.boss.fireTimer == 3) {
                                    if (this.outer.bossPattern > 1) {
                                        this.outer.boss.vy = 3;
                                        if (this.outer.scrollY - 17 + this.outer.getHeight() + this.outer.hudImage.getHeight() <= this.outer.boss.y + this.outer.bossImage.getHeight() + this.outer.boss.vy) {
                                            this.outer.boss.fireTimer = 0;
                                        }
                                    }
                                    else {
                                        this.outer.boss.fireTimer = 0;
                                    }
                                }
                            }
							
                            // Moves the control node, every marker and every live part by the same
                            // step so they stay aligned. This relies on b, which guarantees every
                            // marker's prevEnemy is set.
                            if (b && (this.outer.boss.vy != 0 || this.outer.boss.vx != 0)) {
                                this.outer.boss.x += this.outer.boss.vx;
                                this.outer.boss.y += this.outer.boss.vy;
                                for (this.outer.tmpEnemy = this.outer.boss.nextEnemy; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                    this.outer.tmpEnemy.x += this.outer.boss.vx;
                                    this.outer.tmpEnemy.y += this.outer.boss.vy;
                                    this.outer.tmpEnemy.prevEnemy.x += this.outer.boss.vx;
                                    this.outer.tmpEnemy.prevEnemy.y += this.outer.boss.vy;
                                }
                            }
							
                            // On defeat a 40-tick countdown starts. The parts get type 0, so they
                            // stop firing and moving on their own, and all air-enemy shots are
                            // moved below the world for the cleanup to drop.
                            if (this.outer.bossHealthTotal < 1 && this.outer.bossWaitTimer == 0) {
                                this.outer.bossWaitTimer = 40;
                                for (this.outer.tmpEnemy = this.outer.boss.nextEnemy; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                    this.outer.tmpEnemy.prevEnemy.type = 0;
                                }
                                for (this.outer.tmpSprite = this.outer.aimedShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                                    this.outer.tmpSprite.y = -18;
                                }
                            }
                            if (this.outer.bossWaitTimer > 0) {
                                --this.outer.bossWaitTimer;
                                if (this.outer.bossWaitTimer > 0) {
                                    this.outer.tmpEnemy = this.outer.boss.nextEnemy;
                                    // Walks a(bossPartCount) links from the first marker to choose
                                    // where this tick's explosion goes.
                                    for (int n2 = this.outer.a(this.outer.bossPartCount); n2 > 0; --n2) {
                                        this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy;
                                    }
                                    this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + this.outer.a(17), this.outer.tmpEnemy.y + this.outer.a(17) - 8, 5, 0, 0);
                                    this.outer.tmpSprite.prev = this.outer.explosions;
                                    this.outer.explosions = this.outer.tmpSprite;
                                    if (this.outer.explosions.prev != null) {
                                        this.outer.explosions.prev.next = this.outer.explosions;
                                    }
                                }
                            }
                            // When the countdown ends: an explosion on every marker, each live
                            // part moved to y -18 for removal, 1000 added to h if the player is
                            // alive, and the boss cleared. shotCooldown 2 delays the next volley.
                            if (this.outer.bossWaitTimer < 1 && this.outer.bossHealthTotal < 1) {
                                for (this.outer.tmpEnemy = this.outer.boss.nextEnemy; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                    this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + 8, this.outer.tmpEnemy.y - 8, 5, 0, 0);
                                    this.outer.tmpSprite.prev = this.outer.explosions;
                                    this.outer.explosions = this.outer.tmpSprite;
                                    if (this.outer.explosions.prev != null) {
                                        this.outer.explosions.prev.next = this.outer.explosions;
                                    }
                                    this.outer.tmpEnemy.prevEnemy.y = -18;
                                }
                                if (!this.outer.playerDead) {
                                    this.outer.h += 1000;
                                }
                                this.outer.boss = null;
                                this.outer.shotCooldown = 2;
                            }
                        } // end boss moving
						
                        //ground enemy firing and moving
                        for (this.outer.tmpEnemy = this.outer.groundEnemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                            --this.outer.tmpEnemy.fireTimer;
                            if (this.outer.tmpEnemy.fireTimer <= 0) {
                                // The new delay is 5 plus two a(fireDelayRange) values; variant 7
                                // takes 5 off, so it fires sooner.
                                this.outer.tmpEnemy.fireTimer = 5 + this.outer.a(this.outer.fireDelayRange) + this.outer.a(this.outer.fireDelayRange);
                                if (this.outer.tmpEnemy.variant == 7) {
                                    this.outer.tmpEnemy.fireTimer -= 5;
                                }
                                // Only types with bit 0x01, 0x08 or 0x40 fire. Without 0x08 or
                                // 0x40 the shot keeps dx 0 and dy -1, moving straight down the
                                // screen at 3 pixels per tick.
                                if ((this.outer.tmpEnemy.type & 0x49) > 0) {
                                    int n3 = this.outer.tmpEnemy.y;
                                    // Variant 6 fires from 8 pixels higher, and variant 7 from 8
                                    // pixels higher or lower depending on a(2).
                                    if (this.outer.tmpEnemy.variant == 6) {
                                        n3 += 8;
                                    }
                                    if (this.outer.tmpEnemy.variant == 7) {
                                        if (this.outer.a(2) == 0) {
                                            n3 += 8;
                                        }
                                        else {
                                            n3 -= 8;
                                        }
                                    }
                                    int n4 = 0;
                                    int n5 = -1;
                                    if ((this.outer.tmpEnemy.type & 0x8) > 0) {
                                        // aimed at the player
                                        final int n6 = this.outer.playerX - this.outer.tmpEnemy.x;
                                        final int n7 = this.outer.playerY - n3;
                                        // Aims at about 3 pixels per tick. For 30 across and -40
                                        // up, isqrt(2500) / 3 = 16, so dx = 30 / 16 = 1 and dy = 2
                                        // + (-40 / 16) = 0. The added 2 makes the aim relative to
                                        // the scrolling view. Within about 3 pixels the divisor is
                                        // 0 and the defaults stay.
                                        final int n8 = this.isqrt(n6 * n6 + n7 * n7) / 3;
                                        if (n8 > 0) {
                                            n4 = n6 / n8;
                                            n5 = 2 + n7 / n8;
                                            // dx 0 with dy 0 or 1 is replaced by dy -1, the same
                                            // as the default straight shot.
                                            if (n4 == 0 && (n5 == 0 || n5 == 1)) {
                                                n5 = -1;
                                            }
                                        }
                                    }
                                    else if ((this.outer.tmpEnemy.type & 0x40) > 0) {
                                        // random direction
                                        final int n9 = this.outer.a(19) - 9;
                                        final int n10 = this.outer.a(19) - 9;
                                        final int n11 = this.isqrt(n9 * n9 + n10 * n10) / 3;
                                        // Rejects a zero divisor and the pairs (0, 0) and (0, -1).
                                        // For example, 6 and -8 give isqrt(100) / 3 = 3, so dx 2
                                        // and dy -2.
                                        if (n11 > 0 && (n9 != 0 || n10 != 0 && n10 != -1)) {
                                            n4 = n9 / n11;
                                            n5 = n10 / n11;
                                        }
                                    }
                                    // The bullet starts at the centre of the enemy's box, shifted
                                    // for variants 6 and 7, with age 0 in hp.
                                    this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1), n3 - (this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1), n4, n5, 0);
                                    this.outer.tmpSprite.prev = this.outer.enemyBullets;
                                    this.outer.enemyBullets = this.outer.tmpSprite;
                                    if (this.outer.enemyBullets.prev != null) {
                                        this.outer.enemyBullets.prev.next = this.outer.enemyBullets;
                                    }
                                }
                            }
							
                            // Ground movement by flags: 0x02 gains 1 or 2 world pixels per tick
                            // (1.5 on average), 0x04 stays fixed, 0x80 loses 1, and the rest gain
                            // 1, matching the land tiles.
                            if ((this.outer.tmpEnemy.type & 0x2) > 0) {
                                ++this.outer.tmpEnemy.y;
                                if (this.outer.scrollY % 4 == 2) {
                                    ++this.outer.tmpEnemy.y;
                                }
                            }
                            else if ((this.outer.tmpEnemy.type & 0x4) <= 0) {
                                if ((this.outer.tmpEnemy.type & 0x80) > 0) {
                                    --this.outer.tmpEnemy.y;
                                }
                                else {
                                    ++this.outer.tmpEnemy.y;
                                }
                            }
                        }
                        //end ground enemy moving
						
                        for (this.outer.tmpEnemy = this.outer.enemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                            // Air enemies fire like ground ones but without variant offsets, into
                            // aimedShots.
                            --this.outer.tmpEnemy.fireTimer;
                            if (this.outer.tmpEnemy.fireTimer <= 0) {
                                this.outer.tmpEnemy.fireTimer = 5 + this.outer.a(this.outer.fireDelayRange) + this.outer.a(this.outer.fireDelayRange);
                                if ((this.outer.tmpEnemy.type & 0x49) > 0) {
                                    final int n12 = this.outer.tmpEnemy.y;
                                    int n13 = 0;
                                    int n14 = -1;
                                    if ((this.outer.tmpEnemy.type & 0x8) > 0) {
                                        final int n15 = this.outer.playerX - this.outer.tmpEnemy.x;
                                        final int n16 = this.outer.playerY - n12;
                                        final int n17 = this.isqrt(n15 * n15 + n16 * n16) / 3;
                                        if (n17 > 0) {
                                            n13 = n15 / n17;
                                            n14 = 2 + n16 / n17;
                                            if (n13 == 0 && (n14 == 0 || n14 == 1)) {
                                                n14 = -1;
                                            }
                                        }
                                    }
                                    else if ((this.outer.tmpEnemy.type & 0x40) > 0) {
                                        final int n18 = this.outer.a(19) - 9;
                                        final int n19 = this.outer.a(19) - 9;
                                        final int n20 = this.isqrt(n18 * n18 + n19 * n19) / 3;
                                        if (n20 > 0 && (n18 != 0 || n19 != 0 && n19 != -1)) {
                                            n13 = n18 / n20;
                                            n14 = n19 / n20;
                                        }
                                    }
                                    this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1), n12 - (this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1), n13, n14, 0);
                                    this.outer.tmpSprite.prev = this.outer.aimedShots;
                                    this.outer.aimedShots = this.outer.tmpSprite;
                                    if (this.outer.aimedShots.prev != null) {
                                        this.outer.aimedShots.prev.next = this.outer.aimedShots;
                                    }
                                }
                            }
							
                            // Movement for air enemies without bit 0x02. 0x04 homes, 0x80 loses 2
                            // world pixels per tick (4 down the screen with the scroll), and other
                            // non-boss enemies lose 1. Boss parts move only with the boss.
                            if ((this.outer.tmpEnemy.type & 0x2) <= 0) {
                                if ((this.outer.tmpEnemy.type & 0x4) > 0) {
                                    // homing towards the player
                                    if (this.outer.tickCounter == 0) {
                                        final int n21 = this.outer.playerX - this.outer.tmpEnemy.x;
                                        final int n22 = this.outer.playerY - this.outer.tmpEnemy.y;
                                        // Re-aims every 10 ticks at about 4 pixels per tick. For
                                        // 48 across and 64 up, isqrt(6400) >> 2 = 20, so vx 2 and
                                        // vy 3, and y then gains vy + 2 to cancel the scroll. At
                                        // point-blank range the divisor is 0 and the enemy just
                                        // drops.
                                        final int n23 = this.isqrt(n21 * n21 + n22 * n22) >> 2;
                                        if (n23 > 0) {
                                            this.outer.tmpEnemy.vx = n21 / n23;
                                            this.outer.tmpEnemy.vy = n22 / n23;
                                        }
                                        else {
                                            this.outer.tmpEnemy.vx = 0;
                                            this.outer.tmpEnemy.vy = -1;
                                        }
                                    }
                                    this.outer.tmpEnemy.x += this.outer.tmpEnemy.vx;
                                    this.outer.tmpEnemy.y += this.outer.tmpEnemy.vy + 2;
                                }
                                else if ((this.outer.tmpEnemy.type & 0x80) > 0) {
                                    this.outer.tmpEnemy.y -= 2;
                                }
                                else if (this.outer.tmpEnemy.variant != 5) {
                                    --this.outer.tmpEnemy.y;
                                }
                            }
							
                            // 0x10 sweeps sideways at 3 pixels per tick, turning when x is below 3
                            // or past the right bound. A still enemy picks a side from a(2).
                            if ((this.outer.tmpEnemy.type & 0x10) > 0) {
                                if (this.outer.tmpEnemy.x < 3) {
                                    this.outer.tmpEnemy.vx = 3;
                                }
                                if (this.outer.tmpEnemy.x > Math.min(this.outer.getWidth() - (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1), this.outer.stageMap.length * 17 - 3 - this.outer.enemySizes[this.outer.tmpEnemy.variant][0])) {
                                    this.outer.tmpEnemy.vx = -3;
                                }
                                if (this.outer.tmpEnemy.vx == 0) {
                                    this.outer.tmpEnemy.vx = ((this.outer.a(2) == 0) ? 3 : -3);
                                }
                                this.outer.tmpEnemy.x += this.outer.tmpEnemy.vx;
                            }
                            else if ((this.outer.tmpEnemy.type & 0x20) > 0) {
                                // 0x20 weaves. On the first tick vy stores the start x as a
                                // centre, and vx is -4 in the left half of the play area or 4 in
                                // the right. Each later tick flips vy's sign, so every second tick
                                // vy is non-negative and vx is nudged by 1 toward the centre,
                                // swinging the enemy back and forth around its start x.
                                if (this.outer.tmpEnemy.vy == 0) {
                                    this.outer.tmpEnemy.vy = this.outer.tmpEnemy.x;
                                    if (this.outer.tmpEnemy.x < Math.min(this.outer.getWidth() - this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1, this.outer.stageMap.length * 17 - this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1)) {
                                        this.outer.tmpEnemy.vx = -4;
                                    }
                                    else {
                                        this.outer.tmpEnemy.vx = 4;
                                    }
                                }
                                else {
                                    this.outer.tmpEnemy.vy *= -1;
                                    if (this.outer.tmpEnemy.vy > -1) {
                                        if (this.outer.tmpEnemy.vy < this.outer.tmpEnemy.x) {
                                            --this.outer.tmpEnemy.vx;
                                        }
                                        else if (this.outer.tmpEnemy.vy > this.outer.tmpEnemy.x) {
                                            ++this.outer.tmpEnemy.vx;
                                        }
                                    }
                                }
                                this.outer.tmpEnemy.x += this.outer.tmpEnemy.vx;
                            }
							
                            // The frame band follows the sign of vx: 2 moving right, 1 still, 0
                            // moving left.
                            if (this.outer.tmpEnemy.vx > 0) {
                                this.outer.tmpEnemy.state = 2;
                            }
                            else if (this.outer.tmpEnemy.vx == 0) {
                                this.outer.tmpEnemy.state = 1;
                            }
                            else {
                                this.outer.tmpEnemy.state = 0;
                            }
                        }
                        
						if (this.outer.shotCooldown > 0) {
                            --this.outer.shotCooldown;
                        }
						
                        // 17 squared. The pickup and ground-bullet hit tests compare squared
                        // distances against it.
                        int n24 = 289;
                        if (!this.outer.playerDead) {
                            // Auto-fire needs no key. It fires when the cooldown is out, at least
                            // one air enemy exists, and either no boss countdown is running or the
                            // view has not yet passed the end of the map.
                            if (this.outer.shotCooldown == 0 && this.outer.enemies != null && (this.outer.bossWaitTimer == 0 || this.outer.scrollY < this.outer.stageMap[0].length * 17)) {
                                this.outer.shotCooldown = 3;
                                for (int k = 0; k < this.outer.bulletPatterns[this.outer.weaponType].length; k += 3) {
                                    // Each triplet becomes a shot 2 pixels below the player's top,
                                    // offset from its centre, carrying weaponLevel as damage.
                                    this.outer.tmpSprite = new Sprite(this.outer.playerX + 8 + this.outer.bulletPatterns[this.outer.weaponType][k + 2], this.outer.playerY - 2, this.outer.bulletPatterns[this.outer.weaponType][k], this.outer.bulletPatterns[this.outer.weaponType][k + 1], this.outer.weaponLevel);
                                    this.outer.tmpSprite.prev = this.outer.playerShots;
                                    this.outer.playerShots = this.outer.tmpSprite;
                                    if (this.outer.playerShots.prev != null) {
                                        this.outer.playerShots.prev.next = this.outer.playerShots;
                                    }
                                }
                            }
							
                            for (this.outer.tmpSprite = this.outer.items; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                                // Box of 17 pixels either side first, then a squared distance
                                // under 289, meaning the two top-left corners are less than 17
                                // pixels apart. Every pickup adds 25 to h.
                                if (this.outer.playerX >= this.outer.tmpSprite.x - 17 && this.outer.playerX <= this.outer.tmpSprite.x + 17 && this.outer.playerY >= this.outer.tmpSprite.y - 17 && this.outer.playerY <= this.outer.tmpSprite.y + 17) {
                                    final int n25 = this.outer.playerX - this.outer.tmpSprite.x;
                                    final int n26 = this.outer.playerY - this.outer.tmpSprite.y;
                                    if (n25 * n25 + n26 * n26 < n24) {
                                        this.outer.h += 25;
                                        this.outer.a(this.outer.hitSound);
                                        // Kind 4 restores 10 health, capped at 100.
                                        if (this.outer.tmpSprite.dx == 4) {
                                            this.outer.health = Math.min(100, this.outer.health + 10);
                                        }
                                        else if (this.outer.tmpSprite.dx == 6) {
                                            // Kind 6 hits every air enemy for 5 with an explosion
                                            // at its centre and a white flash. Enemies other than
                                            // boss parts at hp below 1 move to y -17 for removal.
                                            this.outer.tmpEnemy = this.outer.enemies;
                                            while (this.outer.tmpEnemy != null) {
                                                final Sprite sprite = new Sprite(this.outer.tmpEnemy.x + (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1), this.outer.tmpEnemy.y - (this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1), 5, 0, 0);
                                                sprite.prev = this.outer.explosions;
                                                this.outer.explosions = sprite;
                                                if (this.outer.explosions.prev != null) {
                                                    this.outer.explosions.prev.next = this.outer.explosions;
                                                }
                                                this.outer.tmpEnemy.hp -= 5;
                                                if (this.outer.tmpEnemy.hp < 1 && this.outer.tmpEnemy.variant != 5) {
                                                    this.outer.tmpEnemy.y = -17;
                                                }
                                                this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy;
                                            }
                                            this.outer.flashRequested = true;
                                        }
                                        else if (this.outer.tmpSprite.dx == 1) {
                                            // Kinds 1 to 3 select weapon types 0 to 2. Picking the
                                            // current type again raises weaponLevel; a new type
                                            // resets it to 2.
                                            if (this.outer.weaponType == 0) {
                                                ++this.outer.weaponLevel;
                                            }
                                            else {
                                                this.outer.weaponLevel = 2;
                                            }
                                            this.outer.weaponType = 0;
                                        }
                                        else if (this.outer.tmpSprite.dx == 2) {
                                            if (this.outer.weaponType == 1) {
                                                ++this.outer.weaponLevel;
                                            }
                                            else {
                                                this.outer.weaponLevel = 2;
                                            }
                                            this.outer.weaponType = 1;
                                        }
                                        else if (this.outer.tmpSprite.dx == 3) {
                                            if (this.outer.weaponType == 2) {
                                                ++this.outer.weaponLevel;
                                            }
                                            else {
                                                this.outer.weaponLevel = 2;
                                            }
                                            this.outer.weaponType = 2;
                                        }
                                        else if (this.outer.tmpSprite.dx == 0) {
                                            // Kind 0 raises weaponLevel without changing the type
                                            // and puts an explosion on the player.
                                            ++this.outer.weaponLevel;
                                            final Sprite sprite = new Sprite(this.outer.playerX + 8, this.outer.playerY - 8, 5, 0, 0);
                                            sprite.prev = this.outer.explosions;
                                            this.outer.explosions = sprite;
                                            if (this.outer.explosions.prev != null) {
                                                this.outer.explosions.prev.next = this.outer.explosions;
                                            }
                                        }
                                        else if (this.outer.tmpSprite.dx != 5 || this.outer.invulnTimer < 0) {
                                            // Kind 7 adds 5 bonus charges. Kind 5 while
                                            // invulnTimer is negative does nothing, so it never
                                            // replaces the cheat value.
                                            if (this.outer.tmpSprite.dx == 7) {
                                                this.outer.bonusCount += 5;
                                            }
                                        }
                                        else {
                                            // Kind 5 gives 100 ticks of invulnerability, about 10
                                            // seconds at the 100 ms frame target.
                                            this.outer.invulnTimer = 100;
                                        }
                                        // Moved below the world so the cleanup drops it.
                                        this.outer.tmpSprite.y = -18;
                                    }
                                }
                            }
                        }
						
                        // Every air enemy takes 5 damage with one explosion per 17-pixel cell;
                        // boss parts survive at any hp.
                        if (this.outer.bombRequested) { //screen-clearing bomb
                            this.outer.bombRequested = false;
                            for (this.outer.tmpEnemy = this.outer.enemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                for (int l = 0; l < this.outer.enemySizes[this.outer.tmpEnemy.variant][0] / 17; ++l) {
                                    for (int n27 = 0; n27 < this.outer.enemySizes[this.outer.tmpEnemy.variant][1] / 17; ++n27) {
                                        this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + l * 17 + 8, this.outer.tmpEnemy.y - n27 * 17 - 8, 5, 0, 0);
                                        this.outer.tmpSprite.prev = this.outer.explosions;
                                        this.outer.explosions = this.outer.tmpSprite;
                                        if (this.outer.explosions.prev != null) {
                                            this.outer.explosions.prev.next = this.outer.explosions;
                                        }
                                    }
                                }
                                this.outer.tmpEnemy.hp -= 5;
                                if (this.outer.tmpEnemy.hp < 1 && this.outer.tmpEnemy.variant != 5) {
                                    this.outer.tmpEnemy.y = -17;
                                }
                            }
                            this.outer.flashRequested = true;
                        }
						
						//check collision shot
                        for (this.outer.tmpSprite = this.outer.playerShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            for (this.outer.tmpEnemy = this.outer.enemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                // Skips parked shots (y 1073741823) and enemies at hp 0 or below,
                                // except boss parts. It then tests the shot's point against the
                                // enemy box, which spans x to x + width and y - height to y.
                                if (this.outer.tmpSprite.y < 1073741823 && (this.outer.tmpEnemy.hp > 0 || this.outer.tmpEnemy.variant == 5) && this.outer.tmpSprite.x >= this.outer.tmpEnemy.x && this.outer.tmpSprite.y <= this.outer.tmpEnemy.y && this.outer.tmpSprite.x <= this.outer.tmpEnemy.x + this.outer.enemySizes[this.outer.tmpEnemy.variant][0] && this.outer.tmpSprite.y >= this.outer.tmpEnemy.y - this.outer.enemySizes[this.outer.tmpEnemy.variant][1]) {
                                    ++this.outer.h;
                                    final Sprite sprite = new Sprite(this.outer.tmpSprite.x, this.outer.tmpSprite.y, 5, 0, 0);
                                    sprite.prev = this.outer.explosions;
                                    this.outer.explosions = sprite;
                                    if (this.outer.explosions.prev != null) {
                                        this.outer.explosions.prev.next = this.outer.explosions;
                                    }
                                    // Damage is the shot's hp, the weaponLevel at the time it was
                                    // fired, and each hit adds 1 to h.
                                    this.outer.tmpEnemy.hp -= this.outer.tmpSprite.hp;
                                    // A kill adds 100 * (difficulty + 1) to h (200 on difficulty
                                    // 1), spawns one explosion per 17-pixel cell, and moves the
                                    // enemy to y -18 for removal.
                                    if (this.outer.tmpEnemy.hp < 1 && this.outer.tmpEnemy.variant != 5) {
                                        this.outer.h += 100 * (this.outer.difficulty + 1);
                                        for (int n28 = 0; n28 < this.outer.enemySizes[this.outer.tmpEnemy.variant][0] / 17; ++n28) {
                                            for (int n29 = 0; n29 < this.outer.enemySizes[this.outer.tmpEnemy.variant][1] / 17; ++n29) {
                                                final Sprite debris = new Sprite(this.outer.tmpEnemy.x + n28 * 17 + 8, this.outer.tmpEnemy.y - n29 * 17 - 8, 5, 0, 0);
                                                debris.prev = this.outer.explosions;
                                                this.outer.explosions = debris;
                                                if (this.outer.explosions.prev != null) {
                                                    this.outer.explosions.prev.next = this.outer.explosions;
                                                }
                                            }
                                        }
                                        this.outer.tmpEnemy.y = -18;
                                    }
                                    // the shot is used up; go on with the next shot
                                    this.outer.tmpSprite.y = 1073741823;
                                    // Parking the shot at 1073741823 puts it far above any view,
                                    // so the shot cleanup unlinks it. Leaving the enemy walk lets
                                    // the shot loop move to the older shot, whose walk starts
                                    // again at the newest enemy.
                                    break;
                                }
                            }
                        }
						
						//check collision bomb
                        for (this.outer.tmpSprite = this.outer.bombs; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            if ((this.outer.tmpSprite.dx & 0xFF) <= 0) {
                                for (this.outer.tmpEnemy = this.outer.groundEnemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                    // Box test around the bomb's landing point (the image centre),
                                    // widened by 8 pixels on each side of the enemy.
                                    if (this.outer.tmpSprite.x + this.outer.bombImage.getHeight() / 2 >= this.outer.tmpEnemy.x - 8 && this.outer.tmpSprite.x + this.outer.bombImage.getHeight() / 2 <= this.outer.tmpEnemy.x + this.outer.enemySizes[this.outer.tmpEnemy.variant][0] + 8 && this.outer.tmpSprite.y - (this.outer.bombImage.getHeight() >> 1) >= this.outer.tmpEnemy.y - this.outer.enemySizes[this.outer.tmpEnemy.variant][1] - 8 && this.outer.tmpSprite.y - (this.outer.bombImage.getHeight() >> 1) <= this.outer.tmpEnemy.y + 8) {
                                        final int n30 = this.outer.tmpSprite.x + (this.outer.bombImage.getHeight() >> 1) - (this.outer.tmpEnemy.x + (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1));
                                        final int n31 = this.outer.tmpSprite.y - (this.outer.bombImage.getHeight() >> 1) - (this.outer.tmpEnemy.y - (this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1));
                                        // The kill radius is half of 17 plus the larger enemy
                                        // side: 17 for a 17-pixel variant, 25 for variant 6 at 17
                                        // by 34, 34 for variant 7 at 17 by 51. The squared
                                        // distance between centres must be below its square.
                                        final int max = Math.max(17 + this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1, 17 + this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1);
                                        if (n30 * n30 + n31 * n31 < max * max) {
                                            // A landed bomb destroys a ground enemy outright, with
                                            // a hit effect in each of its 17-pixel cells.
                                            this.outer.tmpEnemy.hp = 0;
                                            this.outer.h += 100 * (this.outer.difficulty + 1);
                                            this.outer.a(50, 100, false);
                                            for (int col = 0; col < this.outer.enemySizes[this.outer.tmpEnemy.variant][0] / 17; ++col) {
                                                for (int row = 0; row < this.outer.enemySizes[this.outer.tmpEnemy.variant][1] / 17; ++row) {
                                                    final Sprite sprite = new Sprite(this.outer.tmpEnemy.x + col * 17 + 8, this.outer.tmpEnemy.y - row * 17 - 8, 5, 0, 0);
                                                    sprite.prev = this.outer.hitEffects;
                                                    this.outer.hitEffects = sprite;
                                                    if (this.outer.hitEffects.prev != null) {
                                                        this.outer.hitEffects.prev.next = this.outer.hitEffects;
                                                    }
                                                }
                                            }
                                            this.outer.tmpEnemy.y = -18;
                                        }
                                    }
                                }
                                // a landed bomb bounces on; the third bounce and later use up bonus charges
                                final int tier = this.outer.tmpSprite.dx >> 8;
								// Trace: a first landing has dx 0, tier 0, and always adds a
								// bounce with dx 257 (tier 1, low byte 1) 8 pixels higher. That
								// bounce lands on the next tick and adds tier 2. Tier 2 and above
								// add a further bounce only while bonusCount is above 0. The
								// landed node itself is unlinked in this tick's cleanup.
								if (tier < 2 || this.outer.bonusCount > 0) {
                                    final Sprite bounce = new Sprite(this.outer.tmpSprite.x, this.outer.tmpSprite.y + 8, this.outer.tmpSprite.dx + 257, this.outer.tmpSprite.dy, this.outer.tmpSprite.hp);
                                    bounce.prev = this.outer.bombs;
                                    this.outer.bombs = bounce;
                                    if (this.outer.bombs.prev != null) {
                                        this.outer.bombs.prev.next = this.outer.bombs;
                                    }
                                }
                                // Charges are spent only by first landings, one each.
                                if (this.outer.bonusCount > 0 && tier == 0) {
                                    --this.outer.bonusCount;
                                }
                            }
                        }
						
						
						//check player collision
                        if (!this.outer.playerDead) {
                            // Ramming test, skipped while the player is dead.
                            for (this.outer.tmpEnemy = this.outer.enemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                                if (this.outer.playerX >= this.outer.tmpEnemy.x - 17 && this.outer.playerX <= this.outer.tmpEnemy.x + this.outer.enemySizes[this.outer.tmpEnemy.variant][0] && this.outer.playerY >= this.outer.tmpEnemy.y - 17 && this.outer.playerY <= this.outer.tmpEnemy.y + this.outer.enemySizes[this.outer.tmpEnemy.variant][1]) {
                                    final int n32 = this.outer.playerX - this.outer.tmpEnemy.x;
                                    final int n33 = this.outer.playerY - this.outer.tmpEnemy.y;
                                    // The radius is 8 plus half the larger enemy side, measured
                                    // between top-left corners: 16 for a 17 by 17 enemy and 25 for
                                    // variant 0 at 34 by 17.
                                    final int max2 = Math.max(8 + (this.outer.enemySizes[this.outer.tmpEnemy.variant][0] >> 1), 8 + (this.outer.enemySizes[this.outer.tmpEnemy.variant][1] >> 1));
                                    if (n32 * n32 + n33 * n33 < max2 * max2) {
                                        // Contact adds 10 to h even when no damage is taken.
                                        this.outer.h += 10;
										//player get damage
                                        if (this.outer.invulnTimer == 0) {
                                            // Damage is taken on every tick of contact while not
                                            // invulnerable: 20 + 10 * (difficulty - 1).
                                            this.outer.health -= 20 + 10 * (this.outer.difficulty - 1);
                                            this.outer.a(this.outer.explosionSound);
                                        }
                                        this.outer.a(50, 100, false);
                                        // Ramming costs the enemy 20 hp only while no boss exists.
                                        if (this.outer.boss == null) {
                                            this.outer.tmpEnemy.hp -= 20;
                                        }
										//enemy destroyed
                                        if (this.outer.tmpEnemy.hp < 1 && this.outer.tmpEnemy.variant != 5) {
                                            for (int n34 = 0; n34 < this.outer.enemySizes[this.outer.tmpEnemy.variant][0] / 17; ++n34) {
                                                for (int n35 = 0; n35 < this.outer.enemySizes[this.outer.tmpEnemy.variant][1] / 17; ++n35) {
                                                    this.outer.tmpSprite = new Sprite(this.outer.tmpEnemy.x + n34 * 17 + 8, this.outer.tmpEnemy.y - n35 * 17 - 8, 5, 0, 0);
                                                    this.outer.tmpSprite.prev = this.outer.explosions;
                                                    this.outer.explosions = this.outer.tmpSprite;
                                                    if (this.outer.explosions.prev != null) {
                                                        this.outer.explosions.prev.next = this.outer.explosions;
                                                    }
                                                }
                                            }
                                            this.outer.tmpEnemy.y = -18;
                                        }
                                    }
                                }
                            }
                            for (this.outer.tmpSprite = this.outer.aimedShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                                // Air-enemy shots use a 17-pixel box. The shot is spent even when
                                // the player is invulnerable; damage is 10 + 5 * (difficulty - 1).
                                if (this.outer.tmpSprite.x >= this.outer.playerX && this.outer.tmpSprite.x <= this.outer.playerX + 17 && this.outer.tmpSprite.y <= this.outer.playerY && this.outer.tmpSprite.y >= this.outer.playerY - 17) {
                                    this.outer.tmpSprite.y = -18;
                                    this.outer.a(50, 100, false);
                                    if (this.outer.invulnTimer == 0) {
                                        this.outer.health -= 10 + 5 * (this.outer.difficulty - 1);
                                        this.outer.a(this.outer.explosionSound);
                                    }
                                }
                            }
                            for (this.outer.tmpSprite = this.outer.enemyBullets; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                                // A ground bullet hits only on its burst tick (age 20), within 17
                                // pixels of the player's centre. The offsets of 8 turn the
                                // player's top-left into that centre.
                                if (this.outer.tmpSprite.hp >= 20 && this.outer.tmpSprite.x >= this.outer.playerX - 8 && this.outer.tmpSprite.x <= this.outer.playerX + 17 + 8 && this.outer.tmpSprite.y <= this.outer.playerY + 8 && this.outer.tmpSprite.y >= this.outer.playerY - 17 - 8) {
                                    final int n36 = this.outer.tmpSprite.x - 8 - this.outer.playerX;
                                    final int n37 = this.outer.tmpSprite.y + 8 - this.outer.playerY;
                                    if (n36 * n36 + n37 * n37 <= n24) {
                                        this.outer.a(50, 100, false);
                                        if (this.outer.invulnTimer == 0) {
                                            this.outer.health -= 10 + 5 * (this.outer.difficulty - 1);
                                            this.outer.a(this.outer.explosionSound);
                                        }
                                    }
                                }
                            }
                            // Health is floored at 0 and a life is lost. The death sequence runs
                            // 12 bursts, two ticks apart.
                            if (this.outer.health <= 0) {
                                this.outer.health = 0;
                                --this.outer.lives;
                                this.outer.stateTimer = 2;
                                this.outer.deathTimer = 12;
                                this.outer.playerDead = true;
                            }
                        }
						
						//check score for extra life
                        if (this.outer.h > this.outer.nextLifeScore) {
                            // At most one life per tick; when several thresholds are passed at
                            // once, the rest come on the following ticks.
                            ++this.outer.lives;
                            this.outer.nextLifeScore += 5000;
                        }
                        // Every second tick deathTimer drops by one and an explosion appears at an
                        // offset around the player. The last burst is centred, plays
                        // extraLifeSound and starts a 50-tick wait.
                        if (this.outer.playerDead) {
                            --this.outer.stateTimer;
                            if (this.outer.stateTimer <= 0 && this.outer.deathTimer > 0) {
                                this.outer.stateTimer = 2;
                                --this.outer.deathTimer;
                                if (this.outer.deathTimer == 0) {
                                    this.outer.tmpSprite = new Sprite(this.outer.playerX + 8, this.outer.playerY - 8, 5, 0, 0);
                                    this.outer.stateTimer = 50;
                                    this.outer.a(this.outer.extraLifeSound);
                                }
                                else {
                                    this.outer.tmpSprite = new Sprite(this.outer.playerX + this.outer.a(17), this.outer.playerY + this.outer.a(17) - 17, 5, 0, 0);
                                }
                                this.outer.tmpSprite.prev = this.outer.explosions;
                                this.outer.explosions = this.outer.tmpSprite;
                                if (this.outer.explosions.prev != null) {
                                    this.outer.explosions.prev.next = this.outer.explosions;
                                }
                            }
							
							//player death
                            if (this.outer.stateTimer <= 0 && this.outer.deathTimer == 0) {
                                // With lives left, the stage restarts from row 0: resetGame, row-0
                                // items applied again, clouds scattered again. With none left, g
                                // is fired.
                                if (this.outer.lives > 0) {
                                    this.outer.resetGame();
                                    for (int i1 = 0; i1 < this.outer.itemSpawns.length; ++i1) {
                                        if (this.outer.itemSpawns[i1][2] == 0) {
                                            if (this.outer.itemSpawns[i1][0] == 0) {
                                                ++this.outer.weaponLevel;
                                            }
                                            else if (this.outer.itemSpawns[i1][0] == 2) {
                                                this.outer.weaponType = 1;
                                            }
                                            else if (this.outer.itemSpawns[i1][0] == 3) {
                                                this.outer.weaponType = 2;
                                            }
                                        }
                                    }
                                    this.outer.clouds = null;
                                    for (int n38 = this.outer.hudImage.getHeight(); n38 < this.outer.getHeight() - this.outer.hudImage.getHeight() + this.outer.cloudImage.getHeight(); ++n38) {
                                        if (this.outer.a(this.outer.cloudImage.getHeight() >> 1) == 0) {
                                            this.outer.tmpSprite = new Sprite(this.outer.a(this.outer.getWidth() + this.outer.cloudImage.getWidth()) - this.outer.cloudImage.getWidth(), n38, 0, 0, 0);
                                            this.outer.tmpSprite.prev = this.outer.clouds;
                                            this.outer.clouds = this.outer.tmpSprite;
                                            if (this.outer.clouds.prev != null) {
                                                this.outer.clouds.prev.next = this.outer.clouds;
                                            }
                                        }
                                    }
                                }
                                else {
                                    this.outer.if_.commandAction(this.outer.g, this.outer.game);
                                }
                            }
                        } //player death
						
						//remove out of bound shot
                        for (this.outer.tmpSprite = this.outer.playerShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Player shots are unlinked once they rise more than a canvas height
                            // above scrollY. Unlinking leaves the removed node's prev intact, so
                            // the loop can step on from it, and the head's next is cleared when
                            // the head changes.
                            if (this.outer.tmpSprite.y > this.outer.scrollY + this.outer.getHeight()) {
                                if (this.outer.tmpSprite == this.outer.playerShots) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.playerShots = this.outer.tmpSprite.prev;
                                        this.outer.playerShots.next = null;
                                    }
                                    else {
                                        this.outer.playerShots = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
						
						//ground enemy shots explode at the end of their flight
                        for (this.outer.tmpSprite = this.outer.enemyBullets; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Ground bullets burst at age 20 into an explosion from strip 1, then
                            // are unlinked.
                            if (this.outer.tmpSprite.hp >= 20) {
                                final Sprite sprite = new Sprite(this.outer.tmpSprite.x, this.outer.tmpSprite.y, 5, 1, 0);
                                sprite.prev = this.outer.explosions;
                                this.outer.explosions = sprite;
                                if (this.outer.explosions.prev != null) {
                                    this.outer.explosions.prev.next = this.outer.explosions;
                                }
                                if (this.outer.tmpSprite == this.outer.enemyBullets) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.enemyBullets = this.outer.tmpSprite.prev;
                                        this.outer.enemyBullets.next = null;
                                    }
                                    else {
                                        this.outer.enemyBullets = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.bombs; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // A bomb is removed when it lands, or once it is 17 pixels past the
                            // top of the view; either way a hit effect marks the spot.
                            if ((this.outer.tmpSprite.dx & 0xFF) <= 0 || this.outer.tmpSprite.y > this.outer.scrollY + 17 + this.outer.getHeight() - this.outer.hudImage.getHeight()) {
                                final Sprite sprite = new Sprite(this.outer.tmpSprite.x + (this.outer.bombImage.getHeight() >> 1), this.outer.tmpSprite.y - (this.outer.bombImage.getHeight() >> 1), 5, 0, 0);
                                sprite.prev = this.outer.hitEffects;
                                this.outer.hitEffects = sprite;
                                if (this.outer.hitEffects.prev != null) {
                                    this.outer.hitEffects.prev.next = this.outer.hitEffects;
                                }
                                if (this.outer.tmpSprite == this.outer.bombs) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.bombs = this.outer.tmpSprite.prev;
                                        this.outer.bombs.next = null;
                                    }
                                    else {
                                        this.outer.bombs = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
						
						
                        for (this.outer.tmpSprite = this.outer.aimedShots; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Air-enemy shots are dropped once they are half an image past either
                            // vertical edge of the view or past the left or right bound of the
                            // map.
                            if (this.outer.tmpSprite.y < this.outer.scrollY - (this.outer.enemyShotImage.getHeight() >> 1) || this.outer.tmpSprite.y > this.outer.scrollY + this.outer.getHeight() + (this.outer.enemyShotImage.getHeight() >> 1) || this.outer.tmpSprite.x < -this.outer.enemyShotImage.getWidth() >> 1 || this.outer.tmpSprite.x > Math.min(this.outer.getWidth(), this.outer.stageMap.length * 17) + (this.outer.enemyShotImage.getWidth() >> 1)) {
                                if (this.outer.tmpSprite == this.outer.aimedShots) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.aimedShots = this.outer.tmpSprite.prev;
                                        this.outer.aimedShots.next = null;
                                    }
                                    else {
                                        this.outer.aimedShots = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpEnemy = this.outer.enemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                            // Enemies leave once their top drops below scrollY, which is also how
                            // the y -17 and -18 marks take effect. Enemy lists unlink through
                            // nextEnemy and prevEnemy, the reverse naming of the sprite lists.
                            if (this.outer.tmpEnemy.y < this.outer.scrollY) {
                                if (this.outer.tmpEnemy == this.outer.enemies) {
                                    if (this.outer.tmpEnemy.nextEnemy != null) {
                                        this.outer.enemies = this.outer.tmpEnemy.nextEnemy;
                                        this.outer.enemies.prevEnemy = null;
                                    }
                                    else {
                                        this.outer.enemies = null;
                                    }
                                }
                                else if (this.outer.tmpEnemy.nextEnemy == null) {
                                    this.outer.tmpEnemy.prevEnemy.nextEnemy = null;
                                }
                                else {
                                    this.outer.tmpEnemy.prevEnemy.nextEnemy = this.outer.tmpEnemy.nextEnemy;
                                    this.outer.tmpEnemy.nextEnemy.prevEnemy = this.outer.tmpEnemy.prevEnemy;
                                }
                            }
                        }
                        for (this.outer.tmpEnemy = this.outer.groundEnemies; this.outer.tmpEnemy != null; this.outer.tmpEnemy = this.outer.tmpEnemy.nextEnemy) {
                            if (this.outer.tmpEnemy.y < this.outer.scrollY) {
                                if (this.outer.tmpEnemy == this.outer.groundEnemies) {
                                    if (this.outer.tmpEnemy.nextEnemy != null) {
                                        this.outer.groundEnemies = this.outer.tmpEnemy.nextEnemy;
                                        this.outer.groundEnemies.prevEnemy = null;
                                    }
                                    else {
                                        this.outer.groundEnemies = null;
                                    }
                                }
                                else if (this.outer.tmpEnemy.nextEnemy == null) {
                                    this.outer.tmpEnemy.prevEnemy.nextEnemy = null;
                                }
                                else {
                                    this.outer.tmpEnemy.prevEnemy.nextEnemy = this.outer.tmpEnemy.nextEnemy;
                                    this.outer.tmpEnemy.nextEnemy.prevEnemy = this.outer.tmpEnemy.prevEnemy;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.items; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Items are dropped below scrollY, which also removes picked-up items
                            // parked at -18.
                            if (this.outer.tmpSprite.y < this.outer.scrollY) {
                                if (this.outer.tmpSprite == this.outer.items) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.items = this.outer.tmpSprite.prev;
                                        this.outer.items.next = null;
                                    }
                                    else {
                                        this.outer.items = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.explosions; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Explosions animate by counting dx down. One created this tick with
                            // dx 5 is drawn at columns 4 to 0 and unlinked on the tick dx reaches
                            // -1; y below -17 also removes it.
                            --this.outer.tmpSprite.dx;
                            if (this.outer.tmpSprite.dx < 0 || this.outer.tmpSprite.y < -17) {
                                if (this.outer.tmpSprite == this.outer.explosions) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.explosions = this.outer.tmpSprite.prev;
                                        this.outer.explosions.next = null;
                                    }
                                    else {
                                        this.outer.explosions = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.hitEffects; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Same lifetime rule as explosions.
                            --this.outer.tmpSprite.dx;
                            if (this.outer.tmpSprite.dx < 0 || this.outer.tmpSprite.y < -17) {
                                if (this.outer.tmpSprite == this.outer.hitEffects) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.hitEffects = this.outer.tmpSprite.prev;
                                        this.outer.hitEffects.next = null;
                                    }
                                    else {
                                        this.outer.hitEffects = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.clouds; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Clouds are dropped once they fall below the view.
                            if (this.outer.tmpSprite.y < this.outer.scrollY) {
                                if (this.outer.tmpSprite == this.outer.clouds) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.clouds = this.outer.tmpSprite.prev;
                                        this.outer.clouds.next = null;
                                    }
                                    else {
                                        this.outer.clouds = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        for (this.outer.tmpSprite = this.outer.landTiles; this.outer.tmpSprite != null; this.outer.tmpSprite = this.outer.tmpSprite.prev) {
                            // Land tiles are dropped once they fall below the view.
                            if (this.outer.tmpSprite.y < this.outer.scrollY) {
                                if (this.outer.tmpSprite == this.outer.landTiles) {
                                    if (this.outer.tmpSprite.prev != null) {
                                        this.outer.landTiles = this.outer.tmpSprite.prev;
                                        this.outer.landTiles.next = null;
                                    }
                                    else {
                                        this.outer.landTiles = null;
                                    }
                                }
                                else if (this.outer.tmpSprite.prev == null) {
                                    this.outer.tmpSprite.next.prev = null;
                                }
                                else {
                                    this.outer.tmpSprite.next.prev = this.outer.tmpSprite.prev;
                                    this.outer.tmpSprite.prev.next = this.outer.tmpSprite.next;
                                }
                            }
                        }
                        // The stage is clear when air and ground enemies, both explosion lists,
                        // player shots and bombs are all empty, the view is past the last map row
                        // and the player is alive. Remaining enemy shots are dropped at that
                        // point.
                        if (this.outer.enemies == null && this.outer.groundEnemies == null && this.outer.explosions == null && this.outer.hitEffects == null && this.outer.playerShots == null && this.outer.bombs == null && this.outer.stageMap[0].length * 17 < this.outer.scrollY && !this.outer.playerDead) {
                            this.outer.aimedShots = null;
                            this.outer.enemyBullets = null;
                            this.outer.stageCleared = true;
                            this.outer.a(this.outer.levelClearSound);
                        }
                    }
					
                    if (this.outer.stageCleared) {
                        // The world is frozen after a clear, so the player climbs 6 pixels per
                        // tick on screen until it is 17 pixels past the top. Then the loop stops
                        // itself and fires else_.
                        this.outer.playerY += 6;
                        if (this.outer.playerY > this.outer.scrollY + this.outer.getHeight() + 17) {
                            this.outer.running = false;
                            try {
                                Thread.sleep(200L);
                            }
                            catch (Exception ex) {}
                            this.outer.if_.commandAction(this.outer.else_, this.outer.game);
                        }
                    }
					
                    // Requests a repaint and renders this tick's state into the back buffer.
                    this.outer.drawBuffer(null); //call drawGame
					
                    // Sleeps whatever is left of a 100 ms frame after subtracting the elapsed time
                    // and the last render time as well. For example, 20 ms since lastFrameTime
                    // with a 15 ms render sleeps 100 - 20 - 15 = 65 ms. A late tick only yields.
                    final long n39 = 100L - (System.currentTimeMillis() - this.outer.lastFrameTime) - this.outer.frameDuration;
                    try {
                        if (n39 > 0L) {
                            Thread.sleep(n39);
                        }
                        else {
                            Thread.yield();
                        }
                    }
                    catch (Exception ex2) {}
                }
            }
        }
    }
    
    /**
     * Node type for every sprite list. The head is the newest node; prev leads to older nodes and
     * is the direction every loop walks, while next points back toward the head and is null on it.
     * dx, dy and hp mean different things per list: speed, landing countdown, frame and strip,
     * item kind, damage or age.
     */
    private class Sprite
    {
        Sprite next;
        Sprite prev;
        int x;
        int y;
        int dx;
        int dy;
        int hp;
        
        public Sprite(final int x, final int y, final int dx, final int dy, final int hp) {
            super();
            this.next = null;
            this.prev = null;
            this.x = x;
            this.y = y;
            this.dx = dx;
            this.dy = dy;
            this.hp = hp;
        }
    }
    
    /**
     * Enemy built from a spawn row; also used for the boss control node and its markers. In the
     * enemy lists nextEnemy leads to older nodes and prevEnemy to newer ones, but on a boss marker
     * prevEnemy points at the live part.
     */
    private class Enemy
    {
        Enemy prevEnemy;
        Enemy nextEnemy;
        /**
         * Bit flags: 0x01, 0x08 and 0x40 allow firing (0x08 aimed, 0x40 along the a(19) - 9
         * direction), while 0x02, 0x04, 0x10, 0x20 and 0x80 choose the movement.
         */
        int type;
        /**
         * Row in enemySizes; 5 marks boss parts, which are never removed by hp alone.
         */
        int variant;
        int x;
        int y;
        int hp;
        /**
         * Horizontal speed, whose sign picks the frame band. For weaving enemies vy holds the
         * centre x with an alternating sign instead of a speed.
         */
        int vx;
        int vy;
        /**
         * Ticks until the next shot; on the boss control node it holds the movement phase, -1 to
         * 3.
         */
        int fireTimer;
        /**
         * Frame band 0 to 2, set from vx every tick.
         */
        byte state;
        private final ShooterCanvas outer;
        
        public Enemy(final short[] array) {
            super();
            this.outer = ShooterCanvas.this;
            this.prevEnemy = null;
            this.nextEnemy = null;
            // Every enemy starts with 5 hp and the middle frame band. Its first fire delay uses
            // fireDelayRange as it stands at creation.
            this.hp = 5;
            this.state = 1;
            this.type = array[0];
            this.variant = array[1];
            this.x = array[2] * 17;
            this.y = array[3] * 17;
            this.fireTimer = 5 + this.outer.a(this.outer.fireDelayRange) + this.outer.a(this.outer.fireDelayRange);
        }
    }
}
