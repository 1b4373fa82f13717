/*
 * The program's start. It creates the one ShooterCanvas, offers the difficulties (and Continue when
 * a game was saved), runs every stage load on its own thread behind a loading gauge, and reacts to
 * the commands that the canvas fires: char_ shows the canvas, else_ loads the next stage and g
 * returns to the start screen. Leaving the program during a game saves it in a record store.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class ShooterMIDlet extends MIDlet implements CommandListener, Runnable
{
    private static final String storeName = "savedgame";
    /**
     * Entries of the start screen: the three difficulties at their difficulty value, then Continue.
     */
    private static final int continueIndex = 3;
    private static final int nextStage = 4;
    Command exitCommand = new Command("Exit", Command.EXIT, 1);
    ShooterCanvas canvas;
    List startList;
    Form loadingForm;
    Gauge gauge;
    /**
     * The saved record read at start, or null when there is none.
     */
    byte[] savedGame;
    /**
     * What the next loading thread does: a difficulty (0 to 2) starts a new game, continueIndex
     * restores savedGame and nextStage loads the stage after the one just cleared.
     */
    int loadAction;

    /**
     * Builds everything on the first call only; later calls, after pauseApp, just continue.
     */
    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new ShooterCanvas();
            this.canvas.if_ = this;
            this.gauge = new Gauge(null, false, 100, 0);
            this.loadingForm = new Form("Loading");
            this.loadingForm.append(this.gauge);
            this.startList = new List("Program", List.IMPLICIT, new String[] { "Easy", "Normal", "Hard" }, null);
            try {
                final RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
                if (recordStore.getNumRecords() > 0) {
                    this.savedGame = recordStore.getRecord(1);
                    this.startList.append("Continue", null);
                }
                recordStore.closeRecordStore();
            }
            catch (Exception ex) {}
            this.startList.addCommand(this.exitCommand);
            this.startList.setCommandListener(this);
            Display.getDisplay(this).setCurrent(this.startList);
        }
    }

    protected void pauseApp() {
    }

    /**
     * Saves the game when the program is left while the canvas shows a game in play. saveState
     * releases the images, so the loop is stopped first and given 500 ms to finish its tick, as
     * the canvas does itself before a respawn.
     */
    protected void destroyApp(final boolean unconditional) {
        if (Display.getDisplay(this).getCurrent() == this.canvas && this.canvas.isPlaying()) {
            this.canvas.hideNotify();
            try {
                Thread.sleep(500L);
            }
            catch (Exception ex) {}
            final byte[] record = this.canvas.saveState(this.gauge);
            if (record != null) {
                try {
                    final RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
                    if (recordStore.getNumRecords() > 0) {
                        recordStore.setRecord(1, record, 0, record.length);
                    }
                    else {
                        recordStore.addRecord(record, 0, record.length);
                    }
                    recordStore.closeRecordStore();
                }
                catch (Exception ex) {}
            }
        }
    }

    public void commandAction(final Command command, final Displayable displayable) {
        if (command == this.canvas.char_) {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
        else if (command == this.canvas.else_) {
            this.load(nextStage);
        }
        else if (command == this.canvas.g) {
            Display.getDisplay(this).setCurrent(this.startList);
        }
        else if (command == this.exitCommand) {
            this.destroyApp(true);
            this.notifyDestroyed();
        }
        else if (command == List.SELECT_COMMAND) {
            this.load(this.startList.getSelectedIndex());
        }
    }

    /**
     * Shows the loading screen and runs the load on a new thread, never on the canvas's loop
     * thread, so the old loop ends before the loaded stage starts a new one. The thread starts
     * only once the display has switched to the loading screen, so the canvas cannot be shown
     * again before it has been hidden.
     */
    void load(final int action) {
        this.loadAction = action;
        this.gauge.setValue(0);
        Display.getDisplay(this).setCurrent(this.loadingForm);
        Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
                new Thread(ShooterMIDlet.this).start();
            }
        });
    }

    public void run() {
        if (this.loadAction == continueIndex) {
            this.canvas.loadState(this.savedGame, this.gauge);
        }
        else if (this.loadAction == nextStage) {
            this.canvas.loadStage(this.gauge);
        }
        else {
            this.canvas.startLevel(this.loadAction, this.gauge);
        }
    }
}
