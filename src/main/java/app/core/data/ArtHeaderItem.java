/*
 * ArtListAdapter renders every instance as the marker row, whatever its type value.
 */
package app.core.data;

/**
 * The "you read up to here" marker row put between the newest batch of a list and the older rows.
 */
public class ArtHeaderItem {
    public String type;

    public ArtHeaderItem(String type) {
        this.type = type;
    }
}
