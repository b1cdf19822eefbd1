package app.util.data;

import java.io.Serializable;

public class ShareDataBase implements Serializable {
}
