package app.util.data;

import java.io.Serializable;

/**
 * Empty Serializable type with no fields, so instances carry no data.
 */
public class ShareBaseModel implements Serializable {
}
