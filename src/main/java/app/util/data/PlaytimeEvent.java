package app.util.data;

/** The current short video has played long enough to be reported. */
public class PlaytimeEvent {
}
