package game;

public class MusicFlags
{
    /** Follows the sound switch of GameCanvas2.sound. */
    public static boolean enabled = true;
}
