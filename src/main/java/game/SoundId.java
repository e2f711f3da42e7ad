package game;

/**
 * Sounds by id: the file is /snd/&lt;id&gt;.wav.
 */
public class SoundId
{
    public static final int MENU_MUSIC = 0;

    public static final int GAME_MUSIC = 1;
}
