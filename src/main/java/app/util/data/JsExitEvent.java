package app.util.data;

import java.io.Serializable;

/**
 * The page's cancel (JS bridge): MainActivity clears the user's data and opens the sign-in screen.
 * Empty Serializable type with no fields, so instances carry no data.
 */
public class JsExitEvent implements Serializable {
}
