package app.core.data;

/**
 * Posted when the daily sign-in succeeded.
 */
public class UserSignSucEvent {
}
