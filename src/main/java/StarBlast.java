/*
 * Runs the game as a MIDlet that builds one GameCanvas on its first start and resumes it on each
 * later start. destroyApp and exitGame stop the canvas. The registration fields are static, so the
 * canvas and the tests read and change them directly. loadSettings and saveSettings keep those
 * fields in record 1 of the "settings" record store, and both must handle the fields in the same
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class StarBlast extends MIDlet {
    //Registration state, kept in the record store
    static int registrationStep, codeDigit1, codeDigit2, codeDigit3, seedDigit1, seedDigit2, seedDigit3, registrationCount;
    static String deviceCode;
    //Application property Referrer, appended to the site URLs
    static String referrer;

    GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after every pause, so the canvas is built only once. referrer is
        // read before the canvas is built, so it is set by the time the canvas runs.
        if (canvas == null) {
            referrer = getAppProperty("Referrer");
            canvas = new GameCanvas(Display.getDisplay(this), this);
        }
        canvas.resumeGame();
    }

    protected void pauseApp() {}

    protected void destroyApp(boolean unconditional) {
        // destroyApp can come before startApp has built a canvas, so the null check is needed.
        if (canvas != null) {canvas.stopGame();}
    }

    final void exitGame() {
        // notifyDestroyed does not call destroyApp, so exitGame calls it first to stop the game.
        destroyApp(true);
        notifyDestroyed();
    }

    //Reads the registration state, leaves the fields as they are when nothing is stored
    final void loadSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // Only record 1 is ever used. If reading fails part way, the fields read so far keep
            // their new values and the rest stay unchanged.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                deviceCode = in.readUTF();
                seedDigit1 = in.readInt();
                seedDigit2 = in.readInt();
                seedDigit3 = in.readInt();
                codeDigit1 = in.readInt();
                codeDigit2 = in.readInt();
                codeDigit3 = in.readInt();
                registrationStep = in.readInt();
                registrationCount = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {e.printStackTrace();}
    }

    final void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // deviceCode must not be null, because writeUTF throws on null and the catch then
            // skips the whole save.
            out.writeUTF(deviceCode);
            out.writeInt(seedDigit1);
            out.writeInt(seedDigit2);
            out.writeInt(seedDigit3);
            out.writeInt(codeDigit1);
            out.writeInt(codeDigit2);
            out.writeInt(codeDigit3);
            out.writeInt(registrationStep);
            out.writeInt(registrationCount);
            byte[] data = bytes.toByteArray();

            RecordStore store = RecordStore.openRecordStore("settings", true);
            // Overwrites record 1 when it exists. Otherwise this adds the first record, which gets
            // id 1 in an empty store.
            if (store.getNumRecords() > 0) {store.setRecord(1, data, 0, data.length);}
            else {store.addRecord(data, 0, data.length);}
            store.closeRecordStore();
        } catch (Exception e) {e.printStackTrace();}
    }
}
