/*
 * Holds game settings as static fields shared between screens. Levels and Selections write them
 * before starting Play, and they last only as long as the running process.
 */
package misara.com.fruitfinder;

public class Utils {
    public static boolean soundstatus = true;
    public static int counter = 0;
    public static boolean endlessMode = false;
    public static boolean looserdefine = false;
    public static int cardsno = 0;

    public static int currentlevel = 0;
    public static int leveldif = 0;

    public static int firstCopies = 0, secondCopies = 0, cardTypes = 0, unlockedSlots = 0, backCardSlots = 0, cardSlots = 0, eye1Slots = 0, eye2Slots = 0, eye3Slots = 0;
}
