/*
 * Checks that each of six language codes gives a non-empty text for every index in USED from
 * Resources.texts[0], and spot-checks index 27 in English and German.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResourcesTest
{
    /** The text indexes that the first commit's screens read. */
    private static final int[] USED = { 1, 10, 16, 17, 19, 21, 22, 23, 24, 25, 26, 27, 29, 31, 32, 33, 34, 35,
        36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 52, 56, 57, 58, 59, 60, 61, 62, 63, 64,
        72, 73, 74, 75, 76, 77, 78 };

    @Test
    public void everyLanguageHasEveryUsedText()
    {
        String[] codes = { "en", "de", "fr", "es", "pt", "sk" };
        for( int c = 0 ; c < codes.length ; c ++ )
        {
            // texts[0] is read right after each switch, so every language is checked against the
            // same indexes.
            Resources.setLanguage( codes[c] );
            for( int i = 0 ; i < USED.length ; i ++ )
            {
                // The failure message names the language code and the index.
                assertTrue( codes[c] + " " + USED[i], Resources.texts[0].get( USED[i] ).length() > 0 );
            }
        }
        assertEquals( "Sound off", get( "en", 27 ) );
        assertEquals( "Ton aus", get( "de", 27 ) );
    }

    private static String get( String code, int index )
    {
        Resources.setLanguage( code );
        return Resources.texts[0].get( index );
    }
}
