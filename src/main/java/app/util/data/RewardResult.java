/*
 * Has no constructor or setter, so value_pre stays null until it is assigned by field.
 */
package app.util.data;

/** The reading reward the page reports as JSON; value_pre is the text to show. */
public class RewardResult {
    public String value_pre;

    public String getValue_pre() {
        return value_pre;
    }
}
