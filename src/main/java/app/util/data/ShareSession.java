/*
 * Empty Serializable class with no fields or methods, so its instances hold no state.
 */
package app.util.data;

import java.io.Serializable;

public class ShareSession implements Serializable {
}
