/*
 * Mutable bean holding six String values, each read and written through an unchecked getter and
 * setter, so any of them stays null until it is set.
 */
package nghe.nhac.model;

public class Arena {
    /**
     * The fields have no access modifier, so classes in this package can read or change them
     * directly without going through the setters.
     */
    String  Name;
    String  Result;
    String Sound;
    String Lyrics;
    String Singer;
    String SingerName;

    public String getSound() {
        return Sound;
    }

    public void setSound(String sound) {
        Sound = sound;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getLyrics() {
        return Lyrics;
    }

    public void setLyrics(String lyrics) {
        Lyrics = lyrics;
    }

    public String getSinger() {
        return Singer;
    }

    public void setSinger(String singer) {
        Singer = singer;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSingerName() {
        return SingerName;
    }

    public void setSingerName(String singerName) {
        SingerName = singerName;
    }
}
