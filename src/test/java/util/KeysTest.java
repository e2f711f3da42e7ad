/*
 * Checks how Keys maps key codes to actions 1 to 5 and to the soft keys, and how it tracks keys
 * that are held or pressed.
 */
package util;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeysTest
{
    @Test
    public void mapsArrowsNumberKeysAndSoftKeysToActions()
    {
        // Arrow codes -1 to -5 and the digits 2, 8, 4, 6 and 5 map in order to actions 1 to 5, and
        // each matches only its own action.
        int[] arrows = { -1, -2, -3, -4, -5 };
        String digits = "28465";
        for( int action = 1 ; action <= 5 ; action ++ )
        {
            for( int other = 1 ; other <= 5 ; other ++ )
            {
                assertEquals( action == other, Keys.isAction( action, arrows[ other - 1 ] ) );
                assertEquals( action == other, Keys.isAction( action, digits.charAt( other - 1 ) ) );
            }
            // '1' matches no action.
            assertFalse( Keys.isAction( action, '1' ) );
        }
        // Soft keys match only themselves: -6 confirms and -7 goes back.
        assertTrue( Keys.isAction( -6, -6 ) );
        assertFalse( Keys.isAction( -6, -7 ) );
        assertTrue( Keys.isConfirm( -6 ) );
        assertFalse( Keys.isConfirm( -5 ) );
        assertTrue( Keys.isBack( -7 ) );
        assertFalse( Keys.isBack( -6 ) );
    }

    @Test
    public void keyIsDownUntilReleasedAndATouchKeyIsNotHeld()
    {
        // Holding '8' keeps action 2 down until the hold is released.
        Keys.hold( '8', true );
        assertTrue( Keys.isDown( 2 ) );
        assertFalse( Keys.isDown( 1 ) );
        Keys.hold( '8', false );
        assertFalse( Keys.isDown( 2 ) );
        // A press is tracked by its key code and does not make an action count as held.
        Keys.press( '2' );
        assertTrue( Keys.isPressed( '2' ) );
        assertFalse( Keys.isDown( 1 ) );
        Keys.release( '2' );
        assertFalse( Keys.isPressed( '2' ) );
    }
}
