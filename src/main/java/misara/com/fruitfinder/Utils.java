package misara.com.fruitfinder;

/**
 * Static fields pass game settings between activities and live only as long as the app process.
 */
public class Utils {
    public static boolean soundstatus = true;
    public static int counter = 0;
    public static boolean level = false;
    public static boolean looserdefine = false;
    public static int cardsno = 0;

    public static int currentlevel = 0;
    public static int leveldif = 0;

    public static int loop1 = 0, loop2 = 0, loop3 = 0, loop4 = 0, loop5 = 0, loop6 = 0, loop7 = 0, loop8 = 0, loop9 = 0;
}
