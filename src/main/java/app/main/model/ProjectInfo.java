package app.main.model;

/**
 * Plain data holder with no defaults: strings stay null and numbers stay zero until they are
 * assigned.
 */
public class ProjectInfo {
    public float rating;
    public float score;
    public int count;
    public String name;
    public String describe;
    public String author;
    public String license;

}
