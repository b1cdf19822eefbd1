package app.util.data;

import java.io.Serializable;

/** The exit dialog was closed: MainActivity lets go of it. */
public class ExitDialogDismissEvent implements Serializable {
}
