/*
 * Empty Serializable class with no fields or methods, so its instances hold no data.
 */
package app.util.data;

import java.io.Serializable;

public class ShareMetaBean implements Serializable {
}
