/*
 * Mutable bean of three Strings and an int Sound, each read and written through unchecked getters
 * and setters.
 */
package nghe.nhac.model;

public class Question {

    String  Name;
    String  Result;
    /**
     * Sound starts at 0, while the String fields start as null.
     */
    int Sound;
    String Lyrics;

    public int getSound() {
        return Sound;
    }

    public void setSound(int sound) {
        Sound = sound;
    }


    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) { Name = name; }

    public String getLyrics() {
        return Lyrics;
    }

    public void setLyrics(String lyrics) {
        Lyrics = lyrics;
    }
}
