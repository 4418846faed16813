package tutorial;

/**
 * One tutorial page: its picture and its text.
 */
public final class TutorialItem {
    public final int imageRes;
    public final String text;

    public TutorialItem(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }
}
