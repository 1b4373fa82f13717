/*
 * Small working replacement for the game canvas of the menu library that the game was built on,
 * which no registry serves. It holds only what ShooterCanvas uses: the pause menu toggled by the
 * Options soft key, the score, the commands reported to the start, the texts and their fonts, a
 * random source, and the hand-off of sounds and vibration to the device.
 */
package com.bsg.bsmenu2lite.nokia;

import com.nokia.mid.sound.Sound;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

public abstract class BSCanvas extends Canvas
{
    /**
     * The game is paused: the in-game menu is up.
     */
    public boolean l;
    /**
     * The score.
     */
    public int h;
    /**
     * Who the game reports to: char_ when a stage has loaded, else_ when a stage is cleared and g
     * when the game has ended.
     */
    public CommandListener if_;
    public Command char_ = new Command("Play", Command.SCREEN, 1);
    public Command else_ = new Command("Next", Command.SCREEN, 1);
    public Command g = new Command("End", Command.SCREEN, 1);
    /**
     * Key codes of the right (b) and left (i) soft keys, and o, the one that carries Options.
     */
    public int b = -7;
    public int i = -6;
    public int o = this.i;
    /**
     * The pause line, the game-over line, the stage label, the stage-clear line and the end-screen
     * line, each drawn in the font that the matching void_ entry describes as face, style and size.
     */
    public String[] int_ = { "Paused", "Game over", "Stage", "Clear", "The end" };
    public int[][] void_ = { { Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE }, { Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM }, { Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM }, { Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM }, { Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL } };
    public Menu new_ = new Menu();
    private final Random random = new Random();

    /**
     * The library draws its own Options label, so the canvas takes the whole screen.
     */
    public BSCanvas() {
        this.setFullScreenMode(true);
    }

    /**
     * The in-game menu.
     */
    public class Menu
    {
        /**
         * Opens (true) or closes (false) the menu.
         */
        public void a(final boolean open) {
            BSCanvas.this.l = open;
        }
    }

    public Font do__3(final int[] description) {
        return Font.getFont(description[0], description[1], description[2]);
    }

    /**
     * A random number from 0 to n - 1.
     */
    public int a(final int n) {
        return this.random.nextInt(n);
    }

    public void a(final Sound sound) {
        sound.play(1);
    }

    /**
     * Vibrates the phone; there is no vibrator here.
     */
    public void a(final int strength, final int duration, final boolean repeat) {
    }

    /**
     * The Options soft key pauses: it opens the menu, stops the loop and renders the paused
     * frame. Pressed again it closes the menu and restarts the loop.
     */
    protected void keyPressed(final int keyCode) {
        if (keyCode == this.o) {
            if (!this.l) {
                this.new_.a(true);
                this.hideNotify();
            }
            else {
                this.new_.a(false);
            }
            this.showNotify();
        }
    }
}
