/*
 * Only the nested Data is Serializable, which lets it travel as a dialog argument; the outer event
 * itself is not Serializable.
 */
package app.core.data;

import java.io.Serializable;

/**
 * Asks the main screen to open the sign-in share dialog for the picture in its data.
 */
public class UserSignShareEvent {
    /**
     * Stored as given and may be null; getData returns it unchanged.
     */
    public Data data;

    public UserSignShareEvent(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /** The sign-in share picture handed to the dialog as its "mData" argument. */
    public static class Data implements Serializable {
        public String inPicUrl;

        public Data(String inPicUrl) {
            this.inPicUrl = inPicUrl;
        }

        public String getInPicUrl() {
            return inPicUrl;
        }
    }
}
