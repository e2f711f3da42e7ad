package score;

/**
 * One finished level: its type, level index, name and best stars.
 */
public class ScoreEntry
{
  public int type;
  public int level;
  public String name;
  public int stars;
}
