/*
 * Integer rectangle with public mutable fields, providing point containment plus center and bottom
 * edge coordinates.
 */
package util;

public class Rect
{
    public int x, y, width, height;

    public Rect( int x, int y, int width, int height )
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains( int px, int py )
    {
        // Half-open bounds: x=0, width=2 contains px 0 and 1, not 2.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public int centerX()
    {
        return x + width / 2;
    }

    public int centerY()
    {
        return y + height / 2;
    }

    public int bottom()
    {
        return y + height;
    }
}
