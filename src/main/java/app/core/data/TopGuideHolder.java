/*
 * Plain carrier; the int is stored as given, with no range check.
 */
package app.core.data;

/**
 * Event asking the home screen to show its top guide; carries the server's topGuide flag.
 */
public class TopGuideHolder {
    public int topGuide;

    public TopGuideHolder(int topGuide) {
        this.topGuide = topGuide;
    }
}
