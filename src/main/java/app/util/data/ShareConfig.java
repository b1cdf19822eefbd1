/*
 * Empty final Serializable class with no fields or methods, so its instances carry no data.
 */
package app.util.data;

import java.io.Serializable;

public final class ShareConfig implements Serializable {
}
