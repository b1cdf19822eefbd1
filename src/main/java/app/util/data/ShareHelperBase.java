package app.util.data;

import java.io.Serializable;

public class ShareHelperBase implements Serializable {
}
