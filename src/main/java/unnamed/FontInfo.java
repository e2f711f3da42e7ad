package unnamed;

/** Údaje o práve nastavenom písme (TextRenderer.setFont). */
final class FontInfo
{
	/**
	 * Height of the font last set by TextRenderer.setFont.
	 */
	int height;
}
