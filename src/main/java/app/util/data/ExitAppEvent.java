package app.util.data;

import java.io.Serializable;

/** Leave was tapped in the exit dialog: MainActivity ends the app. */
public class ExitAppEvent implements Serializable {
}
