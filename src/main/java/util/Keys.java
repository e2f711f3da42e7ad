package util;

import game.GameCanvas2;

/**
 * Key state. Actions: 1 up, 2 down, 3 left, 4 right, 5 fire, from the arrows and fire
 * or the number keys 2, 8, 4, 6, 5; the soft keys (-6, -7) are their own actions.
 */
public class Keys
{
    private static final String DIGITS = "28465";

    private static int key;

    private static int held;

    public static boolean isAction( int action, int keyCode )
    {
        // Soft keys are passed as their own negative codes and match only themselves.
        if( action < 0 )
        {
            return keyCode == action;
        }
        // Action 2 matches code -2 or the character '8'. An action above 5 makes charAt throw.
        return keyCode == -action || keyCode == DIGITS.charAt( action - 1 );
    }

    public static boolean isConfirm( int keyCode )
    {
        return keyCode == -6;
    }

    public static boolean isBack( int keyCode )
    {
        return keyCode == -7;
    }

    public static boolean isDown( int action )
    {
        // One bit per action at 1 << action; bit 0 is never set.
        return ( held & ( 1 << action ) ) != 0;
    }

    /** Records a key, as a touch that stands for it does; only hold makes it held. */
    public static void press( int keyCode )
    {
        key = keyCode;
    }

    public static void release( int keyCode )
    {
        // Clears only if nothing else was pressed since, so a newer key is not lost.
        if( key == keyCode )
        {
            key = 0;
        }
    }

    /** A real key went down or up. */
    public static void hold( int keyCode, boolean down )
    {
        held = down ? held | bits( keyCode ) : held & ~bits( keyCode );
    }

    public static boolean isPressed( int keyCode )
    {
        return key == keyCode;
    }

    /** Hands the recorded key to the current screen. */
    public static void dispatch()
    {
        // The key stays recorded, so each dispatch hands it on again until release.
        if( key != 0 )
        {
            GameCanvas2.current.keyPressed( key );
        }
    }

    private static int bits( int keyCode )
    {
        int mask = 0;
        for( int action = 1 ; action <= 5 ; action ++ )
        {
            if( isAction( action, keyCode ) )
            {
                mask |= 1 << action;
            }
        }
        return mask;
    }
}
