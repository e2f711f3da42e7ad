package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds with MMAPI.
 */
public class SoundPlayer
{
    private boolean enabled = true;

    private Player player;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
        MusicFlags.enabled = enabled;
    }

    /** Plays sound id, loops times (-1: until stopped). */
    public void play( int id, int loops )
    {
        stop();
        try
        {
            player = Manager.createPlayer( getClass().getResourceAsStream( "/snd/" + id + ".wav" ), "audio/x-wav" );
            player.setLoopCount( loops );
            player.start();
        }
        catch( Exception e )
        {
            // no audio device: play on silently
        }
    }

    public void stop()
    {
        if( player != null )
        {
            player.close();
            player = null;
        }
    }
}
