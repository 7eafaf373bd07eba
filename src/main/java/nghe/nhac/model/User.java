package nghe.nhac.model;

/**
 * Ranking record. The database maps each getter/setter pair to a child key, so reading it back
 * needs the no-arg constructor and the setters.
 */
public class User {
    String Key;
    String Name;
    int Level;
    int Review;
    String Avata;

    public User() {
    }

    public User(String key, String name, int level, int review, String avata) {
        Key = key;
        Name = name;
        Level = level;
        Review = review;
        Avata = avata;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getReview() {
        return Review;
    }

    public void setReview(int review) {
        Review = review;
    }

    public String getAvata() {
        return Avata;
    }

    public void setAvata(String avata) {
        Avata = avata;
    }
}
